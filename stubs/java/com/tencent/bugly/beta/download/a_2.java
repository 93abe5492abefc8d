/*
 * Stand-in for Bugly's download manager, under the name a_2 that UpdateHandler casts to; this
 * stand-in has none (each DownloadTask runs itself).
 */
package com.tencent.bugly.beta.download;

public class a_2 {
}
