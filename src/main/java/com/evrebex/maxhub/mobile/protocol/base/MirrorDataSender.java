/*
 * Declares a data channel that connects to a host and port, sends byte ranges of frame data and
 * stops, reporting connection changes to the TransferListener passed to connectTransfer.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MirrorDataSender {
    public interface MirrorDataListener {
        void connectTransfer(String host, int port, TransferListener listener);

        /**
         * Sends length bytes of frameData starting at offset.
         */
        void sendData(byte[] frameData, int offset, int length);

        void stopTransfer();
    }

    public interface TransferListener {

        void onConnected();

        void onDisconnected();
    }
}
