// Stand-in for the SingEngine SDK's OnRealTimeResultListener (com.xs.impl): ResultListener plus real-time results.
package com.xs.impl;

import org.json.JSONObject;

public interface OnRealTimeResultListener extends ResultListener {
    void onRealTimeEval(JSONObject msg);
}
