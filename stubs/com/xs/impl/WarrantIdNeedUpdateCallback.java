// Stand-in for the SingEngine SDK's warrant callback (com.xs.impl): asks the app for a new warrant id.
package com.xs.impl;

public interface WarrantIdNeedUpdateCallback {
    void onWarrantIdNeedUpdate();
}
