package com.renvivex.fridayreport.core;

/**
 * Contract for a single upload job that can be started and cancelled.
 */
public interface Uploader {
    void start();

    void setCallback(UploadCallback callback);

    void cancel();
}
