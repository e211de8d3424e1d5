/*
 * Confirm-button listener for the environment-type popup, run through the same aspect wrapping as
 * the other popup buttons. applyEnvType dismisses the popup and returns early if the selection is
 * unchanged. Otherwise it records the new type on the activity, resets the environment number to
 * index 0 and clears the stored environment values, then persists the type. Index 0 takes a
 * separate path: it hides the floating window, builds its own status text and posts a release
 * message. Any other index defers to refreshEnvStatus and posts an environment-changed message.
 * This class shares popupWindow, wheelView, the two indices and the text views with
 * SwitchEnvironmentAtivity.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.debugtools.utils.CheckConfigUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class SwitchEnvironmentAtivity$9 implements View.OnClickListener {
    /**
     * Filled once by the static initializer and reused for every click's join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final SwitchEnvironmentAtivity outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SwitchEnvironmentAtivity.java", SwitchEnvironmentAtivity$9.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity$9", "android.view.View", "v", "", "void"), 347);
    }

    SwitchEnvironmentAtivity$9(SwitchEnvironmentAtivity outer) {
        this.outer = outer;
    }

    static final void applyEnvType(SwitchEnvironmentAtivity$9 the9, View v, JoinPoint joinpoint) {
        the9.outer.popupWindow.dismiss();
        // Reselecting the current type ends here, so the stored number and values survive.
        if (the9.outer.envTypeIndex == the9.outer.wheelView.getSeletedIndex()) {
            return;
        }

        the9.outer.envTypeIndex = the9.outer.wheelView.getSeletedIndex();
        the9.outer.environmentValueText.setText(the9.outer.wheelView.getSeletedItem());

        // A new type makes the old number meaningless, so the label shows the index-0 entry "空"
        // and envNumIndex goes back to 0 to match it.
        the9.outer.environmentNumText.setText("空");
        the9.outer.envNumIndex = 0;
        SwitchEnvironmentHelper.resetEnvValues();

        // Hidden while the branch below decides what status to show; each branch makes it visible
        // again.
        the9.outer.selOkText.setVisibility(View.GONE);
        // The type is saved after resetEnvValues, so resetting cannot erase the new choice.
        SwitchEnvironmentHelper.saveEnvStyle(the9.outer.envTypeIndex);
        // Index 0 is the first entry of envTypeNames; handleClick also refuses to open the number
        // popup for it.
        if (0 == the9.outer.envTypeIndex) {
            SwitchEnvironmentHelper.resetEnvValues();
            // The floating status window is turned off for this type, whatever the float switch
            // says.
            SwitchEnvironmentHelper.updateFloat(false);

            String confirmText;
            // The re-login prompt and the not-login-again flag are set only when CheckConfigUtil
            // reports a stored config. In that case, tapping selOkText later runs signOut.
            if (CheckConfigUtil.isConfigStored(the9.outer.context)) {
                SwitchEnvironmentHelper.saveNotLoginAgain(true);
                confirmText = "当前是【正式环境】点击重新登录";
            } else {
                confirmText = "当前是【正式环境】";
            }

            SeEventMessage message = new SeEventMessage(0);
            message.setData("SEL_RELEASE_debugtool_se");
            EventBus.getDefault().post(message);

            the9.outer.selOkText.setVisibility(View.VISIBLE);
            // The text is set here rather than by refreshEnvStatus, which would also push text to
            // the floating window.
            the9.outer.selOkText.setText(confirmText);
        } else {
            // For types 1 and 2, refreshEnvStatus builds the "stage = n" or "beta = n" text with n
            // still 0, makes selOkText visible, and updates the floating window if it is enabled.
            the9.outer.refreshEnvStatus();

            SeEventMessage message = new SeEventMessage(0);
            message.setData("SEL_ENVRIONMENT_OK_debugtool_se");
            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            controller.onClickMethodAround((new SwitchEnvironmentAtivity$9$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any throwable from the advice unchanged.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
