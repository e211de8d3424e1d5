/*
 * A CountDownTimer that, once the caller starts it, keeps the given TextView disabled showing the
 * remaining whole seconds, then re-enables it with the get-OTP label.
 */
package com.zalletra.talkpicture.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalletra.talkpicture.R;

public class OTPCountDown extends CountDownTimer {

    private TextView textView;
    private Context context;

    public OTPCountDown(TextView textView, Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(context.getResources().getString(R.string.str_getOtp));
        textView.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division truncates, so 59500 ms left shows （59s）.
        textView.setText("（" + millisUntilFinished / 1000 + "s" + "）");
    }
}
