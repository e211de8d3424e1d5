/*
 * Abstract DialogFragment that inflates a layout supplied by a subclass and lets the subclass bind
 * views through convert. Appearance is held in fields set by chainable setters and applied to the
 * window in onStart, so setters called before showing take effect when the dialog starts. onCreate
 * reads the layout id from getLayoutId, and onCreateView inflates it and installs back and menu
 * key handling. show is overridden to add the fragment with a commit that tolerates state loss.
 */
package com.zalletra.basedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.basedialog.R;

import java.lang.reflect.Field;

/**
 * 自定义弹窗
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private Context context;
    /**
     * Fraction from 0 to 1, written to the window's dimAmount in applyLayoutParams.
     */
    private float dimAmount = 0.5f;//背景昏暗度
    /**
     * width and height are in dp; 0 means full width minus margins and wrap content, respectively.
     */
    private int width;
    private int height;
    private int gravity;
    private int widthMargin = 0;    // margin for left and right
    /**
     * A window animation style resource; 0 keeps the dialog style's own animation.
     */
    private int animStyle = 0;      // show and dismiss animation effect
    /**
     * Read by the key listener and passed to setCancelable in applyLayoutParams.
     */
    private boolean cancelable = true;
    @LayoutRes
    protected int layoutRes;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutRes is captured here from getLayoutId, so a subclass's layout must be known by the
        // time onCreate runs.
        setStyle(STYLE_NO_TITLE, R.style.dlg_priority);
        layoutRes = getLayoutId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // convert runs with a fresh ViewHolder right after inflation, so subclasses can bind views
        // before the view is returned.
        View view = inflater.inflate(layoutRes, container, false);
        //获取当前View，保存子view，用于使用
        convert(ViewHolder.of(view), this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed, but it dismisses only when cancelable is true,
                // otherwise it does nothing. Menu is consumed too; other keys return false and are
                // handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancelable) {
                        dismissAllowingStateLoss();
                    }
                    return true;
                }

                return keyCode == KeyEvent.KEYCODE_MENU;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout params are applied in onStart, after the dialog's window exists.
        applyLayoutParams();
    }

    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, BaseDialogFragment dialogFragment);

    /**
     * 实现配置dialog的属性，包括暗度、位置、宽高、动画
     */
    private void applyLayoutParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            //背景透明度
            lp.dimAmount = dimAmount;
            //位置
            lp.gravity = gravity;
            //宽度
            if (width == 0) {
                // For example, a 1080 px screen at density 3 with widthMargin 15 dp gives 1080 - 2
                // * 45 = 990 px.
                lp.width = getScreenWidth(getContext()) - 2 * dpToPx(getContext(), widthMargin);
            } else {
                // For example, setSize(300, 0) at density 3 gives a width of 900 px.
                lp.width = dpToPx(getContext(), width);
            }
            //高度
            if (height == 0) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = dpToPx(getContext(), height);
            }
            //动画
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            window.setAttributes(lp);
        }
        //loading类型的弹窗，可以使用该代码实现back键无响应
        setCancelable(cancelable);
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float value) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (context.getResources().getDisplayMetrics().density * value + 0.5f);
    }

    public BaseDialogFragment setDimAmount(@FloatRange(from = 0.0D, to = 1.0D) float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Width and height in dp. When height is not set or set zero,
     * the height wraps its content
     */
    public BaseDialogFragment setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * if width is not set, DialogFragment width will be (screenWidth-2*WidthMargin).
     */
    public BaseDialogFragment setWidthMargin(int widthMargin) {
        this.widthMargin = widthMargin;
        return this;
    }

    public BaseDialogFragment setAnimStyle(@StyleRes int animeStyle) {
        this.animStyle = animeStyle;
        return this;
    }

    /**
     * if the dialog can be cancelled
     *
     * @param cancelable can dismiss
     */
    public BaseDialogFragment setDismissible(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Display this DialogFragment
     */
    public BaseDialogFragment showIn(FragmentManager fragmentManager) {
        // The current time in milliseconds is used as the fragment tag.
        show(fragmentManager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private state flags by reflection, as the library's own show
            // would, since this override does not call super.show. If a field is not found, the
            // stack trace is printed and showing continues.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once the
        // host's state has been saved.
        ft.commitAllowingStateLoss();
    }
}
