/*
 * Integer codes for the kinds of media file, with -1 meaning none.
 */
package com.evrebex.maxhub.screensharesdk.common.base;

public interface BaseFile {
    int TYPE_IDLE = -1;
    int TYPE_ALBUM = 0;
    int TYPE_VIDEO = 1;
    int TYPE_AUDIO = 2;
    int TYPE_PHOTO = 3;
    int TYPE_FILE = 4;
}
