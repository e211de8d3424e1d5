/*
 * Runs the two-tab main screen, with a home fragment and a "my" fragment swapped in one content
 * frame by hide/show transactions and a two-slot TextView array marking the selected tab.
 * initViews requests permissions, picks the starting tab from the "homeTabIndex" extra, shows the
 * course-move dialog and registers a local broadcast receiver that asks the presenter for the
 * single-device login state. Deep links in the launching intent, or in one delivered through
 * onNewIntent, become an Activity launch in setUrlJump. EventBus codes and debug-tool messages
 * switch tabs, start or stop polling and rebuild cookies. currentTabIndex and currentFragmnet are
 * shared state that every tab switch has to keep in step.
 */
package com.zalletra.talkpicture.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mob.MobSDK;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalletra.buriedpoint.util.AppCollectUtil;
import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.library.modle.EventMessage;
import com.zalletra.library.utils.DeviceUtils;
import com.zalletra.library.utils.EventBusUtils;
import com.zalletra.library.utils.LBMUtils;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.library.utils.StringUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.impl.BindEventBus;
import com.zalletra.talkpicture.ui.dialog.CourseMoveDialogFragment;
import com.zalletra.talkpicture.ui.fragment.HomeFragment;
import com.zalletra.talkpicture.ui.fragment.MyFragment;
import com.zalletra.talkpicture.ui.presenter.MainPresenter;
import com.zalletra.talkpicture.ui.view.MainView;
import com.zalletra.talkpicture.util.PollingSingleDeviceUtils;
import com.zalletra.talkpicture.util.SystemUtil;
import com.zalletra.talkpicture.util.UserUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLDecoder;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@BindEventBus
public class MainActivity extends BaseActivity<MainPresenter> implements MainView {
    private static final String TAG = MainActivity.class.getSimpleName();

    private RxPermissions rxPermissions;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press is always treated as more than 2000 ms after the previous one.
     */
    private long mExitTime;

    /**
     * Slot 0 is the home tab and slot 1 the "my" tab. The array is filled in initViews, so no tab
     * method may run before that.
     */
    private TextView[] mTabs;
    /**
     * Must name the tab whose fragment currentFragmnet shows, because selTabIndex returns early
     * when the requested index equals it.
     */
    private int currentTabIndex;
    /**
     * The fragment now visible in framelayout_content. It stays null until the first
     * addOrShowFragment, which then adds or shows without hiding anything.
     */
    private Fragment currentFragmnet;

    /**
     * Cached per activity. homeFragment can also be recovered from the fragment manager when the
     * activity is recreated.
     */
    private Fragment homeFragment;
    private Fragment myFragment;

    private String deviceId;
    private BroadcastReceiver mAdDownLoadReceiver;


    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindViews() {
        // One receiver instance is created per activity. The same instance is registered in
        // initViews and unregistered in onDestroy.
        mAdDownLoadReceiver = new mAdDownLoadReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        //get device uniqueid
        deviceId = DeviceUtils.getUniqueId(AppAppaction.getInstance());
        //检测权限
        rxPermissions = new RxPermissions(this);
        initCheckPersimission();

        checkStatistics();

        // Default to home. The value must end up as 0 or 1, because it indexes the two-slot mTabs
        // array below.
        currentTabIndex = 0;

        String tabIndex = getIntent().getStringExtra("homeTabIndex");
        if (!TextUtils.isEmpty(tabIndex)){
            currentTabIndex = StringUtils.convertToInt(tabIndex,0);
        }
        mTabs = new TextView[2];
        mTabs[0] = findViewById(R.id.tv_home);
        mTabs[1] = findViewById(R.id.tv_my);
        // currentFragmnet is still null here, so the chosen fragment is added or shown without any
        // hide step.
        initFragment(currentTabIndex);
        mTabs[currentTabIndex].setSelected(true);

        showCourseMoveDialog();

        // Every local broadcast with this action makes the receiver call getSingleDevice on the
        // presenter.
        LBMUtils.registerReceiver(context, mAdDownLoadReceiver, "ggxlz_msg_receive_action");

        // Reports a policy grant result of true, with no callback.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * Shown on every initViews. The right button opens the other package if it is installed, or
     * otherwise its store page. The left button does nothing. isInstalled is final so the listener
     * can capture it.
     */
    private void showCourseMoveDialog() {
        final boolean isInstalled = SystemUtil.isAppInstalled(context,"com.zalletra.main");
        CourseMoveDialogFragment newInstance = CourseMoveDialogFragment.newInstance(isInstalled, new CourseMoveDialogFragment.OnSelectDialogClickListener() {
            @Override
            public void OnRightClicked() {
                if (isInstalled){
                    Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage("com.zalletra.main");
                    startActivity(intent);
                }else {
                    try {
                        // If no app can handle the market: URI, startActivity throws, and the
                        // catch shows the fallback toast instead.
                        showToast("打开应用市场中");
                        String url = "market://details?id=com.zalletra.main";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("打开出错了，请去应用市场搜索'示例应用'下载吧");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnLeftClicked() {

            }
        });
        // The fragment manager tracks the dialog under this tag.
        newInstance.show(getSupportFragmentManager(),"DelCacheDialogFragment");
    }

    /**
     * 开屏广告
     */
    private void showAd() {
        String splash_ad_imgurl = SpStoreUtils.getString(context, "splash_ad_imgurl");
        String splash_ad_posterid = SpStoreUtils.getString(context, "splash_ad_posterid");
        // The local file path is stored under a key equal to the ad image URL, so it takes two
        // lookups to get from the ad to its file.
        String path = SpStoreUtils.getString(context, splash_ad_imgurl);
        File file = new File(path);
        // The double negation reads as: the path is not empty and the file exists. Only then does
        // the splash ad open, with no transition animation.
        if (!(TextUtils.isEmpty(path) || !file.exists())) {
            startActivity(new Intent(context, SplashAdActivity.class).putExtra("posterId", splash_ad_posterid));
            overridePendingTransition(0, 0);
        }

    }

    @Override
    protected void intData() {
        // Handles a deep link carried by the intent that started this activity. Later intents go
        // through onNewIntent.
        setUrlJump(getIntent());

        EventBus.getDefault().post(new EventMessage(107));

        if (mPresenter != null){
            // Loads HTML resources through the presenter once the initial data load begins.
            mPresenter.getHtmlResourse();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // On API 27 and above, forces sensor portrait. The same call is repeated in onPause and
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Updates the floating debug-tool view each time the screen returns to the foreground.
        SwitchEnvironmentHelper.refreshFloat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Pairs with the registration in initViews.
        LBMUtils.unRegisterReceiver(context,mAdDownLoadReceiver);
    }

    @Override
    public void onReceiveEvent(EventMessage eventMessage) {
        super.onReceiveEvent(eventMessage);
        // Code 1002 does nothing. Code 1000 re-checks polling and forces the home tab through
        // selectTab, which has no early return. Codes 1004 and 1005 go through selTabIndex, which
        // ignores the tab that is already selected. Code 1001 stops polling.
        if (eventMessage.getCode() == 1002){
        }else if (eventMessage.getCode() == 1000){
            initMsg();
            selectTab(0);
        }else if (eventMessage.getCode() == 1004){
            selTabIndex(0);
        }
        else if (eventMessage.getCode() == 1005){
            selTabIndex(1);
        }else if (1001 == eventMessage.getCode()){
            PollingSingleDeviceUtils.stopPolling(context);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at t=10000 with mExitTime 0 gives a gap over 2000, so the
            // hint shows and mExitTime becomes 10000. A press at 11500 gives a gap of 1500, so the
            // activity finishes and System.exit ends the process. A press at 12500 instead would
            // show the hint again. Both paths return true, so the key is consumed.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToastS("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * debug开关的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEventMessage(SeEventMessage msg) {
        LogUtil.e(TAG, "eventbus msg is " + msg.toString() + "//");
        // Only code 0 is handled. Any other code returns before the cookie logging at the end.
        switch (msg.getCode()) {
            case 0:
                Object obj = msg.getData();
                if ("OPEN_SWITCH_EACTIVITY_debugtool_se".equals(obj)) {
                    Intent intent = new Intent(context, SwitchEnvironmentAtivity.class);
                    startActivity(intent);
                } else if ("SIGN_OUT_debugtool_se".equals(obj)) {
                    // Signing out from the debug tool clears the stored session and stops the
                    // single-device polling.
                    UserUtils.clearUserSession(context);
                    PollingSingleDeviceUtils.stopPolling(context);
                } else if ("SEL_RELEASE_debugtool_se".equals(obj) ||
                        "SEL_ENVRIONMENT_OK_debugtool_se".equals(obj) ||
                        "clear_all_debugtool".equals(obj)) {
                    // Selecting an environment, or clearing everything, rebuilds the shared cookie
                    // string from the debug helper.
                    AppAppaction.cookis = SwitchEnvironmentHelper.buildCookie();
                } else if ("SEL_KICKOFF_ISCLOSE_STATE_debugtool_se".equals(obj)) {
                    LogUtil.e(TAG, "eventbus msg is " + msg.getContent() + "//" + msg.getContent().equals(true));
                    // The content is compared with Boolean true through equals. true turns the
                    // kick-off check off (flag "0") and stops polling. Any other value turns it on
                    // (flag "1"), and initMsg restarts polling only for a logged-in user.
                    if (msg.getContent().equals(true)) {
                        AppAppaction.statusFlag = "0";
                        PollingSingleDeviceUtils.stopPolling(context);
                    } else {
                        AppAppaction.statusFlag = "1";
                        initMsg();
                    }
                } else if ("SEL_KICKOFF_ISCLOSE_STATE_debugtool_se".equals(obj)) {
                    LogUtil.e(TAG, "KICKOFF_ISCLOSE_STATE = " + msg.getContent());
                }
                break;
            default:
                return;
        }
        // Logged after every code-0 message, to show whether the stored and the rebuilt cookies
        // exist.
        LogUtil.e(TAG, "cookie set = " + !TextUtils.isEmpty(SpStoreUtils.getString(context, "Set-Cookie")));
        LogUtil.e(TAG, "cookie new set = " + (AppAppaction.cookis != null));
    }

    /**
     * Acts only on ACTION_VIEW intents with data. The "action" query parameter is URL-decoded,
     * parsed as JSON, and its className names the Activity to open. Every other key becomes a
     * string extra. A missing parameter, malformed JSON, missing className or unknown class all
     * end in the catch, and nothing is launched.
     */
    private void setUrlJump(Intent jump){
        Intent intent = jump;
        /**
         * 外部链接跳转到指定页面
         */
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    String data = uri.getQueryParameter("action");
                    JSONObject jsonObject = new JSONObject(URLDecoder.decode(data));
                    Iterator<String> iterator = jsonObject.keys();
                    String className = jsonObject.getString("className");
                    // Only this app's own screens open from a link.
                    if (!className.startsWith(MainActivity.class.getPackage().getName() + ".")) {
                        return;
                    }
                    Class c = Class.forName(className);
                    Intent mainIntent = new Intent(this.context, c);
                    // NEW_TASK is set because the launch goes through context.startActivity.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("className")) {
                            continue;
                        }
                        // getString turns numbers and booleans into their text. Example:
                        // {"className":"…ModifyNameActivity","id":5} starts that screen with the
                        // extra id="5".
                        mainIntent.putExtra(key, jsonObject.getString(key));
                    }
                    context.startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntent below reads its extras rather than the
        // launch intent's.
        setIntent(intent);
        setUrlJump(intent);

        String tabIndex = getIntent().getStringExtra("homeTabIndex");
        // A value of 0 or 1 shows that tab and resets every tab's selected state. Any other number
        // is stored in currentTabIndex but changes neither the fragment nor the selection.
        if (!TextUtils.isEmpty(tabIndex)){
            currentTabIndex = StringUtils.convertToInt(tabIndex,0);
            if (currentTabIndex == 0){
                showHomeFragment();
                for (int i = 0; i < mTabs.length; i++) {
                    if (currentTabIndex == i) {
                        mTabs[currentTabIndex].setSelected(true);
                    } else {
                        mTabs[i].setSelected(false);
                    }
                }
            }else if (currentTabIndex == 1){
                showMyFragment();
                for (int i = 0; i < mTabs.length; i++) {
                    if (currentTabIndex == i) {
                        mTabs[currentTabIndex].setSelected(true);
                    } else {
                        mTabs[i].setSelected(false);
                    }
                }
            }
        }else {
            //没有下发值为0也就是默认不传情况
            currentTabIndex = 0;
            showHomeFragment();
            for (int i = 0; i < mTabs.length; i++) {
                if (currentTabIndex == i) {
                    mTabs[currentTabIndex].setSelected(true);
                } else {
                    mTabs[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Unlike selTabIndex, this has no early return and re-syncs the selected state of every tab.
     * addOrShowFragment still does nothing if the fragment is already current.
     */
    private void selectTab(int index){
        currentTabIndex = index;
        if (currentTabIndex == 0) {
            showHomeFragment();
        } else if (currentTabIndex == 1) {
            showMyFragment();
        }
        for (int i = 0; i < mTabs.length; i++) {
            if (currentTabIndex == i) {
                mTabs[currentTabIndex].setSelected(true);
            } else {
                mTabs[i].setSelected(false);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void initCheckPersimission() {
        if (rxPermissions != null) {
            // RxPermissions request emits one combined result, which is true only when all four
            // permissions are granted.
            rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (!granted) {
                        showToastS("您已经拒绝了读写权限，有可能会影响您的正常使用");
                    }
                }
            });
        }
    }

    private void checkStatistics() {
        // "false" forces the collected statistics to be sent. An empty value, "true" or any other
        // value does nothing.
        String stringExtra = SpStoreUtils.getString(this, "statistics");
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }
        if ("false".equals(stringExtra)) {
            AppCollectUtil.getInstance(AppAppaction.instance).forceSend();
        } else if ("true".equals(stringExtra)) {
        }
    }

    public void onTabClicked(View v) {
        // An unknown view id falls back to the home tab.
        switch (v.getId()) {
            case R.id.rl_home:
                selTabIndex(0);
                break;
            case R.id.rl_my:
                selTabIndex(1);
                break;
            default:
                selTabIndex(0);
                break;
        }
    }

    /**
     * Returns at once if the tab is already selected. Otherwise it swaps the fragment, moves the
     * selected state from the old tab to the new one, and only then updates currentTabIndex,
     * because the line that clears the old tab still reads the old index.
     */
    private void selTabIndex(int index){
        if (index == 1) {
            if (currentTabIndex == index) {
                return;
            }
            showMyFragment();
        } else {
            if (currentTabIndex == index) {
                return;
            }
            showHomeFragment();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    private void initFragment(final int index) {
        // Any index other than 0 or 1 shows no fragment.
        switch (index) {
            case 0:
                showHomeFragment();
                break;
            case 1:
                showMyFragment();
                break;
        }
    }

    @SuppressLint("CommitTransaction")
    private void showHomeFragment() {
        // When the activity is recreated, the fragment manager may already hold a HomeFragment.
        // Reusing it avoids adding a second copy; if there are several, the last match wins.
        if (homeFragment == null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) {
                    homeFragment = f;
                }
            }
        }
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }

        addOrShowFragment(getSupportFragmentManager().beginTransaction(), homeFragment);
    }
    @SuppressLint("CommitTransaction")
    private void showMyFragment() {
        // Unlike showHomeFragment, this does not look up an existing MyFragment in the fragment
        // manager before creating a new one.
        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        addOrShowFragment(getSupportFragmentManager().beginTransaction(), myFragment);
    }

    /**
     * Consumes the transaction it is given, committing it on every path except the early return
     * when the fragment is already current. commitAllowingStateLoss does not throw after
     * onSaveInstanceState; it accepts that such a commit may be lost. The target is hidden and the
     * current fragment is hidden, then the target is added to the frame the first time or shown
     * after that.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragmnet == null) {
            if (fragment.isAdded()) {
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.framelayout_content, fragment).commitAllowingStateLoss();
            }
            currentFragmnet = fragment;
            return;
        }

        if (currentFragmnet == fragment) {
            return;
        }

        if (fragment.isAdded()) {
            transaction.hide(currentFragmnet).show(fragment).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragmnet).add(R.id.framelayout_content, fragment).commitAllowingStateLoss();
        }
        currentFragmnet = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the "my" fragment, and only once it has been created.
        if (myFragment != null) {
            myFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLogout(int type) {
        UserUtils.clearUserSession(context);
        PollingSingleDeviceUtils.stopPolling(this);

        startActivity(new Intent(context, SingleDeviceDialogActivity.class));

        EventBusUtils.post(new EventMessage(1001));
    }

    private void initMsg() {
        // Polling starts only when the user is logged in and the kick-off status flag is "1".
        if (UserUtils.isLoggedIn()) {
            if ("1".equals(AppAppaction.statusFlag)) {
                PollingSingleDeviceUtils.startPolling(this);
            }
        }
    }

    /**
     * 收到消息广播时查询单设备登录状态
     */
    public class mAdDownLoadReceiver extends BroadcastReceiver{
        /**
         * This is an inner class so it can reach mPresenter and deviceId. Each broadcast triggers
         * one single-device query with the current member id.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ( (MainPresenter)mPresenter ).getSingleDevice(AppAppaction.memberId,deviceId);
        }
    }

    @Override
    public void uploadSuccess() {
    }
}
