/*
 * Stand-in for Bugly's download listener (see DownloadTask). Its calls come on the main thread.
 */
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
