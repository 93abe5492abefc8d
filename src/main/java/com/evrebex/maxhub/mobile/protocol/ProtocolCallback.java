package com.evrebex.maxhub.mobile.protocol;

public interface ProtocolCallback {

    /**
     * The parameter named time is passed as is; its meaning is not fixed here.
     */
    void onError(int time);
    void onProgress(int progress);
    void onDisconnected();
}
