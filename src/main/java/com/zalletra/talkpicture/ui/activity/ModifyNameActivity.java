/*
 * Edits the user's nickname. The current name arrives as an intent extra, and the field trims
 * input once it grows past 15 characters. Save checks that the name is not empty and passes
 * FormatCheckUtils before asking the presenter to modify it. On modifySucc the name is stored in
 * preferences under the same key used for the extra, event 1003 is posted and the screen closes.
 */
package com.zalletra.talkpicture.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalletra.library.modle.EventMessage;
import com.zalletra.library.utils.EventBusUtils;
import com.zalletra.library.utils.FormatCheckUtils;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.impl.BindEventBus;
import com.zalletra.talkpicture.ui.bean.UserParams;
import com.zalletra.talkpicture.ui.presenter.ModifyPresenter;
import com.zalletra.talkpicture.ui.view.ModifyView;

import java.util.Timer;
import java.util.TimerTask;

@BindEventBus
public class ModifyNameActivity extends BaseActivity<ModifyPresenter> implements ModifyView{

    @BindView(R.id.main_top_left)
    ImageButton mainTopLeft;
    @BindView(R.id.main_top_title)
    TextView mainTopTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(com.zalletra.debugtools.R.id.rel_title_all)
    RelativeLayout relTitleAll;
    /**
     * The CharSequence handed to beforeTextChanged. afterTextChanged reads its length to decide
     * whether to trim.
     */
    private CharSequence temp;
    /*** 编辑框的监听*/
    private int editStart;
    private int editEnd;

    /**
     * May be null if the extra is absent, because getStringExtra returns null in that case.
     */
    private String userName;

    @Override
    protected ModifyPresenter createPresenter() {
        return new ModifyPresenter(context);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void getIntentDate() {
        super.getIntentDate();
        try{
            userName = getIntent().getStringExtra(Constant.userNameKey);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void initViews() {
        relTitleAll.setVisibility(View.VISIBLE);
        // Opaque white in ARGB.
        relTitleAll.setBackgroundColor(0xFFFFFFFF);

        mainTopLeft.setVisibility(View.VISIBLE);
        mainTopTitle.setText("修改昵称");

        // Asks for the soft keyboard on the name field after 500 ms. The request runs on the
        // Timer's thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etName.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etName, 0);
            }
        }, 500);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){

                temp = s;

            }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){

            }
            @Override
            public void afterTextChanged(Editable s){

                editStart = etName.getSelectionStart();

                editEnd = etName.getSelectionEnd();

                // Over 15 characters, the character before the cursor is removed. Example: typing
                // a 16th character at the end puts the cursor at 16, so the range 15 to 16 is
                // deleted, leaving 15. setText fires this watcher again, and at 15 characters the
                // check no longer passes.
                if(temp.length()>15){
                    showToastS("15个字符以内,可用中文、英文数字组成");
                    s.delete(editStart -1 ,editEnd);
                    etName.setText(s);
                    etName.setSelection(s.length());

                }

            }
        });
    }

    @Override
    protected void intData() {
        etName.setText(userName);
        // Places the cursor after the existing name.
        etName.setSelection(userName.length());
    }

    @OnClick({R.id.main_top_left, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_top_left:
                finish();
                break;
            case R.id.tv_save:
                if (TextUtils.isEmpty(etName.getText().toString())){
                    showToastS("请输入昵称");
                }else if (FormatCheckUtils.isUserNameGgx(etName.getText().toString())){
                    String nickname = etName.getText().toString();
                    // Only the nickname is sent; the second parameter is an empty string.
                    mPresenter.modify(new UserParams(nickname,""));
                }else {
                    showToastS("15个字符以内,可用中文、英文数字组成");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void modifySucc() {
        showToastS("昵称已修改");
        // Stored only after the server call reports success, so the cached name never runs ahead
        // of the saved one.
        SpStoreUtils.setString(context, Constant.userNameKey,""+etName.getText().toString());

        // Code 1003 tells other subscribers that the nickname changed.
        EventBusUtils.post(new EventMessage(1003));

        finish();

    }
}
