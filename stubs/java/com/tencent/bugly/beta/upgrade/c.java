/*
 * Stand-in for Bugly's upgrade manager, under the shrunk name c that UpdateHandler reaches by
 * reflection through its instance a. This stand-in keeps its state in Beta and DownloadTask, so
 * the manager has no fields for that reflection to find.
 */
package com.tencent.bugly.beta.upgrade;

public class c {
    public static c a = new c();
}
