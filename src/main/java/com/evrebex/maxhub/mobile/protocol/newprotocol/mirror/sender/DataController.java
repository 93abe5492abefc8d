/*
 * Gates mirror data behind a running flag. start turns the flag on and notifies the listener,
 * teardown turns it off, and pushData sends through the DataSender only while it is on. Size
 * changes are simply passed to the listener, and the other tuning calls do nothing.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.crcp.video.sender.DataSender;
import com.evrebex.maxhub.crcp.video.sender.IDataController;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataController implements IDataController {

    /**
     * Read on every push; while it is false, data is dropped rather than queued.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private DataSender sender;
    private DataControllerListener listener;

    @Override
    public void setSender(DataSender sender) {
        this.sender = sender;
    }

    public void pushData(byte[] data, int length, int type) {
        if (running.get()) {
            sender.sendData(data, length, type, 0);
        }
    }

    @Override
    public void beginConfguration() {
    }

    @Override
    public void commitConfiguration() {

    }

    @Override
    public void start() {
        Logger.info("DataController", "onStart");
        running.set(true);
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void teardown() {
        // Only clears the flag; the listener is not told and the sender is kept, so a later start
        // resumes sending.
        running.set(false);
    }

    @Override
    public void requestKeyFrame() {

    }

    @Override
    public void setBitrate(int bitrate) {

    }

    @Override
    public void setFramerate(int framerate) {

    }

    @Override
    public void setMaxOutputSize(int w, int h) {
        Logger.info("DataController", "setMaxOutputSize:" + w + "/" + h);
        if (listener != null) {
            listener.onMaxOutputSizeChange(w, h);
        }
    }

    public void setListener(DataControllerListener listener) {
        this.listener = listener;
    }

    public interface DataControllerListener {
        void onStart();

        void onMaxOutputSizeChange(int w, int h);
    }
}
