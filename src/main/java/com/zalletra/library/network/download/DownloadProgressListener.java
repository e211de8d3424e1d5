/*
 * Callbacks for one download: progress counts, the Disposable for cancelling, and a final success
 * or failure.
 */
package com.zalletra.library.network.download;

import io.reactivex.disposables.Disposable;

public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
    void onFail(String error);
    void onSubscribe(Disposable disposable);
    void onSuccess();
}
