package com.zalletra.debugtools;

import android.app.Activity;
import android.content.Intent;

import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A minimal host screen that opens the switcher on the debug tools' open event, as the app's main
 * screen does.
 */
public class HostActivity extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a stopped host never opens the switcher.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onGetEventMessage(SeEventMessage msg) {
        // Events with any other data on the shared bus are ignored here.
        if ("OPEN_SWITCH_EACTIVITY_debugtool_se".equals(msg.getData())) {
            startActivity(new Intent(this, SwitchEnvironmentAtivity.class));
        }
    }
}
