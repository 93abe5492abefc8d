/*
 * Declares remote input: RemoteTouchListener sends touch, scroll and key events and stops input,
 * while RemoteControlCallback, registered through setRemoteInputListener, receives results,
 * occupancy and replacement notices, features and VideoFrame data.
 */
package com.evrebex.maxhub.mobile.protocol.base;

import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video.VideoFrame;

public class RemoteControlContract {

    public interface RemoteTouchListener {
        /**
         * touchDown and touchMove carry coordinates and a pointer id; touchUp carries neither.
         */
        void touchDown(float x, float y, int pointId);

        void touchUp();

        void touchMove(float x, float y, int pointId);

        void setRemoteInputListener(RemoteControlCallback remoteControlCallback);

        void keyBack();

        void touchScroll(float x, float y, int scroll);

        void keyHome();

        void keyMenu();

        void keyPower();

        void keyVolumeUp();

        void keyVolumeDown();

        void keyEnter();

        void keyDelete();

        void keyUp();

        void keyDown();

        void keyMenuToggle();

        void stopRemoteInput();
    }

    public interface RemoteControlCallback {
         void onRemoteControlSuccess();

         void onRemoteControlFail();

         /**
          * Delivers received data as VideoFrame objects.
          */
         void onReceiveData(VideoFrame videoFrame);

         void onRemoteControlResult(int type);

         void onRemoteControlReplace();

         void onRemoteControlOccupied(String name);

         void onRemoteControlFeatures(String deviceName);
    }
}
