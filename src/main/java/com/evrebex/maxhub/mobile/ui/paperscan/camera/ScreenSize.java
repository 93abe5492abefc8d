/*
 * Static screen dimensions that CameraManager reads for focus areas and size selection.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

public class ScreenSize {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
}
