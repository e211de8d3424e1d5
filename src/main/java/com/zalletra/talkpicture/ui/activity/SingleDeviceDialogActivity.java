/*
 * Full-screen screen that, when created, finishes every activity tracked by AppManager except
 * those named MainActivity and itself. It ignores the back key and can be left only through its
 * button, which opens LoginActivity with singleDevice set to false and then finishes.
 */
package com.zalletra.talkpicture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalletra.library.base.AppManager;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.talkpicture.R;

import java.util.Stack;

public class SingleDeviceDialogActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the other screens start closing before this layout
        // appears.
        getActivityTaskList();
        setContentView(R.layout.dialog_single_device);
        ButterKnife.bind(this);
        // -1 is MATCH_PARENT for width and height, so the window is stretched across the screen.
        getWindow().setLayout(-1,-1);
    }

    @OnClick(R.id.btn_sure)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // LoginActivity is started first and this screen is finished afterwards, so the
                // user lands on the login screen.
                startActivity(new Intent(this,LoginActivity.class).putExtra("singleDevice",false));
                finish();
                break;
        }
    }

    /**
     * 描述：获取Activity的任务栈，如果当前Activity为MainActivity就不处理，如果不是就finish掉
     */
    private void getActivityTaskList() {

        // Classes are compared by simple name, which ignores packages; a null or empty stack does
        // nothing.
        Stack<Activity> activities = AppManager.getAppManager().getStack();
        if (activities!=null&&activities.size()>0){
            for (Activity ac:activities){
                LogUtil.e("xxxxxxxxx",ac.getClass().getSimpleName()+"///");
                // MainActivity is kept, every other activity in the stack is finished, and this
                // screen itself is skipped.
                if ("MainActivity".equals(ac.getClass().getSimpleName())){
                    continue;
                }else{
                    if (!"SingleDeviceDialogActivity".equals(ac.getClass().getSimpleName()))
                    ac.finish();
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, leaving the button as the only exit; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
