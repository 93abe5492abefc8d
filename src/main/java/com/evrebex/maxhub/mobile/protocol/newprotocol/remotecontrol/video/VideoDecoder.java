/*
 * Base class for decoders that take a surface, start, accept frames and release. Subclasses report
 * a size change, the first decoded output and stalls through the protected helpers to one optional
 * listener. While no listener is set, these events are dropped.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video;

import android.media.MediaFormat;
import android.view.Surface;

abstract public class VideoDecoder {

  protected String tag;
  protected DecoderListener listener;

  protected StartCallback startCallback;

  public interface DecoderListener {

    void onSizeChanged(int width, int height);

    void onDecodeStarted();

    void onDecodeStalled();

  }

  public interface StartCallback {
    void onBeforeStart();
  }

  public VideoDecoder() {}

  abstract public void setSurface(Surface surface);

  abstract public void start(StartCallback startCallback);

  abstract public void stop();

  abstract public void addFrame(VideoFrame videoFrame);

  abstract public void release();

  public void setListener(DecoderListener listener) {
    this.listener = listener;
  }

  /**
   * Takes the size from the width and height keys of the format the codec reports.
   */
  protected void onFormatChanged(MediaFormat format) {
    int width = format.getInteger(MediaFormat.KEY_WIDTH);
    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
    if (listener != null) {
      listener.onSizeChanged(width, height);
    }
  }

  protected void notifyDecodeStarted() {
    if (listener != null) {
      listener.onDecodeStarted();
    }
  }

  protected void notifyDecodeStalled() {
    if (listener != null) {
      listener.onDecodeStalled();
    }
  }
}
