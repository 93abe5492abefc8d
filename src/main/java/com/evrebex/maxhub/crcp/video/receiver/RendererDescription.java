package com.evrebex.maxhub.crcp.video.receiver;

/**
 * A plain width and height pair, returned by IDecoderController.getResolution.
 */
public class RendererDescription {
	public int width;
	public int height;
};
