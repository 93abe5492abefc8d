package com.renvivex.fridayreport.core;

/**
 * Source of the stored events an upload sends: it hands out the next file's events and deletes
 * the files already handed out.
 */
public interface Uploader {
    void deleteConsumedFiles();

    void setCallback(UploadCallback callback);

    void requestEvents();
}
