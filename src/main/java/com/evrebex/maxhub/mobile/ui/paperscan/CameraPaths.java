package com.evrebex.maxhub.mobile.ui.paperscan;

import android.os.Environment;

/**
 * Where the document scan saves its pages: a folder of the phone's camera pictures, ending with
 * '/', so a file name can follow it directly.
 */
public class CameraPaths {
    public static String cameraSavePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/ScreenShare/";
}
