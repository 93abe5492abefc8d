/*
 * Through notify, a decoder controller goes back to native code for this request.
 */
package com.evrebex.maxhub.crcp.video.receiver;

public class ResponsMirror {
	private long instance;
	public native void notify(final IDecoderController decoder);
}
