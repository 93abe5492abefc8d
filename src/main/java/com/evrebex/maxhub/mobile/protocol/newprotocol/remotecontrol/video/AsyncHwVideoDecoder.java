/*
 * Decodes an H.264 stream onto a Surface using MediaCodec in asynchronous mode. start, stop and
 * release only post messages to a Handler on the main looper, whose callback runs the configure,
 * start, stop and release steps in posting order and updates the volatile state. Frames enter on
 * the caller's thread through addFrame, which blocks until the codec callback has placed a free
 * input slot in pendingInputIndices, then copies the frame in and queues it. Output buffers go to
 * the surface, or are discarded while rendering is off, and input and output times drive a stall
 * check. setSurface must come before start, because configuring rejects a null or invalid surface.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.bellevan.library.clog.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AsyncHwVideoDecoder extends VideoDecoder {

  private static final String TAG = "AsyncVideoHWDecoder";
  private static final String MIME = "video/avc"; //Define Video type = H264
  private static final int REQUEST_START = 2;
  private static final int REQUEST_STOP = 3;
  private static final int REQUEST_RELEASE = 4;
  private static final int DEFAULT_WIDTH = 1280;
  private static final int DEFAULT_HEIGHT = 720;

  private static final int STATE_UNINITIALIZED = 1;
  private static final int STATE_CONFIGURED = 2;
  private static final int STATE_STARTED = 3;
  private static final int STATE_STOPPED = 4;
  private static final int STATE_RELEASED = 5;

  private MediaCodec codec;


  private Surface surface;

  /**
   * Bound to the main looper, so every lifecycle message runs on the main thread.
   */
  private volatile Handler handler;

  // 1:uninitialized 2:configured 3:executing 4:stopped 5:released
  private volatile int state = STATE_UNINITIALIZED;

  /**
   * Passed to releaseOutputBuffer: true renders each decoded buffer to the surface, false drops
   * it.
   */
  private boolean renderOutput = true;

  private long lastInputTime = 0;
  /**
   * Both times are elapsed-realtime milliseconds. lastOutputTime starts at Long.MAX_VALUE, so the
   * difference in checkStalled stays negative, and no stall is reported, until the first output
   * arrives.
   */
  private long lastOutputTime = Long.MAX_VALUE;

  private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {

        // This flag lives in the callback object, which resetDecoder keeps using, so decode start
        // is notified once per decoder instance rather than once per codec.
        private boolean firstOutputSeen = false;

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
          if (isLogEnabled()) {
            Log.i(TAG, tag + "-->onInputBufferAvailable: index=" + index);
          }
          // Slots offered before starting completes, or after a stop, are not recorded, so
          // addFrame never receives them.
          if (state != STATE_STARTED) {
            return;
          }

          checkStalled();
          pendingInputIndices.add(index);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index,
            MediaCodec.BufferInfo info) {
          if (isLogEnabled()) {
            Log.i(TAG, ">>" + Thread.currentThread().getName() + "<<" + tag
                + "-->onOutputBufferAvailable: index=" + index + ", BufferInfo="
                + info.toString());
          }
          if (info != null) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
              Log.d(TAG, "Reach the end of stream");
              // End of stream triggers an asynchronous stop.
              stop();
            } else if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
              Log.d(TAG, "This is key frame");
            }
          }

          if (!firstOutputSeen) {
            notifyDecodeStarted();
            firstOutputSeen = true;
          }

          // lastOutputTime is stamped before the release, so even a release that throws counts as
          // output for the stall check.
          if (AsyncHwVideoDecoder.this.codec != null) {
            try {
              lastOutputTime = SystemClock.elapsedRealtime();
              AsyncHwVideoDecoder.this.codec.releaseOutputBuffer(index, renderOutput);
            } catch (IllegalStateException e) {
              Log.i(TAG, "onInputBufferAvailable: "
                  + "IllegalStateException-->State="
                  + state
                  + " when release output buffer");
              handleCodecError();
            }
          }
        }


        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
          if (isLogEnabled()) {
            Log.i(TAG, tag + "-->onOutputFormatChanged: format=" + format.toString());
          }

          // VideoDecoder reads width and height from this format and passes them to the listener.
          onFormatChanged(format);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
          handleCodecError();
        }

        private void handleCodecError() {
        }

        // Reports a stall when input has run more than 3 s ahead of the last output
        private void checkStalled() {
          // Example: input at 10,000 ms and last output at 6,500 ms give a gap of 3,500, which is
          // more than 3,000. A stall is reported and lastOutputTime moves to 30,000. Unless a new
          // output resets it, the next report needs input after 33,000.
          if (lastInputTime - lastOutputTime > 3000) {
            notifyDecodeStalled();
            lastOutputTime = lastInputTime + 20000;
          }
        }
      };

  /**
   * Each request is checked against state. Start is allowed only from uninitialized, so a stopped
   * or released decoder is never started again by a message. Illegal requests are logged and
   * ignored.
   */
  private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          switch (msg.what) {
            case REQUEST_START:
              if (state != STATE_UNINITIALIZED) {
                logIllegalOperation("Start");
              } else {
                configureAndStart();
              }
              break;
            case REQUEST_STOP:
              // stop leaves the state as it is, so a started codec is stopped here.
              if (state != STATE_STARTED) {
                logIllegalOperation("Stop");
              } else {
                stopDecoder();
              }
              break;
            case REQUEST_RELEASE:
              // release leaves the state as it is, so a configured, started or stopped codec is
              // released here.
              if (state == STATE_CONFIGURED
                  || state == STATE_STARTED
                  || state == STATE_STOPPED) {
                // The released state makes addFrame stop waiting and causes later start, stop and
                // release requests to be rejected.
                releaseDecoder();
                releaseResources();
                quitLooper();
              } else {
                logIllegalOperation("Release");
              }
              break;
            case MSG_START_RENDER:
              setRenderOutput(true);
              break;
            case MSG_STOP_RENDER:
              setRenderOutput(false);
              break;
            default:
              break;
          }
          return true;
        }
      };

  public AsyncHwVideoDecoder() {
    createHandler();
    pendingInputIndices = new LinkedBlockingDeque<>();
  }

  @Override
  public void setSurface(Surface surface) {
    this.surface = surface;
  }

  /**
   * Removing a start already queued collapses repeated calls made before the handler runs into one
   * request; stop and release do the same. The stored callback runs between configure and start.
   */
  @Override
  public void start(StartCallback startCallback) {
    Log.i(TAG, tag + "-->start()");
    this.startCallback = startCallback;
    handler.removeMessages(REQUEST_START);
    handler.sendEmptyMessage(REQUEST_START);
  }

  @Override
  public void stop() {
    Log.i(TAG, tag + "-->stop()");
    handler.removeMessages(REQUEST_STOP);
    handler.sendEmptyMessage(REQUEST_STOP);
  }

  @Override
  public void release() {
    Log.i(TAG, tag + "-->release()");
    // The handler sets the state once the codec is stopped or released; addFrame stops waiting
    // then.
    handler.removeMessages(REQUEST_RELEASE);
    handler.sendEmptyMessage(REQUEST_RELEASE);
  }

  /**
   * Blocks the calling thread in 100 ms waits while the decoder is configured or started and no
   * slot is free. It drops the frame when the state is uninitialized, stopped or released, which
   * includes the time between start() and the handler running configureAndStart.
   */
  @Override
  public void addFrame(VideoFrame videoFrame) {
    if (isLogEnabled()) {
      Log.i(TAG, tag + "-->addVideoFrame: VideoFrame==" + ((videoFrame == null) ? "null" : videoFrame.toString()));
    }

    if (videoFrame == null) {
      return;
    }

    try {
      Integer index;

      do {
        if (state == STATE_STOPPED || state == STATE_RELEASED || state == STATE_UNINITIALIZED) {
          return;
        }
        index = pendingInputIndices.poll(100, TimeUnit.MILLISECONDS); //当前线程阻塞，保证帧率不要超速
      } while (index == null || index < 0);
      //copy数据到input/Frame buffer  并设置输入时间戳
      if (!feedInputBuffer(index, videoFrame)) {
        // The frame did not fit, so it is dropped, and the unused slot goes back at the tail for a
        // later frame.
        pendingInputIndices.add(index);
      }
    } catch (IllegalStateException e) {
      Log.w(TAG, e.toString());
      e.printStackTrace();
      //抛出IllegalStateException 就重置解码器吧
      resetDecoder();
    } catch (InterruptedException e) {
      Log.w(TAG, e.toString());
      e.printStackTrace();
    }
  }

  private BlockingDeque<Integer> pendingInputIndices;

  private void resetDecoder() {
    // Runs on the caller's thread, not the handler. The codec is let go with the slots it offered,
    // and a new one is configured with the same surface and defaults.
    codec.release();
    pendingInputIndices.clear();
    // Resetting the state lets configureDecoder pass its uninitialized check.
    state = STATE_UNINITIALIZED;
    configureAndStart();
  }

  private void createHandler() {
    handler = new Handler(Looper.getMainLooper(), handlerCallback);
  }

  private void logIllegalOperation(String operation) {
    Log.w(TAG, tag + "-->" + operation + "<--Illegal Operation: status now is " + describeState());
  }

  private String describeState() {
    switch (state) {
      case STATE_UNINITIALIZED:
        return "Uninitialized";
      case STATE_CONFIGURED:
        return "Configured";
      case STATE_STARTED:
        return "Executing";
      case STATE_STOPPED:
        return "Stopped";
      case STATE_RELEASED:
        return "Released";
      default:
        return "UnKnow";
    }
  }

  /**
   * Returns false and leaves the slot unqueued for a negative index, a null frame or a frame
   * longer than the slot's capacity. Returns true once the frame is queued.
   */
  private boolean feedInputBuffer(int inputBufferIndex, VideoFrame videoFrame) {
    if (isLogEnabled()) {
      Log.i(TAG, tag + "-->feedInputBuffer: index=" + inputBufferIndex);
    }
    if (inputBufferIndex < 0) {
      return false;
    }
    if (videoFrame == null) {
      if (isLogEnabled()) {
        Log.i(TAG, tag + "-->feedInputBuffer: videoFrame is null");
      }
      return false;
    }

    // getInputBuffer returns the slot cleared, so writing starts at position 0.
    ByteBuffer buffer = codec.getInputBuffer(inputBufferIndex);

    if (videoFrame.getLength() > buffer.capacity()) {
      Log.w(TAG, tag + "-->feedInputBuffer: "
          + "Buffer is too small to copy a frame. "
          + "buffer.capacity=" + buffer.capacity() + ", "
          + "videoFrame.getLength=" + videoFrame.getLength());
      return false;
    }

    int size = copyFrameToBuffer(videoFrame, buffer);
    long presentationTimeUs = videoFrame.getTimestamp();
    // No flags are set, so each frame is queued as plain data, never as codec config or end of
    // stream.
    int flags = 0;

    codec.queueInputBuffer(inputBufferIndex, 0, size, presentationTimeUs, flags);
    if (isLogEnabled()) {
      Log.i(TAG, tag
          + "-->feedInputBuffer: Feed decoder buffer("
          + inputBufferIndex + ") width length-->" + videoFrame.getLength() +
          " ,Data-->" + HexDumper.hexDump(videoFrame.getData(), 24));
    }
    lastInputTime = SystemClock.elapsedRealtime();
    return true;
  }

  /**
   * Copies at most the space left; after the capacity check in feedInputBuffer, this is the whole
   * frame.
   */
  private int copyFrameToBuffer(VideoFrame videoFrame, ByteBuffer buffer) {
    int copySize = Math.min(videoFrame.getLength(), buffer.remaining());
    buffer.put(videoFrame.getData(), 0, copySize);
    return copySize;
  }

  /**
   * Creates and configures a codec only from the uninitialized state, and only with a valid
   * surface and a size of at least 1 by 1. On success, the state becomes configured.
   */
  private boolean configureDecoder(Surface surface, int width, int height) {
    Log.i(TAG, tag + "-->configureDecoder: Config decoder manually:"
        + "with=" + width + "height=" + height);
    if (state != STATE_UNINITIALIZED) {
      return false;
    }
    if (surface == null || !surface.isValid() || width < 1 || height < 1) {
      return false;
    }
    try {
      codec = MediaCodec.createDecoderByType(MIME);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    MediaFormat mediaFormat = new MediaFormat();
    mediaFormat.setString(MediaFormat.KEY_MIME, MIME);
    mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
    mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
    // Priority 0 requests realtime decoding. The 1,048,576-byte input limit equals the default
    // VideoFrame size.
    mediaFormat.setInteger(MediaFormat.KEY_PRIORITY, 0);
    mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1048576);
    mediaFormat.setInteger("rk-immediate-out", 1);

    // The callback must be set before configure for asynchronous mode: set after it, the codec
    // stays in synchronous mode and no buffer is ever offered.
    codec.setCallback(codecCallback);
    int cfgTryCount = 0;
    boolean cfgSuccess = false;
    int maxTryCount = 5;  // 最大尝试次数
    // Tries configure up to five times, 20 ms apart, retrying only on IllegalStateException.
    // Because of the post-increment, cfgTryCount is 1 after success on the first try and 6 after
    // five failures, and that value is logged.
    while (!cfgSuccess && cfgTryCount++ < maxTryCount) {
      try {
        // Flags 0: a decoder in the buffer mode that getInputBuffer and queueInputBuffer use
        // (flag 2, CONFIGURE_FLAG_USE_BLOCK_MODEL, makes both throw).
        codec.configure(mediaFormat, surface, null, 0);
        cfgSuccess = true;
      } catch (IllegalStateException e) {
        cfgSuccess = false;
        try {
          Thread.sleep(20);
        } catch (InterruptedException e1) {

        }
        Logger.log(TAG, "configure fail " + e.toString());
      }
    }
    Logger.log(TAG, tag + "-->configureDecoder: cfg try count == " + cfgTryCount);

    if (cfgSuccess) {
      state = STATE_CONFIGURED;
      return true;
    }
    return false;
  }

  private void startDecoder() {
    Log.i(TAG, tag + "-->startDecoder: ");
    codec.start();
    state = STATE_STARTED;
  }

  /**
   * A CodecException from start is logged and leaves the state configured. A release request can
   * then still free the codec, but another start is refused.
   */
  private void configureAndStart() {

    if (configureDecoder(surface, DEFAULT_WIDTH, DEFAULT_HEIGHT)) {
      try {
        if (startCallback != null) {
          startCallback.onBeforeStart();
        }
        startDecoder();
      } catch (MediaCodec.CodecException e) {
        Log.e(TAG, tag + "-->configAndStart: ", e);
      }
    } else {
      Log.w(TAG, tag
          + "-->prepare: STATIC configure failed");
    }
  }

  /**
   * If stop throws, the state stays started.
   */
  private void stopDecoder() {
    Log.i(TAG, tag + "-->stopDecoder: ");
    try {
      codec.stop();
      state = STATE_STOPPED;
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  private void releaseDecoder() {
    Log.i(TAG, tag + "-->releaseDecoder()");
    if (codec != null) {
      codec.release();
      Log.i(TAG, tag
          + "-->releaseDecoder:  mH264Decoder now is released");
      codec = null;
    }
    state = STATE_RELEASED;
  }

  /**
   * Always returns false, so every verbose log guarded by it, including the hex dump, is off.
   */
  private boolean isLogEnabled() {
    return false;
  }

  private void releaseResources() {
    Log.i(TAG, tag + "-->releaseResource()");
  }

  private void quitLooper() {
    Log.i(TAG, tag + "-->quitLooper()");
    if (!Looper.myLooper().equals(Looper.getMainLooper())) {
      handler.getLooper().quitSafely();
    }
  }

  private static final int MSG_STOP_RENDER = 257;
  private static final int MSG_START_RENDER = 258;

  private void setRenderOutput(boolean render) {
    this.renderOutput = render;
  }
}
