package com.evrebex.maxhub.crcp.video.receiver;

/**
 * Small mirror video receiver service listener, to notify the video status.
 */
public interface VideoReceiverListener {

    /**
     * Video play.
     *
     * @param from the stream from
     */
    void onPlay(String from);

    /**
     * Video pause.
     *
     * @param from the stream from
     */
    void onPause(String from);

    /**
     * Video teardown.
     *
     * @param from the stream from
     */
    void onTeardown(String from);

    /**
     * An error occurs.
     *
     * @param from    which stream
     * @param errCode the error code
     */
    void onError(String from, int errCode);
}
