/*
 * Public holder for the camera's picture and preview dimensions.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

public class CameraSizes {
    public int pictureWidth;
    public int pictureHeight;
    public int previewWidth;
    public int previewHeight;
}
