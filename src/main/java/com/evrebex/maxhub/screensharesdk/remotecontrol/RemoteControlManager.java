/*
 * Connects a remote-touch service from ClientManager with a hardware video decoder. Local touch
 * events are scaled to 0..1 fractions of the screen and sent to the service. Incoming video frames
 * go to a decoder that draws on a Surface, and service callbacks are passed on to an optional
 * OnRemoteControlListener. start() must run before onTouchEvent, because it caches the screen size
 * used as the divisor. initSurface must run before setDecoderEventListener. stop() stops and
 * releases any decoder, then stops the service.
 */
package com.evrebex.maxhub.screensharesdk.remotecontrol;

import android.view.MotionEvent;
import android.view.Surface;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.RemoteControlContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video.AsyncHwVideoDecoder;
import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video.VideoDecoder;
import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video.VideoFrame;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;
import com.evrebex.maxhub.screensharesdk.remotecontrol.feature.RemoteControlFeature;
import com.google.gson.Gson;

public class RemoteControlManager implements RemoteControlContract.RemoteControlCallback {
    private final static String TAG = "RemoteControlManager";
    private RemoteControlContract.RemoteTouchListener mService;
    private VideoDecoder mVideoHwDecoder;
    private OnRemoteControlListener mOnRemoteControlListener;
    /**
     * Filled only by start(), and used as the divisors when scaling touch coordinates.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    public RemoteControlManager() {
        this.mService = ClientManager.getInstance().getRemoteTouchService();
        // The service holds this object as its callback from construction on. Callbacks that
        // arrive while no listener is set are dropped.
        this.mService.setCallback(this);
    }

    /**
     * 设置监听
     *
     * @param onRemoteControlListener callback
     */
    public void setOnRemoteControlListener(OnRemoteControlListener onRemoteControlListener) {
        this.mOnRemoteControlListener = onRemoteControlListener;
    }

    /**
     * 远程控制功能初始化
     */
    public void start() {
        // Screen size is read once here, so a later rotation or resize is only picked up by
        // calling start() again.
        mScreenHeight = ScreenUtil.getScreenHeight(ScreenShare.getInstance().getContext());
        mScreenWidth = ScreenUtil.getScreenWidth(ScreenShare.getInstance().getContext());
    }

    /**
     * 业务层回收
     */
    public void stop() {
        if (null != mVideoHwDecoder) {
            mVideoHwDecoder.stop();
            mVideoHwDecoder.release();
        }
        // The service is stopped even when no decoder was ever created.
        mService.stop();
    }

    /**
     * 接收到触屏事件
     *
     * @param event 触控事件
     */
    public void onTouchEvent(MotionEvent event) {
        // 坐标换算为屏幕比例
        int actionIndex = event.getActionIndex();
        // These are fractions for the pointer that caused the action. For example, x = 540 on a
        // 1080-wide screen gives 0.5. Only down and up use them; move recomputes them for each
        // pointer.
        float xInScale = event.getX(actionIndex) / mScreenWidth;
        float yInScale = event.getY(actionIndex) / mScreenHeight;
        // 防止小数点越界
        xInScale = getReasonableScale(xInScale);
        yInScale = getReasonableScale(yInScale);
        // The masked action drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger changed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The pointer id, not the index, names the finger on the remote side, because
                // indices shift as other fingers lift.
                int pointId = event.getPointerId(event.getActionIndex());
                sendPointDown(xInScale, yInScale, pointId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A MOVE event names no single pointer, so every active pointer's position is
                // sent, each scaled and clamped separately.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pointId = event.getPointerId(i);
                    sendPointMove(getReasonableScale(event.getX(i) / mScreenWidth),
                            getReasonableScale(event.getY(i) / mScreenHeight), pointId);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int pointId = event.getPointerId(event.getActionIndex());
                sendPointUp(xInScale, yInScale, pointId);
                break;
            }
            // Other actions, such as CANCEL, send nothing to the service.
            default:
                break;
        }
    }

    /**
     * 初始化收到的数据图像
     *
     * @param surface 实体
     */
    public void initSurface(Surface surface) {
        mVideoHwDecoder = new AsyncHwVideoDecoder();
        // The surface is set before start so the decoder has its output target when decoding
        // begins.
        mVideoHwDecoder.setSurface(surface);
        mVideoHwDecoder.start(new VideoDecoder.StartCallback() {

            // This runs just before the decoder starts, telling the service the receiver is ready
            // for frames.
            @Override
            public void onBeforeStart() {
                // 解码器启动前通知服务
                mService.notifyDecoderStart();
            }
        });
    }

    /**
     * This needs initSurface first; otherwise mVideoHwDecoder is null and this call throws
     * NullPointerException.
     */
    public void setDecoderEventListener(VideoDecoder.DecoderListener decoderEventListener) {
        mVideoHwDecoder.setListener(decoderEventListener);
    }

    /**
     * 手指按下
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param pointId id
     */
    public void sendPointDown(float x, float y, int pointId) {
        // x and y are expected as 0..1 fractions of the screen, as onTouchEvent produces.
        mService.sendPointDown(x, y, pointId);
    }

    /**
     * 手指抬起
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param pointId id
     */
    public void sendPointUp(float x, float y, int pointId) {
        mService.sendPointUp(x, y, pointId);
    }

    /**
     * 手指滑动
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param pointId id
     */
    public void sendPointMove(float x, float y, int pointId) {
        mService.sendPointMove(x, y, pointId);
    }

    /**
     * 请求远程白板后退
     */
    public void requestRemoteDoBack() {
        mService.requestBack();
    }

    /**
     * 请求远程白板Home
     */
    public void requestRemoteDoHome() {
        mService.requestHome();
    }

    /**
     * 请求远程白板显示任务列表
     */
    public void requestRemoteDoTask() {
        mService.requestTask();
    }

    /**
     * 请求远程白板标注
     */
    public void requestRemoteDoAnnotation() {
        mService.requestAnnotation();
    }

    public void requestRemoteDoSidebar() {
        mService.requestSidebar();
    }

    /**
     * 请求退出远控
     */
    public void requestExitRemoteControl() {
        mService.requestExitRemoteControl();
    }

    /**
     * 请求远程白板支持功能
     */
    public void requestRemoteControlFeatures() {
        mService.requestRemoteControlFeatures();
    }

    /**
     * true opens touch forwarding on the service and false closes it.
     */
    public void openTouch(boolean isOpen) {
        if (isOpen) {
            mService.openTouch();
        } else {
            mService.closeTouch();
        }
    }

    /**
     * 请求远程控制
     */
    public void requestRemoteControl() {
        mService.sendRemoteControlRequest();
    }

    /**
     * 请求强行远程控制
     */
    public void requestForceRemoteControl() {
        mService.requestForceRemoteControl();
    }

    /**
     * Frames that arrive before initSurface has created a decoder are discarded.
     */
    @Override
    public void onReceiveData(VideoFrame frame) {
        if (null != mVideoHwDecoder) {
            mVideoHwDecoder.addFrame(frame);
        }
    }

    /**
     * This and the following result callbacks forward to the listener only when one is set, and
     * otherwise do nothing.
     */
    @Override
    public void onRemoteControlReplace() {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlReplace();
        }
    }

    @Override
    public void onRemoteControlOccupied(String fromName) {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlOccupied(fromName);
        }
    }

    @Override
    public void onRemoteControlSuccess() {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlSuccess();
        }
    }

    @Override
    public void onRemoteControlFail() {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlFail();
        }
    }

    @Override
    public void onRemoteControlResult(int result) {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlResult(result);
        }
    }

    /**
     * The JSON is parsed only when a listener exists. Any parse exception is logged and swallowed,
     * and the listener is then not called.
     */
    @Override
    public void onRemoteControlFeatures(String features) {
        if (mOnRemoteControlListener != null) {
            try {
                Logger.d(TAG, "onRemoteControlFeatures  " + features);
                Gson gson = new Gson();
                RemoteControlFeature feature = gson.fromJson(features, RemoteControlFeature.class);
                mOnRemoteControlListener.onRemoteControlFeatures(feature);
            } catch (Exception e) {
                Logger.d(TAG, "onRemoteControlFeatures error " + e.toString());
            }
        }
    }

    /**
     * Clamps into [0, 1]: 1.4 becomes 1, -0.3 becomes 0, and 0.25 stays the same.
     */
    private float getReasonableScale(float scale) {
        return Math.max(0, Math.min(1, scale));
    }
}
