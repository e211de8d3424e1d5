/*
 * Shows a one-button dialog whose title, message and button label come from its arguments.
 * newInstance stores the texts in the arguments bundle and the listener in a field. onCreateView
 * fills the views and hands button taps to ConfirmClickListener, which reaches onConfirmClicked
 * through the tracking aspect. A message that fits on one line is centred; a longer one is
 * left-aligned.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseDialogFragment;

public class SingleDialogFragment extends BaseDialogFragment {

    private TextView tvMessage;

    private OnSingleDialogClickListener selectDialogClickListener;

    private TextView tvTitle;

    private TextView tvRightBtn;

    public static SingleDialogFragment newInstance(String message, String btnRight, String title,
                                                   OnSingleDialogClickListener dialogSelect) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("title", title);
        args.putString("rightBtnText", btnRight);
        SingleDialogFragment fragment = new SingleDialogFragment();
        fragment.setArguments(args);
        // Only the texts go into the bundle. The listener lives in this field, and
        // onConfirmClicked skips it when it is null.
        fragment.selectDialogClickListener = dialogSelect;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_single, container);

        tvMessage = rootView.findViewById(R.id.tv_message);
        tvTitle = rootView.findViewById(R.id.title);
        tvRightBtn = rootView.findViewById(R.id.btn_sure);
        // Without arguments, the three views keep whatever text the layout gives them.
        if (getArguments() != null) {
            tvRightBtn.setText(getArguments().getString("rightBtnText"));
            tvMessage.setText(getArguments().getString("message"));
            tvTitle.setText(getArguments().getString("title"));
        }
        // The line count is only known after layout, so the check waits for the first global
        // layout and unregisters itself straight away, which means it runs once. For example, a
        // message that wraps to three lines gets Gravity.LEFT.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (tvMessage.getLineCount() == 1) {
                            tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                        } else {
                            tvMessage.setGravity(Gravity.LEFT);
                        }
                    }
                });
        tvRightBtn.setOnClickListener(new ConfirmClickListener(this));

        return rootView;
    }

    /**
     * The listener is notified while the dialog is still shown, and only then is the dialog
     * dismissed. This is the reverse of PermissionDialog's order.
     */
    final void onConfirmClicked(View view) {
        if (selectDialogClickListener != null) {
            selectDialogClickListener.OnButtonClicked(SingleDialogFragment.this);
        }
        dismiss();
    }

}
