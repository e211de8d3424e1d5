/*
 * Base dialog fragment that shows its content in a title-less window using the dlg_priority style,
 * with a transparent background and size fitted to the content. Chainable setters configure
 * cancelability, a vertical offset and an error listener. They must be called before the fragment
 * is created and shown, because canCancel is read in onCreate and onActivityCreated and y in
 * onStart. show(FragmentActivity, String) passes any exception from showing to the listener
 * instead of letting it propagate.
 */
package com.zalletra.talkpicture.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zalletra.talkpicture.R;

/**
 * @describe: Dialog基类
 */

public class BaseDialogFragment extends DialogFragment {

    protected View rootView;

    private boolean canCancel = true;
    private DialogErrorListener dialogErrorListener;
    public FragmentActivity activity;
    /**
     * A value of 0 centres the dialog. Any other value becomes the window's y offset, and the
     * dialog is then centred only horizontally.
     */
    private int y = 0;


    public interface DialogErrorListener {
        void onError(Exception e);
    }

    public interface OnSingleDialogClickListener {
        void OnButtonClicked(BaseDialogFragment dialogFragment);
    }

    public interface OnSelectDialogClickListener {
        void OnLeftClicked(BaseDialogFragment dialogFragment);

        void OnRightClicked(BaseDialogFragment dialogFragment);
    }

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
        // Window attributes are set here because the dialog and its window exist by onStart. Width
        // and height wrap the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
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
        // Cancelability is applied both to the fragment in onCreate and to the dialog here.
        // Setting it on the dialog also stops a touch outside from closing it.
        if (!canCancel) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void show(FragmentActivity activity, String tag) {
        this.activity = activity;
        // An exception thrown while showing goes to the listener if one is set; otherwise it is
        // dropped.
        try {
            show(activity.getSupportFragmentManager(), tag);
        } catch (Exception e) {
            if (dialogErrorListener != null) {
                dialogErrorListener.onError(e);
            }
        }
    }

    public BaseDialogFragment setDialogErrorListener(DialogErrorListener dialogErrorListener) {
        this.dialogErrorListener = dialogErrorListener;
        return this;
    }

    public BaseDialogFragment setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public BaseDialogFragment setY(int y) {
        this.y = y;
        return this;
    }
}
