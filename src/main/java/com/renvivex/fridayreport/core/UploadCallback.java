/*
 * Receives upload outcomes: a full cache, or a result with uploaded events.
 */
package com.renvivex.fridayreport.core;

import java.util.List;

public interface UploadCallback {
    void onCacheFull();

    void onFinish(int result, List<String> uploadEvents);
}
