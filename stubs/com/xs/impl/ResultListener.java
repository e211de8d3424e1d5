// Stand-in for the SingEngine SDK's ResultListener (com.xs.impl): the engine's callbacks.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {
    void onBegin();

    void onResult(JSONObject msg);

    void onEnd(ResultBody msg);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] readBytes, int iBufSize);

    void onRecordLengthOut();

    void onReady();

    void onPlayCompeleted();

    void onRecordStop();
}
