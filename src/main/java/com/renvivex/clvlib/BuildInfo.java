/*
 * Constants fixed for a release build with debugging off and no flavor.
 */
package com.renvivex.clvlib;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvivex.clvlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0";
}
