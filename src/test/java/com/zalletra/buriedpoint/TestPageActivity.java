package com.zalletra.buriedpoint;

import com.zalletra.library.base.BaseActivity;
import com.zalletra.talkpicture.R;

/**
 * A minimal screen on the library BaseActivity, whose resume / pause / destroy / click are woven.
 */
public class TestPageActivity extends BaseActivity {
    @Override
    protected void bindViews() {
        // The activity itself is the click listener, so the woven click handler sees tv_select.
        findViewById(R.id.tv_select).setOnClickListener(this);
    }

    @Override
    protected int getContentViewResId() {
        // This layout is used because it holds tv_select.
        return R.layout.pop_switch_environment;
    }
}
