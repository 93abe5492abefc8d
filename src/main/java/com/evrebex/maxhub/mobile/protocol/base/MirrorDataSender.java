/*
 * Declares a data channel that connects to a host and port, sends typed frames of data and stops,
 * reporting the connect result to the TransferListener passed to connectTransfer.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MirrorDataSender {
    public interface MirrorDataListener {
        void connectTransfer(String host, int port, TransferListener listener);

        /**
         * Sends the first dataLength bytes of frameData, tagged with type.
         */
        void sendData(byte[] frameData, int dataLength, int type);

        void stopTransfer();
    }

    public interface TransferListener {

        void onConnected();

        void onFailed();
    }
}
