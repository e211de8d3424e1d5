/*
 * Full-screen counterpart of BaseDialogFragment, with the same title-less dlg_priority style,
 * transparent window background, cancelability and y-offset handling, but with the window sized to
 * MATCH_PARENT in both directions. The setters return this for chaining and must be called before
 * showing, since canCancel is read in onCreate and onActivityCreated and y in onStart. Its
 * listener interfaces are separate types with lower-case method names, so they cannot be swapped
 * with BaseDialogFragment's.
 */
package com.zalletra.talkpicture.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalletra.talkpicture.R;

public class BaseDialogFullFragment extends DialogFragment {


    private boolean canCancel = true;
    private DialogErrorListener dialogErrorListener;
    public FragmentActivity activity;
    /**
     * A value of 0 means gravity CENTER. A non-zero value is written to params.y, and gravity
     * becomes CENTER_HORIZONTAL.
     */
    private int y = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dlg_priority);
        if (!canCancel) {
            setCancelable(false);
        }
    }

    @Override
    public void onStart() {
        // Runs after the dialog window exists. The window fills its parent in both directions.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (y != 0) {
            params.y = y;      //用距顶部的距离来确定弹出成功的框，进度条等不占全屏的进度条的位置
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.CENTER;
        }
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // When cancelling is off, the dialog is also closed to back-press cancel and to outside
        // touches.
        if (!canCancel) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void show(FragmentActivity activity, String tag) {
        this.activity = activity;
        // Failures while showing are reported to the optional listener, or dropped when none is
        // set.
        try {
            show(activity.getSupportFragmentManager(), tag);
        } catch (Exception e) {
            if (dialogErrorListener != null) {
                dialogErrorListener.onError(e);
            }
        }
    }

    public BaseDialogFullFragment setDialogErrorListener(DialogErrorListener dialogErrorListener) {
        this.dialogErrorListener = dialogErrorListener;
        return this;
    }

    public BaseDialogFullFragment setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public BaseDialogFullFragment setY(int y) {
        this.y = y;
        return this;
    }

    public interface DialogErrorListener {
        void onError(Exception e);
    }

    public interface OnSingleDialogClickListener {
        void onButtonClicked(BaseDialogFullFragment dialogFragment);
    }

    public interface OnSelectDialogClickListener {
        void onLeftClicked(BaseDialogFullFragment dialogFragment);

        void onRightClicked(BaseDialogFullFragment dialogFragment);
    }
}
