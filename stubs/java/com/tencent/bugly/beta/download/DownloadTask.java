/*
 * Stand-in for Bugly's download task (see Beta): copies the update's APK from the update source to
 * its save file on a thread of its own, going on from what a stopped run saved. Status: 0 not
 * started, 1 done (the saved file has the source's length and MD5), 2 downloading, 3 stopped,
 * 4 failed. Listener calls are posted to the main thread: onReceive as data comes, then
 * onCompleted or onFailed; after onCompleted, Beta's upgrade state listener gets
 * onDownloadCompleted.
 */
package com.tencent.bugly.beta.download;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {

    private final URL source;
    private final File saveFile;
    private final long totalLength;
    private final String md5;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int status;
    private volatile long savedLength;
    private volatile boolean stopRequested;
    private Thread worker;

    /** Reads the source once for its length and MD5; a save file that already matches is done. */
    public DownloadTask(URL source, File saveFile) throws IOException {
        this.source = source;
        this.saveFile = saveFile;
        long[] length = new long[1];
        try (InputStream in = source.openStream()) {
            md5 = md5(in, length);
        }
        totalLength = length[0];
        savedLength = Math.min(saveFile.length(), totalLength);
        if (isSaveFileComplete()) {
            status = 1;
        }
    }

    public int getStatus() {
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public String getMD5() {
        return md5;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null) {
            ((CopyOnWriteArrayList<DownloadListener>) listeners).addIfAbsent(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Starts the copy, or lets it go on, unless it is done. */
    public synchronized void download() {
        if (status == 2 && !stopRequested) {
            return;
        }
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (status == 1) {
            return;
        }
        status = 2;
        stopRequested = false;
        worker = new Thread(this::copy, "beta-download");
        worker.start();
    }

    /** Makes a running copy stop after its current block. */
    public void stop() {
        stopRequested = true;
    }

    private void copy() {
        try {
            File dir = saveFile.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            long saved = saveFile.length() <= totalLength ? saveFile.length() : 0;
            try (InputStream in = source.openStream();
                 OutputStream out = new FileOutputStream(saveFile, saved > 0)) {
                skipFully(in, saved);
                savedLength = saved;
                byte[] buffer = new byte[64 * 1024];
                for (int n; !stopRequested && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    savedLength += n;
                    mainHandler.post(() -> {
                        for (DownloadListener listener : listeners) {
                            listener.onReceive(this);
                        }
                    });
                }
            }
            if (stopRequested) {
                status = 3;
                return;
            }
            if (!isSaveFileComplete()) {
                saveFile.delete();
                savedLength = 0;
                throw new IOException("the saved file differs from the source");
            }
            status = 1;
            mainHandler.post(() -> {
                for (DownloadListener listener : listeners) {
                    listener.onCompleted(this);
                }
                if (Beta.upgradeStateListener != null) {
                    Beta.upgradeStateListener.onDownloadCompleted(false);
                }
            });
        } catch (IOException e) {
            status = 4;
            mainHandler.post(() -> {
                for (DownloadListener listener : listeners) {
                    listener.onFailed(this, -1, e.getMessage());
                }
            });
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new IOException("the source is shorter than the saved file");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private boolean isSaveFileComplete() throws IOException {
        if (saveFile.length() != totalLength) {
            return false;
        }
        try (InputStream in = new FileInputStream(saveFile)) {
            return md5(in, new long[1]).equals(md5);
        }
    }

    /** The stream's MD5 in lower-case hex; length[0] gets the number of bytes read. */
    private static String md5(InputStream in, long[] length) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[64 * 1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            digest.update(buffer, 0, n);
            length[0] += n;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
