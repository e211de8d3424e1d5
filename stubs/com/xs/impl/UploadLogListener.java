// Stand-in for the SingEngine SDK's UploadLogListener (com.xs.impl): result of a log upload.
package com.xs.impl;

public interface UploadLogListener {
    void uploadLogCallback(int code, String msg);
}
