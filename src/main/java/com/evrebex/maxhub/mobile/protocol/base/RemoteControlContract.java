/*
 * Declares remote input: RemoteTouchListener sends touch events and control requests and stops the
 * display's video, while RemoteControlCallback, registered through setCallback, receives results,
 * occupancy and replacement notices, features and VideoFrame data.
 */
package com.evrebex.maxhub.mobile.protocol.base;

import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video.VideoFrame;

public class RemoteControlContract {

    public interface RemoteTouchListener {
        /**
         * The point events carry coordinates scaled to 0..1 and a pointer id.
         */
        void sendPointDown(float x, float y, int pointId);

        void sendPointUp(float x, float y, int pointId);

        void sendPointMove(float x, float y, int pointId);

        void setCallback(RemoteControlCallback remoteControlCallback);

        void requestBack();

        void notifyDecoderStart();

        void requestHome();

        void requestTask();

        void requestAnnotation();

        void requestSidebar();

        void requestExitRemoteControl();

        void requestRemoteControlFeatures();

        void openTouch();

        void closeTouch();

        void sendRemoteControlRequest();

        void requestForceRemoteControl();

        void stop();
    }

    public interface RemoteControlCallback {
         void onRemoteControlSuccess();

         void onRemoteControlFail();

         /**
          * Delivers received data as VideoFrame objects.
          */
         void onReceiveData(VideoFrame videoFrame);

         void onRemoteControlResult(int result);

         void onRemoteControlReplace();

         void onRemoteControlOccupied(String name);

         void onRemoteControlFeatures(String features);
    }
}
