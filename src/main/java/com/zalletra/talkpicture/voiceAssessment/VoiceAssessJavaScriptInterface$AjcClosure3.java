/*
 * Lets an around aspect run the body of the long-sentence delay cancel. run ignores its argument
 * and calls the static body with the stored instance in state[0] and the join point in state[1].
 */
package com.zalletra.talkpicture.voiceAssessment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VoiceAssessJavaScriptInterface$AjcClosure3 extends AroundClosure {
    public VoiceAssessJavaScriptInterface$AjcClosure3(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        VoiceAssessJavaScriptInterface.ajc$inlineAccessMethod$com_zalletra_talkpicture_voiceAssessment_VoiceAssessJavaScriptInterface$delayEnCnLongSentCancel((VoiceAssessJavaScriptInterface) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
