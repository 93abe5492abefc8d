/*
 * Forwards play, pause, teardown, key-frame and aspect requests for a session to native methods.
 * Each public method returns without effect while the native pointer is zero.
 */
package com.evrebex.maxhub.crcp.video.receiver;

public class VideoReceiverController {
	public void playFrom(String sessionId, int reason) {
        // The same guard opens each method: a zero pointer means there is no native counterpart,
        // so the call is skipped silently.
        if (this.instance == 0) return;
		nativePlayFrom(sessionId, reason);
	}
	public void pauseFrom(String sessionId) {
        if (this.instance == 0) return;
		nativePauseFrom(sessionId);
	}
	public void teardownFrom(String sessionId) {
        if (this.instance == 0) return;
		nativeTeardownFrom(sessionId);
	}
	public void requestKeyFrameFrom(String sessionId) {
        if (this.instance == 0) return;
		nativeRequestKeyFrame(sessionId);
	}
	/**
	 * keep and crop go to native code as given, with no range check.
	 */
	public void notifyAspectFrom(String sessionId, int keep, int crop) {
        if (this.instance == 0) return;
		nativeNotifyAspectFrom(sessionId, keep, crop);
	}

	// Native pointer, set by the native side
	private long instance = 0;

	private native void nativePlayFrom(String sessionId, int reason);
	private native void nativePauseFrom(String sessionId);
	private native void nativeTeardownFrom(String sessionId);
	private native void nativeRequestKeyFrame(String sessionId);
	private native void nativeNotifyAspectFrom(String sessionId, int keep, int crop);
}
