/*
 * Handles the confirm button of the developer-mode password dialog, sending each click through
 * AspectJController's around advice with a PasswordClickClosure whose run ends in checkPassword.
 * The listener keeps the dialog's EditText and Context so that checkPassword, being static, can
 * read the entry and show a toast. A correct entry is stored through SwitchEnvironmentHelper, so
 * later version taps post the open event without showing the dialog again.
 */
package com.zalletra.debugtools.switchEnvironment.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

final class PasswordClickListener implements DialogInterface.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;
    final EditText text;
    final Context context;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SwitchEnvironmentHelper.java", PasswordClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper$4",
                        "android.content.DialogInterface:int", "dialog:which", "", "void"), 727);
    }

    PasswordClickListener(EditText text, Context context) {
        this.text = text;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the click body runs through the buried-point aspect
        try {
            // which is boxed with Conversions.intObject because the join point and the closure
            // state hold only Objects; PasswordClickClosure unboxes it again with
            // Conversions.intValue.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, dialog, Conversions.intObject(which));
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = {this, dialog, Conversions.intObject(which), joinPoint};
            controller.onClickMethodAround(new PasswordClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void checkPassword(PasswordClickListener o, DialogInterface dialog, int which, JoinPoint joinPoint) {
        // Trimmed so leading or trailing spaces in the entry do not cause a mismatch.
        String text = o.text.getText().toString().trim();
        if (text.equals("mengmengda")) {
            // The password is stored before the event is posted, so the next onVersionClick finds
            // a non-empty password and skips the dialog.
            SwitchEnvironmentHelper.savePassword(text);
            SwitchEnvironmentHelper.postOpenSwitchEvent();
            dialog.dismiss();
        } else {
            // The toast echoes the trimmed entry in quotes, read again from the field rather than
            // from the local variable.
            Toast.makeText(o.context, "\"" + o.text.getText().toString().trim() + "\"" + "此密码错误",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rethrow helper as in FloatClickListener: the unchecked cast lets any Throwable escape
     * onClick unwrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
