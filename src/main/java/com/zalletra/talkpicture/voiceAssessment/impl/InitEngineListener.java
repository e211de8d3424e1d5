/*
 * Callback run on each successful warrant request, after the engine has received the
 * authorization.
 */
package com.zalletra.talkpicture.voiceAssessment.impl;

public interface InitEngineListener {
    void onEngineReady();
}
