/*
 * Confirm-button listener for the environment-number popup, reached through the same aspect
 * wrapping as the other popup buttons. applyEnvNum always dismisses the popup, then compares the
 * wheel's selected index with the activity's envNumIndex. If the number changed, it writes the new
 * index back to the activity and persists it. It then shows the chosen label, rebuilds the status
 * text and posts an environment-changed EventBus message.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.annotation.SuppressLint;
import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class SwitchEnvironmentAtivity$11 implements View.OnClickListener {
    /**
     * Shared by every instance and filled once by the static initializer below.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final SwitchEnvironmentAtivity outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SwitchEnvironmentAtivity.java", SwitchEnvironmentAtivity$11.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity$11", "android.view.View", "v", "", "void"), 431);
    }

    SwitchEnvironmentAtivity$11(SwitchEnvironmentAtivity outer) {
        this.outer = outer;
    }

    static final void applyEnvNum(SwitchEnvironmentAtivity$11 the11, View v, JoinPoint joinpoint) {
        the11.outer.popupWindow.dismiss();
        // Confirming the number already in use stops here, so nothing is saved, refreshed or
        // posted.
        if (the11.outer.envNumIndex == the11.outer.wheelView.getSeletedIndex()) {
            return;
        }
        // envNumIndex must be updated before refreshEnvStatus, which builds its text from this
        // field. For example, with envTypeIndex 1 and the wheel on index 3 (label "3"), the status
        // reads "当前环境：stage = 3".
        the11.outer.envNumIndex = the11.outer.wheelView.getSeletedIndex();

        SwitchEnvironmentHelper.saveEnvNum(the11.outer.envNumIndex);
        the11.outer.environmentNumText.setText(the11.outer.wheelView.getSeletedItem());
        the11.outer.refreshEnvStatus();
        SeEventMessage message = new SeEventMessage(0);
        message.setData("SEL_ENVRIONMENT_OK_debugtool_se");
        // Posted after the status refresh, so the stored number is already saved when subscribers
        // receive the message.
        EventBus.getDefault().post(message);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            controller.onClickMethodAround((new SwitchEnvironmentAtivity$11$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows the advice's throwable unchanged, checked or not.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
