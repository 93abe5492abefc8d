/*
 * Stand-in for Bugly's description of an available update (see Beta), with the fields the app
 * reads.
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String versionName;
    public String newFeature;
    /** The APK's MD5, in lower-case hex. */
    public String apkMd5;
    /** The APK's size in bytes. */
    public long fileSize;
}
