/*
 * Shows a centred, lightly dimmed progress dialog whose image plays a frame animation, with an
 * optional message below it. The static show factories build the dialog with the library theme and
 * layout, store the animation drawable and return it without showing it. The animation starts on
 * focus changes and is stopped on dismissal.
 */
package com.zalletra.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletra.library.R;

public class BaseActivityProgress extends Dialog {

    /**
     * Cast to AnimationDrawable in onWindowFocusChanged, so it must be one and must be set before
     * the window gets focus.
     */
    private Drawable progressAnimalDrawable;
    protected Context context;
    private Activity activity;
    private AnimationDrawable spinner;


    public void setProgressAnimalDrawable(Drawable progressAnimalDrawable) {
        this.progressAnimalDrawable = progressAnimalDrawable;
    }

    /**
     * Leaves context and owner activity unset, and dismiss checks the activity before closing.
     */
    public BaseActivityProgress(Context context) {
        super(context);
    }

    public BaseActivityProgress(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setHelperOwnerActivity();
    }


    private void setHelperOwnerActivity() {
        if (null != context) {
            try {
                // A non-Activity context makes this cast throw, which is caught, so activity stays
                // null and no owner is set.
                activity = (Activity) context;
            } catch (Exception e) {
                activity = null;
                e.printStackTrace();
            }
        }
        if (null != activity) {
            setOwnerActivity(activity);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost, and restarts the animation each time.
        ImageView spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
        spinnerImageView.setBackground(progressAnimalDrawable);
        spinner = (AnimationDrawable) spinnerImageView.getBackground();
        spinner.start();
    }

    /**
     * Helper function to quickly set a message in a progress dialog.
     *
     * @param message
     */
    public void setMessage(CharSequence message) {
        // A null or empty message leaves the view's visibility and text unchanged.
        if (null != message && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.message);
            textView.setText(message);
            textView.invalidate();
        }

    }

    /**
     * Passes no message, so the message view is hidden.
     */
    public static BaseActivityProgress show(Context context, Drawable drawable, boolean cancelable) {
        return show(context, null, drawable, cancelable);
    }

    /**
     * Show a simple progress dialog.
     *
     * @param context    The context, usually an activity.
     * @param message    The message to display.
     * @param drawable   progressAnimalDrawable.
     * @param cancelable Whether the dialog is cancelable.
     */
    public static BaseActivityProgress show(Context context, CharSequence message, Drawable drawable, boolean cancelable) {

        BaseActivityProgress dialog = new BaseActivityProgress(context, R.style.BaseActivityProgressDialog);
        dialog.setProgressAnimalDrawable(drawable);
        dialog.setTitle("");
        dialog.setContentView(R.layout.base_activity_progress_dialog);
        // GONE rather than empty text, so the hidden message takes no layout space.
        if (null == message || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }

        dialog.setCancelable(cancelable);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;


        // Sets the dim level behind the dialog to 0.2 on the 0 to 1 scale, and setAttributes
        // applies it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;//设置背景阴影
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }


    @Override
    public void dismiss() {
        try {
            // Closes only while an owner activity exists, is not finishing and the dialog is
            // showing. Otherwise the call does nothing, and exceptions are printed rather than
            // thrown.
            if (null != activity && !activity.isFinishing() && isShowing()) {
                super.dismiss();
                if (null != spinner) {
                    spinner.stop();
                    spinner = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
