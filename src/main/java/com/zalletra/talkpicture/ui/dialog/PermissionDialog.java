/*
 * Shows a two-button consent dialog whose message carries three clickable title spans, each
 * opening a bundled document page. onCreateView wires both buttons to this fragment and attaches
 * the span objects; each span keeps a reference back to the dialog so it can start activities.
 * Button taps go through onClick, the tracking aspect and PermissionDialogAjcClosure1 to
 * onClick_aroundBody0. That method dismisses the dialog and then reports a left or right choice to
 * the listener passed to newInstance.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseDialogFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 带左右两个按钮的弹窗
 *
 */
public class PermissionDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * This is set once by the static block and shared by all instances as the fixed part of each
     * button-click join point.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    private View rootView;

    private TextView tv_message;

    private OnSelectDialogClickListener singleDialogClickListener;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PermissionDialog.java", PermissionDialog.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.ui.dialog.PermissionDialog", "android.view.View",
                        "v", "", "void"), 134);
    }

    public static PermissionDialog newInstance(OnSelectDialogClickListener dialogSelect) {

        Bundle args = new Bundle();
        PermissionDialog fragment = new PermissionDialog();
        // The listener is kept only in this field and the arguments bundle stays empty. An
        // instance not made through newInstance therefore has a null listener, and the click
        // handler then skips the callback.
        fragment.singleDialogClickListener = dialogSelect;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_permission, container);

        tv_message = rootView.findViewById(R.id.tv_message);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // The span offsets below are character indices into this exact text, so any edit to the
        // text shifts them.
        spanBuilder.append("感谢您下载并使用星河学习营！我们非常重视您的个人信息和隐私保护。为了更好的保障您的权益，请您认真阅读《用户协议》和《隐私条款》及《儿童用户隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务");

        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
        ChildPolicySpan childPolicySpan = new ChildPolicySpan(this);

        // Each range covers one bracketed title, brackets included, with an exclusive end. For
        // example, the first title's opening bracket is at index 50 and its closing bracket at 55,
        // hence 50 to 56. The ranges 57 to 63 and 64 to 74 cover the next two titles.
        spanBuilder.setSpan(userAgreementSpan, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spanBuilder);
        spanBuilder.setSpan(privacyPolicySpan, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spanBuilder);
        spanBuilder.setSpan(childPolicySpan, 64, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spanBuilder);

        // The same three ranges are coloured #FE6B18 on top of the clickable spans.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6B18")), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6B18")), 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6B18")), 64, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps in the TextView to the ClickableSpans. Without
        // it the spans are drawn but their onClick never fires.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_message.setText(spanBuilder);

        return rootView;
    }

    /**
     * The dialog is dismissed before the listener is called, with state loss allowed, so a tap
     * after the state is saved does not throw. Ids other than the two buttons fall through and do
     * nothing.
     */
    static final void onClick_aroundBody0(PermissionDialog dialog, View v, JoinPoint point) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismissAllowingStateLoss();
                if (dialog.singleDialogClickListener != null)
                    dialog.singleDialogClickListener.OnLeftClicked(dialog);
                break;
            case R.id.btn_confirm:
                dialog.dismissAllowingStateLoss();
                if (dialog.singleDialogClickListener != null)
                    dialog.singleDialogClickListener.OnRightClicked(dialog);
                break;
        }
    }

    // Routes the click through the tracking aspect, which runs onClick_aroundBody0.
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
            AspectJController controller = AspectJController.aspectOf();
            // linkClosureAndJoinPoint finds the join point in the last slot, so the order of this
            // array must match what the closure's run unpacks.
            Object[] state = {this, v, point};
            controller.onClickMethodAround(new PermissionDialogAjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the aspect or the handler throws, checked exceptions included, is rethrown
            // unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The generic cast is erased, so the Throwable escapes without a throws clause. The return
     * type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
