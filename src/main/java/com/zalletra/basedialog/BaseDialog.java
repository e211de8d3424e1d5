/*
 * Plain Dialog with chainable setters for content, size, gravity, offset, dim and enter animation.
 * The constructor removes the title, sets a fully transparent window background and dim 0.2. Each
 * setter writes to the dialog's window and returns the same instance, so calls can be chained
 * before show.
 */
package com.zalletra.basedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.basedialog.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        // Theme 0 leaves the Dialog's default theme in use.
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must run before any content is set, because window features are fixed once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable gd = new GradientDrawable();
        // 0x00000000 has alpha zero, so only the content view's own background shows.
        gd.setColor(0x00000000);
        getWindow().setBackgroundDrawable(gd);
        setDimAmount(0.2f);
    }

    public BaseDialog setLayoutRes(@LayoutRes int layoutRes) {
        getWindow().setContentView(layoutRes);
        return this;
    }

    public BaseDialog setContentRoot(@NonNull View contentView) {
        getWindow().setContentView(contentView);
        return this;
    }


    public BaseDialog setContentRootWithParams(@NonNull View contentView, @Nullable ViewGroup.LayoutParams params) {
        getWindow().setContentView(contentView, params);
        return this;
    }

    public BaseDialog setSize(@Nullable ViewGroup.LayoutParams params) {
        // Width and height are taken from the params either as pixels or as the MATCH_PARENT and
        // WRAP_CONTENT constants.
        getWindow().setLayout(params.width, params.height);
        return this;
    }

    public BaseDialog setDismissOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseDialog setGravity2(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public BaseDialog setOffset(int x, int y) {
        // Offsets are in pixels and are measured relative to the gravity set on the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = x;
        params.y = y;
        return this;
    }


    /**
     * 设置弹窗外背景色透明度
     *
     * @return BaseDialog
     */
    public BaseDialog setDimAmount(float amount) {
        getWindow().getAttributes().dimAmount = amount;
        return this;
    }

    public BaseDialog setAnimation(AnimInType animInType) {
        // The enum's int value selects the style; for example, BOTTOM has value 4 and picks
        // dialog_anim_bottom. No current constant reaches the default branch.
        switch (animInType.getValue()) {
            case 0:
                getWindow().setWindowAnimations(R.style.dialog_zoom);
                break;
            case 1:
                getWindow().setWindowAnimations(R.style.dialog_anim_left);
                break;
            case 2:
                getWindow().setWindowAnimations(R.style.dialog_anim_top);
                break;
            case 3:
                getWindow().setWindowAnimations(R.style.dialog_anim_right);
                break;
            case 4:
                getWindow().setWindowAnimations(R.style.dialog_anim_bottom);
                break;
            default:
                break;
        }
        return this;
    }

    public enum AnimInType {
        CENTER(0),  //中心缩放
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4);

        final int value;

        AnimInType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
