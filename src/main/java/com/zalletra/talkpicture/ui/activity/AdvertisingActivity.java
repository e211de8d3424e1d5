/*
 * Full-screen ad popup. startAdvertisingActivity passes the image URL, the click link and a type
 * as extras. getIntentDate reads them, and initViews either closes at once for type "-1" or loads
 * the image. Tapping the image opens the link in JSWebViewActivity when it is not empty, and both
 * the image and the close button finish the screen.
 */
package com.zalletra.talkpicture.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalletra.library.base.BasePresenter;
import com.zalletra.library.imageloader.loader.ImageLoader;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;

/**
 * 首页广告弹窗：展示广告图，点击图片打开跳转链接，点击关闭按钮关闭
 */
public class AdvertisingActivity extends BaseActivity {

    private String url;
    private String link;
    private String type;

    /**
     * The "url" extra is the image to show and the "link" extra is the page opened on click.
     */
    public static void startAdvertisingActivity(Context context, String url, String link, String type) {
        Intent intent = new Intent(context, AdvertisingActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("link", link);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the screen only displays and forwards.
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_advertising;
    }

    @Override
    protected void getIntentDate() {
        // type must be read here, because initViews depends on it when deciding whether to close.
        super.getIntentDate();
        url = getIntent().getStringExtra("url");
        link = getIntent().getStringExtra("link");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void bindViews() {
        findViewById(R.id.iv_ad).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // 公益标识 -1 不展示
        if ("-1".equals(type)) {
            finish();
            return;
        }
        // Loads the image into iv_ad from the url extra, which may be null if the caller passed
        // none.
        ImageLoader.with(context).url(url).into((ImageView) findViewById(R.id.iv_ad));
    }

    @Override
    protected void intData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ad:
                if (!TextUtils.isEmpty(link)) {
                    // The arguments after the link are passed exactly as given; nothing is opened
                    // when link is null or empty.
                    JSWebViewActivity.startJsWebViewActivity(context, link, 1, "0", false, false);
                }
                // Closes whether or not a link was opened.
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }
}
