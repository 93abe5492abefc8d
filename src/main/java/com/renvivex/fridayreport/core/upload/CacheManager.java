/*
 * Collects events from accept and stores them on disk for later upload. Crash events each go to a
 * new file in the crash directory. Other events wait in memory until five are queued, then are
 * appended to a rolling cache file that is replaced once it reaches 10 KB or has been handed out.
 * Each record is written as Base64 of its JSON followed by a comma, and readLinesFromFile splits
 * on those commas to decode it. requestEvents flushes the queue, then passes one crash file (or,
 * failing that, one cache file) to the callback and records it in consumedFiles until
 * deleteConsumedFiles removes it.
 */
package com.renvivex.fridayreport.core.upload;

import android.content.Context;

import com.renvivex.fridayreport.util.Base64Codec;
import com.renvivex.fridayreport.util.FileUtils;
import com.renvivex.fridayreport.util.IoUtils;
import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.core.AppContextProvider;
import com.renvivex.fridayreport.core.EventSink;
import com.renvivex.fridayreport.core.UploadCallback;
import com.renvivex.fridayreport.core.Uploader;
import com.renvivex.fridayreport.core.event.CrashEvent;
import com.renvivex.fridayreport.core.event.JsonSerializable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Buffers events in memory, persists them as files and hands those files out for upload.
 * requestEvents() hands out the next file and deleteConsumedFiles() deletes the files already handed
 * out.
 */
public class CacheManager implements EventSink, Uploader {

    private File cacheDir;
    private File crashDir;
    private File cacheFile;
    private ArrayList<JsonSerializable> pendingEvents;
    private UploadCallback callback;
    /**
     * Set to the lastModified time of the cache file most recently handed out. Cache files
     * modified at or before it count as expired, so later events go to a new file rather than the
     * one being uploaded. Starts at 0.
     */
    private volatile long cutoffTime = 0;
    /**
     * Files handed out by requestEvents(). They stay on disk until deleteConsumedFiles() deletes
     * them, so an upload that does not complete leaves its data in place.
     */
    private HashSet<File> consumedFiles;

    /**
     * initDirs may find no Context and leave the directories null; createFileIfMissing calls it
     * again before each new file.
     */
    public CacheManager() {
        initDirs();
        this.pendingEvents = new ArrayList<>(5);
        this.consumedFiles = new HashSet<>();
    }

    /**
     * Returns true if the directory already exists, otherwise the result of mkdirs.
     */
    private boolean ensureDir(File dir) {
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            Logger.info("创建目录|" + dir.getName() + "|" + created);
            return created;
        } else {
            return true;
        }
    }

    @Override
    public void accept(Object event) {
        if (event instanceof CrashEvent) {
            this.onCrashEvent((CrashEvent) event);
        } else if (event instanceof JsonSerializable) {
            this.onCommonEvent((JsonSerializable) event);
        }
    }

    /**
     * The crash gets a file of its own, and the flush that follows writes any queued common events
     * to disk as well.
     */
    private void onCrashEvent(CrashEvent event) {
        File crashFile = this.newCrashFile();
        this.saveEventToFile(event, crashFile);
        flushEvents();
    }

    private void onCommonEvent(JsonSerializable custom) {
        synchronized (pendingEvents) {
            pendingEvents.add(custom);
        }

        // The size is read outside the lock. Reaching five queued events triggers a flush and then
        // a size check that may call onCacheFull.
        if (pendingEvents.size() >= 5) {
            this.flushEvents();
            checkCacheSize();
        }
    }

    /**
     * The limit is 50 * 1024 = 51200 bytes per directory, and the first directory over it fires
     * onCacheFull. For example, a 30 KB cache directory and a 60 KB crash directory pass the first
     * check and fire on the second. Without a callback, nothing is measured.
     */
    private void checkCacheSize() {
        if (callback == null) {
            Logger.warn("callBack = null", null);
            return;
        }

        long cacheSize = FileUtils.getFolderSize(this.cacheDir);
        long cacheSizeInKB = cacheSize / 1024L;
        Logger.debug("cache size = " + cacheSizeInKB + "KB");

        if (cacheSize >= 50 * 1024) {
            this.callback.onCacheFull();
            return;
        }

        cacheSize = FileUtils.getFolderSize(this.crashDir);
        cacheSizeInKB = cacheSize / 1024L;
        Logger.debug("crash file size = " + cacheSizeInKB + "KB");

        if (cacheSize >= 50 * 1024) {
            this.callback.onCacheFull();
            return;
        }
    }

    /**
     * currentCacheFile is evaluated again for each event, so a file that passes 10 KB partway
     * through a batch is replaced by a new one for the remaining events.
     */
    public void flushEvents() {
        Logger.debug("consumeCustomEvents cache all events|" + this.pendingEvents.size());
        for (JsonSerializable event : this.drainEvents()) {
            saveEventToFile(event, this.currentCacheFile());
        }

    }

    /**
     * Keeps appending to the same file until it is null, expired by cutoffTime, or at least 10 KB,
     * and then creates a new one.
     */
    private File currentCacheFile() {
        if (isCacheFileUsable(this.cacheFile)) {
            return this.cacheFile;
        } else {
            this.cacheFile = this.newCacheFile();
            return this.cacheFile;
        }
    }

    private boolean isCacheFileUsable(File file) {
        return file != null && !isExpired(file) && isSmallFile(file);
    }

    /**
     * Copies and clears under the list's lock, so events added while the copy is being written
     * land in the next batch and none are written twice.
     */
    private synchronized ArrayList<JsonSerializable> drainEvents() {
        ArrayList<JsonSerializable> results;
        synchronized (pendingEvents) {
            results = new ArrayList<>(this.pendingEvents);
            this.pendingEvents.clear();
        }

        return results;
    }

    /**
     * Opens the file in append mode, so each call adds one record followed by the comma that
     * readLinesFromFile splits on. Errors are only logged, and that event is lost.
     */
    public static void appendToFile(String str, File file) {
        FileWriter writer = null;
        BufferedWriter bw = null;
        try {
            writer = new FileWriter(file, true);
            bw = new BufferedWriter(writer);
            byte[] encode = Base64Codec.encodeBase64(str);
            str = new String(encode);
            bw.write(str);
            bw.write(',');
            bw.flush();
        } catch (Exception e) {
            Logger.warn("strToFile", e);
        } finally {
            IoUtils.closeQuietly(bw);
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Reads one char at a time. Each comma closes a record, which is decoded and added to the
     * list, and any text after the last comma is discarded. A missing file gives an empty list. An
     * error partway through returns the records decoded before it.
     */
    public static List<String> readLinesFromFile(File file) {
        List<String> list = new ArrayList();
        FileReader reader = null;
        BufferedReader bufferReader = null;
        try {
            reader = new FileReader(file);
            bufferReader = new BufferedReader(reader);

            StringBuilder sb = new StringBuilder();

            int i;
            while ((i = bufferReader.read()) != -1) {
                char c = (char) i;
                if (',' != c) {
                    sb.append(c);
                    continue;
                }

                String str = Base64Codec.decodeBase64(sb.toString().getBytes());
                list.add(str);
                // reset
                sb = new StringBuilder();
            }
        } catch (Exception e) {
            Logger.warn("fileToStrs", e);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(bufferReader);
        }

        return list;
    }

    /**
     * If toJsonString or the write fails, the failure is logged and the event is not stored.
     */
    private void saveEventToFile(JsonSerializable event, File file) {
        try {
            String jsonStr = event.toJsonString();
            Logger.debug("saveToFile file=" + file.getName() + "|jsonStr=" + jsonStr);
            appendToFile(jsonStr, file);
        } catch (Exception e) {
            Logger.warn("saveToFile", e);
        }
    }

    /**
     * Trims the directory before adding to it. The name carries the current time in milliseconds,
     * and an existing file of that name is reused rather than replaced.
     */
    private File newCacheFile() {
        trimDirectory(this.cacheDir);
        String cacheFileName = "cache-" + System.currentTimeMillis();
        File cacheFile = new File(this.cacheDir, cacheFileName);
        this.createFileIfMissing(cacheFile);

        return cacheFile;
    }

    private File newCrashFile() {
        trimDirectory(this.crashDir);
        String crashFileName = "crash-" + System.currentTimeMillis();
        File crashFile = new File(this.crashDir, crashFileName);
        this.createFileIfMissing(crashFile);

        return crashFile;
    }

    /**
     * initDirs runs first so that directories which were never created, or have since been
     * removed, are restored before createNewFile.
     */
    private void createFileIfMissing(File file) {
        if (!file.exists()) {
            try {
                this.initDirs();
                boolean result = file.createNewFile();
                Logger.warn("genNewFile|" + file.getName() + "|" + result, null);
            } catch (IOException e) {
                Logger.warn("genNewFile", e);
            }
        }

    }

    /**
     * Returns early while the cache directory exists. Otherwise both directories are rebuilt under
     * the app's private files directory.
     */
    private void initDirs() {
        if (this.cacheDir != null && this.cacheDir.exists()) {
            return;
        }

        Context context = AppContextProvider.getContext();
        if (context == null) {
            Logger.warn("context = null", null);
            return;
        }

        File appRootDir = context.getFilesDir();
        this.cacheDir = new File(appRootDir, "friday_cache");
        if (!this.cacheDir.exists()) {
            this.ensureDir(this.cacheDir);
        }

        this.crashDir = new File(appRootDir, "friday_crash");
        if (!this.crashDir.exists()) {
            this.ensureDir(this.crashDir);
        }

    }

    /**
     * The threshold is 10 * 1024 = 10240 bytes.
     */
    private boolean isSmallFile(File file) {
        return file.length() < 10 * 1024;
    }

    /**
     * The comparison is <=, so a file whose modified time equals the cutoff also counts as
     * expired.
     */
    private boolean isExpired(File file) {
        return file.lastModified() <= cutoffTime;
    }

    /**
     * Once the directory exceeds 5 * 1024 * 1024 = 5242880 bytes, one file chosen by
     * getTimeSortedFile is deleted. Only one file goes per call, so a directory far over the limit
     * shrinks by one file each time a new file is created.
     */
    private static void trimDirectory(File dir) {
        if (dir == null) {
            return;
        }

        long size = FileUtils.getFolderSize(dir);
        long sizeInKb = size / 1024L;
        Logger.debug("dir = " + dir.getName() + "|cache size = " + sizeInKb + "KB");

        if (size > 5 * 1024 * 1024) {
            File file = FileUtils.getTimeSortedFile(dir, true);
            if (file == null) {
                return;
            }
            boolean delete = file.delete();
            if (delete) {
                Logger.debug("clean older cache file.name = " + file.getName());
            }
        }
    }

    /**
     * Flushing first puts queued events into a file that the pick can choose.
     */
    @Override
    public void requestEvents() {
        this.flushEvents();
        if (this.callback == null) {
            Logger.warn("callBack = null", null);
            return;
        }

        // Crash files take priority. Cache files are read only when no crash file exists, and
        // then only their result reaches the callback.
        if (this.requestCrashEvent(this.callback)) {
            return;
        }
        this.requestCacheEvent(this.callback);
    }

    @Override
    public void setCallback(UploadCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Reports 1002 when no cache file exists. cutoffTime is set before reading so that flushes
     * stop appending to this file. The file joins consumedFiles even when it yields no records, so
     * the retry after a 1003 deletes it.
     */
    private void requestCacheEvent(UploadCallback callBack) {
        File file = this.pickCacheFile();
        if (file == null) {
            callBack.onFinish(1002, null);
            return;
        }

        this.cutoffTime = file.lastModified();
        Logger.info("requestEvent|filename|" + file.getName());
        this.consumedFiles.add(file);
        List<String> eventList = CacheManager.readLinesFromFile(file);
        if (eventList.isEmpty()) {
            callBack.onFinish(1003, null);
            return;
        }
        callBack.onFinish(1001, eventList);
    }

    /**
     * Returns true whenever a crash file was found, including one that yields no records, so cache
     * files wait until every crash file has been handled.
     */
    private boolean requestCrashEvent(UploadCallback callBack) {
        File file = this.pickCrashFile();
        if (file == null) {
            return false;
        }

        Logger.info("requestCrash|filename|" + file.getName());
        this.consumedFiles.add(file);
        List<String> eventList = CacheManager.readLinesFromFile(file);
        if (eventList.isEmpty()) {
            callBack.onFinish(1003, null);
            return true;
        }
        callBack.onFinish(1001, eventList);
        return true;
    }

    @Override
    public void deleteConsumedFiles() {
        for (File file : this.consumedFiles) {
            boolean deleted = file.delete();
            Logger.debug("cleanCache|" + file.getName() + "|deleted|" + deleted);
        }
        this.consumedFiles.clear();
    }

    private File pickCacheFile() {
        return FileUtils.getTimeSortedFile(this.cacheDir, true);
    }

    private File pickCrashFile() {
        return FileUtils.getTimeSortedFile(this.crashDir, true);
    }

}
