/*
 * Holds a static padding that ViewfinderView halves for its default frame size.
 */
package com.evrebex.maxhub.mobile.ui.qrcode.dimen;

public class Dimens {

  public static int padding;

}
