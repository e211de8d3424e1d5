/*
 * Makes the third bracketed title in PermissionDialog's message a tappable link without an
 * underline, which opens GgxProtoActivity on a bundled HTML page. A tap goes from onClick through
 * the tracking aspect and ChildPolicySpanAjcClosure1 to onClick_aroundBody0, which builds and
 * starts the intent. The join-point description is built once, when the class loads, and every
 * click reuses it.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.talkpicture.ui.activity.GgxProtoActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChildPolicySpan extends ClickableSpan {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final PermissionDialog dialog;

    static {
        // This runs when the class loads, so clickStaticPart is already set before any onClick can
        // pass it to Factory.makeJP.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PermissionDialog.java", ChildPolicySpan.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.ui.dialog.PermissionDialog$3", "android.view.View",
                        "widget", "", "void"), 90);
    }

    ChildPolicySpan(PermissionDialog permissionDialog) {
        this.dialog = permissionDialog;
    }

    /**
     * Starts the activity from the owning dialog with type "3" and the bundled child_protocol.html
     * page. The join point is passed in but not read here.
     */
    static final void onClick_aroundBody0(ChildPolicySpan span, View view, JoinPoint point) {
        Intent intent = new Intent(span.dialog.getActivity(), GgxProtoActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("url", "file:///android_asset/child_protocol.html");
        span.dialog.startActivity(intent);
    }

    // Routes the click through the tracking aspect, which runs onClick_aroundBody0.
    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            // linkClosureAndJoinPoint takes the join point from the last slot of this array, so
            // point must stay last. The closure's run also reads slots 0 to 2 by position.
            Object[] state = {this, view, point};
            controller.onClickMethodAround(new ChildPolicySpanAjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the aspect or the target throws, checked exceptions included, propagates
            // unchanged.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The default ClickableSpan draw state colours the text as a link and underlines it. This
        // keeps the colour and drops the underline.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }

    /**
     * The cast to T is erased at run time, so the Throwable is thrown unchanged and no throws
     * clause is needed. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
