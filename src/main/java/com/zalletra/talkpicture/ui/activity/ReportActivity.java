/*
 * Shows a report screen with a title bar and two contact entries. The phone entry asks for call
 * permissions before opening a call dialog, and the email entry hands off to a mail app.
 * ReportActivity_ViewBinding injects the views, and initViews must run before any click so that
 * rxPermissions exists when the phone entry is tapped.
 */
package com.zalletra.talkpicture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalletra.debugtools.R;
import com.zalletra.library.base.BasePresenter;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.util.DialogHeler;

import io.reactivex.functions.Consumer;

public class ReportActivity  extends BaseActivity {


    @BindView(R.id.main_top_left)
    ImageButton mainTopLeft;
    @BindView(R.id.main_top_title)
    TextView mainTopTitle;
    @BindView(R.id.rel_title_all)
    RelativeLayout relTitleAll;
    /**
     * Bound to this activity in initViews and read only by the tvPhone branch of onViewClicked.
     */
    private RxPermissions rxPermissions;
    @Override
    protected int getContentViewResId() {
        return com.zalletra.talkpicture.R.layout.activity_report;
    }

    @Override
    protected void intData() {

    }
    @Override
    protected void initViews() {
        rxPermissions = new RxPermissions(this);
        relTitleAll.setVisibility(View.VISIBLE);
        mainTopLeft.setVisibility(View.VISIBLE);
        mainTopTitle.setText("举报监督");
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, because nothing in this class uses a presenter.
        return null;
    }




    /**
     * One handler for the back button and both contact entries; the binding class routes all three
     * listeners here and the view id picks the branch.
     */
    @OnClick({R.id.main_top_left, com.zalletra.talkpicture.R.id.tvPhone, com.zalletra.talkpicture.R.id.tvEmail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_top_left:
                finish();
                break;
            case com.zalletra.talkpicture.R.id.tvPhone:

                // RxPermissions emits one Boolean, which is true only when both CALL_PHONE and
                // READ_PHONE_STATE are granted; if either is denied, a toast is shown instead of
                // the dialog.
                rxPermissions
                        .request(Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {

                                if (aBoolean) {
                                    DialogHeler.showCallPhoneDialog(context);
                                } else {
                                    showToastS("请打开电话权限");
                                }
                            }
                        });


                break;
            case com.zalletra.talkpicture.R.id.tvEmail:
                // ACTION_SENDTO with a mailto URI limits receivers to email apps; the same address
                // is added as CC, and subject and body start empty.
                Uri uri = Uri.parse("mailto:hr@company.example");
                String[] email = {"hr@company.example"};
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
                intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
                intent.putExtra(Intent.EXTRA_TEXT, ""); // 正文
                startActivity(Intent.createChooser(intent, "请选择邮件类应用"));

                break;
        }
    }

}
