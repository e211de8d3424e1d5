/*
 * About screen. It shows the version, links to agreement pages and to reporting, and runs an app
 * update flow through AboutUsPresenter. Tapping the update row asks the presenter to check; the
 * view callbacks then mark that a new version exists, show the normal or forced update dialog, and
 * report download progress. The dialog's listener stores its progress bar and text, so the
 * progress methods depend on the dialog having been shown first. The download starts only after
 * storage read and write permissions are granted.
 */
package com.zalletra.talkpicture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalletra.basedialog.CommonDialog;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean;
import com.zalletra.talkpicture.ui.presenter.AboutUsPresenter;
import com.zalletra.talkpicture.ui.view.AboutUsView;

/**
 * 关于我们：版本号、检查更新、协议与举报入口
 */
public class AboutUsActivity extends BaseActivity<AboutUsPresenter> implements AboutUsView {

    /**
     * Shown only when setIsNotice reports a notice or a forced update.
     */
    private TextView tvNewVersion;
    private CommonDialog updateDialog;
    /**
     * These two are set from the update dialog's layout when the dialog binds its views, and stay
     * null until then.
     */
    private TextView tvProgress;
    private ProgressBar bar;

    @Override
    protected AboutUsPresenter createPresenter() {
        return new AboutUsPresenter(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void bindViews() {
        tvNewVersion = findViewById(R.id.tv_new_version);
        // Every clickable view routes to onClick; the back button is made visible in initViews.
        findViewById(R.id.main_top_left).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_child_privacy).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.main_top_left).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.main_top_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("V1.9.1");
    }

    @Override
    protected void intData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_top_left:
                finish();
                break;
            case R.id.ll_update:
                // Only triggers the check; the result comes back through the AboutUsView methods.
                mPresenter.getDataFromSertvice();
                break;
            case R.id.tv_user_agreement:
                // The type codes are "1" for the user agreement, "0" for privacy and "3" for child
                // privacy, each paired with its bundled asset page.
                openProto("1", "file:///android_asset/protocol.html");
                break;
            case R.id.tv_privacy:
                openProto("0", "file:///android_asset/privacy_protocol.html");
                break;
            case R.id.tv_child_privacy:
                openProto("3", "file:///android_asset/child_protocol.html");
                break;
            case R.id.tv_report:
                startActivity(new Intent(context, ReportActivity.class));
                break;
            default:
                break;
        }
    }

    private void openProto(String type, String url) {
        // GgxProtoActivity receives the type code and the asset URL as the "type" and "url"
        // extras.
        startActivity(new Intent(context, GgxProtoActivity.class).putExtra("type", type).putExtra("url", url));
    }

    @Override
    public void setVersionData(UpdateVersionBean.DataBean bean) {
    }

    @Override
    public void setIsNotice(String isNotice, String isForce) {
        // Visible for isNotice "1" or isForce "1" or "2"; any other combination, including nulls,
        // hides it.
        tvNewVersion.setVisibility("1".equals(isNotice) || "1".equals(isForce) || "2".equals(isForce) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUpdateHintDialog(int type, String adviceMsg, String maxNewVersion) {
        // Type 1 selects the forced layout, which has no cancel button and cannot be dismissed;
        // any other type gets the normal, dismissible dialog.
        final boolean force = type == 1;
        updateDialog = CommonDialog.newInstance();
        updateDialog.setLayoutRes(force ? R.layout.dialog_force_update : R.layout.dialog_update)
                .setListener((holder, dialog) -> {
                    holder.setText2(R.id.tvMsg, adviceMsg);
                    // The progress views have different ids in the two layouts, so they are looked
                    // up according to force.
                    tvProgress = holder.findView(force ? R.id.tvforceProgress : R.id.tvProgress);
                    bar = holder.findView(force ? R.id.forcebar : R.id.bar);
                    // In the forced layout the button is tvUpdate, otherwise tvSure; either one
                    // requests both storage permissions and downloads only if both are granted.
                    holder.setOnClickListener2(force ? R.id.tvUpdate : R.id.tvSure, v ->
                            new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            mPresenter.downloadUpdateApk();
                                        } else {
                                            showToastS("需要开启读写权限");
                                        }
                                    }));
                    // Only the normal dialog can be closed, through the cancel button or the view
                    // with id view.
                    if (!force) {
                        holder.setOnClickListener2(R.id.tvCancel, v -> dialog.dismissAllowingStateLoss());
                        holder.setOnClickListener2(R.id.view, v -> dialog.dismissAllowingStateLoss());
                    }
                });
        updateDialog.setDismissible(!force)
                .setAnimStyle(R.style.dialog_zoom)
                .setGravity(Gravity.CENTER)
                .showIn(getSupportFragmentManager());
    }

    @Override
    public void showUpdateProgressDialog() {
        // Returns quietly if no update dialog has bound its views yet.
        if (bar == null) {
            return;
        }
        bar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDownloadApkProgress(long bytesRead, long contentLength) {
        // A zero or negative length would mean dividing by zero or an unknown size, so progress is
        // not shown.
        if (contentLength <= 0 || bar == null) {
            return;
        }
        // Multiplying by 100 before dividing keeps precision in long math: 1048576 of 2097152
        // bytes gives 104857600 / 2097152 = 50, while dividing first would give 0.
        int pro = (int) (bytesRead * 100 / contentLength);
        bar.setProgress(pro);
        tvProgress.setText(pro + "%");
        // At 100% or more the update dialog is dismissed.
        if (pro >= 100 && updateDialog != null) {
            updateDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showFail() {
        showToastS("下载失败了");
    }
}
