/*
 * Two constants that name the processing modes.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

public enum ProcessMode {
    DETECT_PAPER,
    NHANCE_XX_FOR_CUT
}
