/*
 * Drives a remote-control session over a mirrored screen. It starts and tears down mirror
 * playback, opens and closes remote touch, forwards pointer events to the touch encoder, and
 * exchanges request and reply events with the other side. Every operation reads the session id
 * from CrcpManager at call time, so it targets whichever session is current then. Requests leave
 * through EventManager, replies come back through the registered event listener and are routed by
 * id in handleEvent, and raw video arrives in DecoderBridge, which wraps it in a VideoFrame. All
 * results go to one callback.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.receiver.RendererDescription;
import com.evrebex.maxhub.crcp.video.receiver.VideoReceiverListener;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.RemoteControlContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.MirrorDecoderFactory;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;
import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video.VideoFrame;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.remotetouchclient.ITouchListener;
import com.evrebex.maxhub.remotetouchclient.RemoteTouchClient;
import com.evrebex.maxhub.remotetouchclient.TouchEncoder;

import java.nio.ByteBuffer;

public class RemoteControlController implements RemoteControlContract.RemoteTouchListener {

  private static final String LOG_TAG = "RemoteControlService";

  /**
   * This callback receives every result and frame. While it is null, replies and touch results are
   * dropped. DecoderBridge.receiveData calls it without a check, so it must be set before video
   * arrives.
   */
  private RemoteControlContract.RemoteControlCallback callback;


  /**
   * Only logs receiver state changes; none of them reaches the callback.
   */
  private VideoReceiverListener receiverListener = new VideoReceiverListener() {
    @Override
    public void onError(String from, int errCode) {
      Logger.log(LOG_TAG, "rec onError: " + from + "/" + errCode);
    }

    @Override
    public void onPlay(String from) {
      Logger.log(LOG_TAG, "rec onPlay: " + from);
    }

    @Override
    public void onPause(String from) {
      Logger.log(LOG_TAG, "rec onPause: " + from);
    }

    @Override
    public void onTeardown(String from) {
      Logger.log(LOG_TAG, "rec onTeardown: " + from);
    }
  };

  private EventManager.EventListener eventListener = new EventManager.EventListener() {
    @Override
    public void onEvent(Event event) {
      // Only type 1 events are handled here. Type 2 events, the kind requestRemoteControlFeatures
      // sends, never reach handleEvent.
      if (event.getType() == 1) {
        handleEvent(event);
      }
    }
  };

  private RemoteTouchClient touchClient;
  private MirrorReceiver mirrorReceiver;

  private TouchEncoder touchEncoder;
  private DecoderBridge decoderBridge;

  /**
   * Connects the shared CrcpManager objects. The receiver gets the logging listener,
   * MirrorDecoderFactory gets DecoderBridge as its decoder controller, and the event listener
   * starts receiving replies. The touch encoder taken here belongs to the session that is current
   * at construction.
   */
  public RemoteControlController() {
    touchClient = CrcpManager.getInstance().getRemoteTouchClient();
    mirrorReceiver = CrcpManager.getInstance().getMirrorReceiver();
    mirrorReceiver.setListener(receiverListener);
    decoderBridge = new DecoderBridge();
    touchEncoder = touchClient.getEncoder(CrcpManager.getInstance().getSessionId());
    MirrorDecoderFactory.getInstance().setDecoderController(decoderBridge);
    EventManager.getInstance().addListener(eventListener);
  }

  @Override
  public void setCallback(RemoteControlContract.RemoteControlCallback callback) {
    this.callback = callback;
  }


  /**
   * Plays mirroring from the current session and refreshes the touch encoder for that session. It
   * then replaces the touch listener, which reports touch start, stop and error as results 0, 1
   * and -1. On touch start, that listener also requests a key frame from the session id captured
   * at this call. Last, a control request is sent, but only for sessions that CrcpManager reports
   * as old version.
   */
  @Override
  public void notifyDecoderStart() {
    final String sessionId = CrcpManager.getInstance().getSessionId();
    Logger.log(LOG_TAG, "mirror play from " + sessionId);
    mirrorReceiver.getController().playFrom(sessionId, 0);
    touchEncoder = touchClient.getEncoder(sessionId);
    touchClient.setListener(new ITouchListener() {
      @Override
      public void onStart(String s) {
        Logger.log(LOG_TAG, "remote touch has started");
        mirrorReceiver.getController().requestKeyFrameFrom(sessionId);
        notifyRemoteControlResult(0);
      }

      @Override
      public void onStop(String s) {
        Logger.log(LOG_TAG, "remote touch has stoped");
        notifyRemoteControlResult(1);
      }

      @Override
      public void onError(String s, int i) {
        Logger.log(LOG_TAG, "remote touch error:" + i);
        notifyRemoteControlResult(-1);
      }
    });
    requestRemoteControl();
  }

  private void requestRemoteControl() {
    if (CrcpManager.getInstance().isOldVersionRemote(CrcpManager.getInstance().getSessionId())) {
      sendRemoteControlRequest();
    }
  }

  private void notifyRemoteControlResult(int result) {
    if (callback != null) {
      callback.onRemoteControlResult(result);
    }
  }

  /**
   * Only tears down mirroring; touch is not stopped here.
   */
  @Override
  public void stop() {
    Logger.log(LOG_TAG, "mirror tear down from " + CrcpManager.getInstance().getSessionId());
    mirrorReceiver.getController().teardownFrom(CrcpManager.getInstance().getSessionId());
  }

  /**
   * Touch results come later through the listener set in notifyDecoderStart, not from this call.
   */
  @Override
  public void openTouch() {
    Logger.log(LOG_TAG, "start remote touch" + CrcpManager.getInstance().getSessionId());
    touchClient.start(CrcpManager.getInstance().getSessionId());
  }

  @Override
  public void closeTouch() {
    Logger.log(LOG_TAG, "stop remote touch" + CrcpManager.getInstance().getSessionId());
    touchClient.stop(CrcpManager.getInstance().getSessionId());
  }

  /**
   * The coordinates and pointer id are passed on unchanged. With no encoder, the point is silently
   * dropped.
   */
  @Override
  public void sendPointDown(float x, float y, int pointerId) {
    if (touchEncoder != null) {
      touchEncoder.absPointDownMT(x, y, pointerId);
    }
  }

  @Override
  public void sendPointMove(float x, float y, int pointerId) {
    if (touchEncoder != null) {
      touchEncoder.absPointMoveMT(x, y, pointerId);
    }
  }

  @Override
  public void sendPointUp(float x, float y, int pointerId) {
    if (touchEncoder != null) {
      touchEncoder.absPointUpMT(x, y, pointerId);
    }
  }

  /**
   * Like the other request methods below, this sends a fresh Event with a null body through
   * EventManager. They differ only in the number passed: 100 to 107, or 120 for the features
   * request.
   */
  @Override
  public void requestBack() {
    Event event = new Event(1, 1, 102, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestHome() {
    Event event = new Event(1, 1, 103, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestTask() {
    Event event = new Event(1, 1, 104, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestAnnotation() {
    Event event = new Event(1, 1, 105, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestSidebar() {
    Event event = new Event(1, 1, 106, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestExitRemoteControl() {
    Event event = new Event(1, 1, 101, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void sendRemoteControlRequest() {
    Event event = new Event(1, 1, 100, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestForceRemoteControl() {
    Event event = new Event(1, 1, 107, null);
    EventManager.getInstance().sendEvent(event);
  }

  @Override
  public void requestRemoteControlFeatures() {
    Event event = new Event(2, 1, 120, null);
    Logger.logObject(LOG_TAG, "onRemoteControlFeatures " + event.toString());
    EventManager.getInstance().sendEvent(event);
  }

  /**
   * Maps reply ids to callback methods: 200 success, 201 occupied with the body, 202 replace, 203
   * fail, and 210 features with the body. Any other id is ignored, and so is any reply that
   * arrives while callback is null.
   */
  private void handleEvent(Event event) {
    switch (event.getId()) {
      case 200:
        if (callback != null) {
          callback.onRemoteControlSuccess();
        }
        break;
      case 201:
        if (callback != null) {
          callback.onRemoteControlOccupied(event.getBody());
        }
        break;
      case 202:
        if (callback != null) {
          callback.onRemoteControlReplace();
        }
        break;
      case 203:
        if (callback != null) {
          callback.onRemoteControlFail();
        }
        break;
      case 210:
        if (callback != null) {
          Logger.log(LOG_TAG, "rec onRemoteControlFeatures: " + event.getId());
          callback.onRemoteControlFeatures(event.getBody());
        }
        break;
      default:
        break;
    }
  }

  /**
   * Only getResolution and receiveData do work here; the other methods log or do nothing.
   */
  private class DecoderBridge implements IDecoderController {

    @Override
    public void keepAspectRatio(boolean keep) {
      Logger.log("DecoderController", "keepAspectRatio: " + keep);
    }

    @Override
    public void teardown() {
      Logger.log("DecoderController", "teardown: ");
    }

    /**
     * Builds a new description on each call from the device screen size, read through
     * ClientManager's context.
     */
    @Override
    public RendererDescription getResolution() {

      RendererDescription renderDescription = new RendererDescription();

      renderDescription.width = ScreenUtil.getScreenWidth(ClientManager.getInstance().getContext());
      renderDescription.height = ScreenUtil.getScreenHeight(ClientManager.getInstance().getContext());

      return renderDescription;
    }

    @Override
    public void onNotifyTcpInfo(int event, int pacing, int window, int pacingThreshold) {
    }

    /**
     * Each call allocates a new default VideoFrame of 1,048,576 bytes and copies limit() bytes
     * from index 0, because copyFrom rewinds. buffer.limit() must not exceed that size. For a
     * 40,000-byte buffer, the frame records length 40,000 inside its 1 MiB array.
     */
    @Override
    public void receiveData(ByteBuffer buffer, long timestampUs) {
      if (buffer == null) {
        Logger.log("DecoderController", "receiveData: " + "null");
        return;
      }

      VideoFrame frame = new VideoFrame();
      frame.setLength(buffer.limit());
      frame.copyFrom(buffer);
      frame.setTimestamp(timestampUs);
      callback.onReceiveData(frame);
    }
  }
}
