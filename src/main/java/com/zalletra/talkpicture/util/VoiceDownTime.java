/*
 * A countdown timer that writes the remaining time into a TextView on each tick and replaces it
 * with a fixed text when it ends.
 */
package com.zalletra.talkpicture.util;

import android.widget.TextView;

import com.zalletra.library.utils.CountDownTimerNew;

public class VoiceDownTime extends CountDownTimerNew {
    private TextView textView;
    private String str;

    public VoiceDownTime(TextView textView, String str, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.str = str;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncates to whole seconds before formatting, so 65900 ms gives 65 for
        // TimeUtils.formatMinutesSeconds.
        long second = millisUntilFinished / 1000;
        textView.setText(TimeUtils.formatMinutesSeconds(second) + "");
    }

    @Override
    public void onFinish() {
        textView.setText(str + "");
    }
}
