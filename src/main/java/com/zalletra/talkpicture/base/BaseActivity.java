/*
 * Base activity that adds shared setup on top of BaseActivityMvp. In initButterKnife it binds
 * ButterKnife views, styles the status bar, lays an eye-protection overlay over the content, and
 * registers with EventBus when the runtime class carries BindEventBus; onDestroy undoes the
 * binding and the registration. It also manages an optional failure/empty panel whose image click,
 * through BaseActivity$1, calls refreshDataAgain and hides the panel. setHaveFailEmptyImg must run
 * with true before the show and dismiss methods, otherwise they return without doing anything. The
 * BaseView message callbacks and the progress dialog go through the inherited toast and dialog
 * helpers.
 */
package com.zalletra.talkpicture.base;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.zalletra.library.base.BaseActivityMvp;
import com.zalletra.library.base.BasePresenter;
import com.zalletra.library.base.BaseView;
import com.zalletra.library.dialog.BaseActivityProgress;
import com.zalletra.library.modle.EventMessage;
import com.zalletra.library.utils.EventBusUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.impl.BindEventBus;
import com.zalletra.talkpicture.ui.activity.SplashActivity;
import com.zalletra.talkpicture.util.AudioFocusManager;
import com.zalletra.talkpicture.util.DialogUtil;
import com.zalletra.talkpicture.util.net.OnNetStateChangeListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe: Activity基类
 */

public abstract class BaseActivity<P extends BasePresenter> extends BaseActivityMvp<P> implements BaseView,
        OnNetStateChangeListener {

    /**
     * Full-size overlay created by initEye. openEye and closeEye only change its background color,
     * so initEye must have run before either is called.
     */
    private FrameLayout view;
    private ViewGroup content;
    private boolean haveFailEmptyImg = false;
    /**
     * Package-private so that BaseActivity$1 can hide it after a retry click.
     */
    View failEmptyView;
    private ImageView imgFailEmpty;
    private TextView tvEmpty;
    public AudioFocusManager audioFocusManager = new AudioFocusManager();

    protected Unbinder mUnbinder;

    /**
     * Besides loading the progress drawable and turning off swipe-back, a SplashActivity that is
     * not the task root and was started by a launcher MAIN intent finishes at once, so the
     * existing task is kept.
     */
    @Override
    protected void setProgressAnimalDrawable() {
        super.setProgressAnimalDrawable();
        setSwipeBackEnable(false);//左滑移除
        progressAnimalDrawable = getResources().getDrawable(R.drawable.dialog_all_load_progress);
        if (this instanceof SplashActivity) {
            if (!isTaskRoot()) {
                if (getIntent() != null) {
                    final String action = getIntent().getAction();
                    if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN
                            .equals(action)) {
                        finish();
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void initButterKnife() {
        super.initButterKnife();
        mUnbinder = ButterKnife.bind(this);
        setStatusBar();
        initEye();
        // Both registration here and unregistration in onDestroy check the same annotation on the
        // runtime class, so the two calls stay paired.
        if(getClass().isAnnotationPresent(BindEventBus.class)){
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void addToastView(String message, int position) {
        super.addToastView(message, position);
        DialogUtil.showToast(context, message, Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) mUnbinder.unbind();
        if(getClass().isAnnotationPresent(BindEventBus.class)){
            EventBusUtils.unregister(this);
        }
        if (null != content) {
            content = null;
        }
    }

    /**
     * Empty subscribers, active only for classes annotated with BindEventBus. Subclasses override
     * them to handle events; the sticky variant also receives the last sticky event when the class
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage event) {

    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Adds the transparent overlay as a new child of android.R.id.content, after the layout
     * already set there, so it draws over that layout and can tint the whole screen.
     */
    protected void initEye() {
        // eye protection
        content = (ViewGroup) findViewById(android.R.id.content);
        view = new FrameLayout(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        content.addView(view, mParams);
    }

    public void openEye() {
        view.setBackgroundColor(getFilterColor(30));
    }

    public void closeEye() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clamps alpha to the range 10..80, scales it to X = alpha/80, and fades red, green and blue
     * down while the output alpha rises. For example, openEye passes 30: X = 0.375, red 128, green
     * 116, blue 37, alpha 67. An input of 80 gives alpha 180 with red 10, green 10 and blue 0.
     */
    public int getFilterColor(int alpha) {
        int red, green, blue;

        if (alpha < 10) {
            alpha = 10;
        } else if (alpha > 80) {
            alpha = 80;
        }

        float Xalpha = alpha / 80.0f;

        red = (int) (200.0f - 190.0f * Xalpha);
        green = (int) (180.0f - 170.0f * Xalpha);
        blue = (int) (60.0f - Xalpha * 60.0f);
        alpha = (int) (Xalpha * 180);


        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onNetStateChange(String netState) {

    }

    /**
     * Hook that does nothing here. Subclasses override it to reload data when the user taps the
     * failure image.
     */
    protected void refreshDataAgain() {

    }

    /**
     * The given view must contain fail_empty_rl, tv_empty and iv_empty. With false, the earlier
     * view fields are left unchanged and the show and dismiss methods return immediately.
     */
    protected void setHaveFailEmptyImg(View baseView, boolean haveFailEmptyImg) {
        this.haveFailEmptyImg = haveFailEmptyImg;
        if (this.haveFailEmptyImg) {
            failEmptyView = baseView.findViewById(R.id.fail_empty_rl);
            tvEmpty = (TextView) baseView.findViewById(R.id.tv_empty);
            tvEmpty.setVisibility(View.GONE);
            imgFailEmpty = (ImageView) baseView.findViewById(R.id.iv_empty);
            imgFailEmpty.setOnClickListener(new BaseActivity$1(this));
        }
    }

    /**
     * Failure variant: shows the panel with the given image but keeps the empty-state text hidden.
     * showEmptyView differs only in showing that text.
     */
    protected void showFailEmptyView(int RIdimg) {
        if (!haveFailEmptyImg) {
            return;
        }
        if (failEmptyView != null && imgFailEmpty != null) {
            imgFailEmpty.setImageResource(RIdimg);

            failEmptyView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }


    protected void showEmptyView(int RIdimg) {
        if (!haveFailEmptyImg) {
            return;
        }
        if (failEmptyView != null && imgFailEmpty != null) {
            imgFailEmpty.setImageResource(RIdimg);
            failEmptyView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the panel only when it is visible, so repeated calls have no further effect.
     */
    protected void dismissEmptyView() {
        if (!haveFailEmptyImg) {
            return;
        }
        if (failEmptyView != null && failEmptyView.getVisibility() == View.VISIBLE) {
            failEmptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the dialog in the inherited dialogProgress field. It uses the drawable loaded in
     * setProgressAnimalDrawable, so that method must have run first.
     */
    protected void initProgressDialog( String msg){
        dialogProgress = BaseActivityProgress.show(context, msg ,progressAnimalDrawable, true);
    }

    @Override
    public void showToastS(String msg) {
        showToast(msg);
    }

    @Override
    public void showToastL(String msg) {
        showToastLong(msg);
    }

    /**
     * Failure and plain messages both end up as short toasts through showToastS.
     */
    @Override
    public void showFail(String msg) {
        showToastS(msg);
    }

    @Override
    public void showMsg(String msg) {
        showToastS(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
