/*
 * Shows a document page: a WebView loads the "url" extra, and the title bar text is chosen from
 * the "type" extra. initViews() reads rel_title_all and type, so it depends on bindViews() and
 * getIntentDate() having already run. intData() depends on url having been read.
 */
package com.zalletra.talkpicture.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalletra.library.base.BasePresenter;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;

public class GgxProtoActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView webview;
    @BindView(R.id.main_top_title)
    TextView mainTopTitle;
    @BindView(R.id.main_top_left)
    ImageButton mainTopLeft;

    private String type;
    private String url;
    private RelativeLayout rel_title_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_ggx_proto;
    }

    @Override
    protected void bindViews() {
        // The ID comes from another module's R class, and the cast fails if that layout element is
        // not a RelativeLayout.
        rel_title_all = (RelativeLayout) findViewById(com.zalletra.debugtools.R.id.rel_title_all);
        rel_title_all.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    @Override
    protected void getIntentDate() {
        super.getIntentDate();
        try {
            // getStringExtra returns null rather than throwing when an extra is absent.
            type = getIntent().getStringExtra("type");
            url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        rel_title_all.setVisibility(View.VISIBLE);
        mainTopLeft.setVisibility(View.VISIBLE);
        // Types "1", "0", "2" and "3" each pick a fixed title: the service agreement, the privacy
        // policy, the legal statement and the children's privacy policy. Any other value leaves
        // the title text as the layout set it.
        if (type.equals("1")) {
            mainTopTitle.setText("用户服务协议");
        } else if (type.equals("0")) {
            mainTopTitle.setText("彩虹笔用户隐私政策");
        } else if (type.equals("2")) {
            mainTopTitle.setText("法务声明");
        } else if (type.equals("3")) {
            mainTopTitle.setText("儿童用户隐私政策");
        }
    }

    @Override
    protected void intData() {
        webview.loadUrl(url);
    }

    /**
     * The top-left button closes the page. Its binding calls this no-argument form.
     */
    @OnClick(R.id.main_top_left)
    public void onViewClicked() {
        finish();
    }
}
