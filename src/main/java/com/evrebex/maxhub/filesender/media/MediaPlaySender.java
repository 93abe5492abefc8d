/*
 * Sends media-playback commands through a native service. init registers an OnMediaPlayListener
 * for events coming back, and sendMediaShowCommand tells the receiver which HTTP URL to play. The
 * other send methods control volume, start, pause, seek progress and exit, each passing straight
 * to its native counterpart.
 */
package com.evrebex.maxhub.filesender.media;

import android.net.Uri;

import com.evrebex.maxhub.crcp.Service;

public class MediaPlaySender extends Service
{
    /**
     * Loads the shared native library before any native method of this class can run.
     */
    static
    {
        System.loadLibrary("file_transfer_android");
    }

    @Override
    protected long createNativeInstance(Object... args)
    {
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance()
    {
        nativeReleaseNativeInstance();
    }

    public void init(OnMediaPlayListener onMediaShowListener)
    {
        nativeInit(onMediaShowListener);
    }

    public void sendMediaShowCommand(String receiverIp, int receiverSocketPort, String path, String fileName, int
            mediaType)
    {

        String uri = "http://" + receiverIp + ":" + receiverSocketPort + "/" + path;
        uri = Uri.encode(uri).replace("%3A", ":").replace("%2F", "/");

        nativeSendMediaShowCommand(receiverSocketPort, uri, fileName, mediaType);
    }

    public void sendChangeVolumeCommand(int volume)
    {
        nativeSendChangeVolumeCommand(volume);
    }

    public void sendMediaStartCommand()
    {
        nativeSendMediaStartCommand();
    }

    public void sendMediaPauseCommand()
    {
        nativeSendMediaPauseCommand();
    }

    public void sendMediaProgressCommand(double progress)
    {
        nativeSendMediaProgressCommand(progress);
    }

    public void sendExitMediaCommand()
    {
        nativeSendExitMediaCommand();
    }

    private native long nativeCreateNativeInstance();

    private native void nativeReleaseNativeInstance();

    private native void nativeInit(OnMediaPlayListener onMediaShowListener);

    private native void nativeSendMediaShowCommand(int port, String uri, String name, int mediaType);

    private native void nativeSendChangeVolumeCommand(int volume);

    private native void nativeSendMediaStartCommand();

    private native void nativeSendMediaPauseCommand();

    private native void nativeSendMediaProgressCommand(double progress);

    private native void nativeSendMediaPlayRequest();

    private native void nativeSendExitMediaCommand();

    public static String getServiceName()
    {
        return "media_transfer.s";
    }
}
