/*
 * Width and height pair returned by CodecLimit.getAlignedSize, set once in the constructor and
 * exposed only through getters.
 */
package com.evrebex.maxhub.screensharesdk.common.codec;

public class Size {
    private int width;
    private int height;

    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
