package com.evrebex.maxhub.mobile.protocol;

public interface ProtocolCallback {

    /**
     * Carries the result of the compatibility check (1: compatible).
     */
    void onCompatibilityChecked(int result);
    void onConnectError(int error);
    void onConnected();
}
