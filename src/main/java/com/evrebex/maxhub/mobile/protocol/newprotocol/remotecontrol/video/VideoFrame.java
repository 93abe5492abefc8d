/*
 * A PayloadData for video whose no-argument constructor allocates 1,048,576 bytes, equal to the
 * decoder's maximum input size.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video;

import java.io.Serializable;

public class VideoFrame extends PayloadData implements Serializable {

  private final static int DEFAULT_VIDEO_SIZE = 1024 * 1024;

  public VideoFrame() {
    this(DEFAULT_VIDEO_SIZE);
  }

  public VideoFrame(int length) {
    super(length);
  }

}
