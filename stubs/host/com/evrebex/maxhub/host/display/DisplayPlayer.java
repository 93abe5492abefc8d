/*
 * Stand-in for the display's media player, to which both display stand-ins hand a phone's video
 * or audio: it opens a window for the file unless the display's windows are all in use, fetches
 * the file over HTTP from the address it is given (the phone's HttpServer), and plays it at a
 * constant bitrate (BYTES_PER_SECOND: a file lasts as long as its size says), reporting as a player
 * does: playing, paused, the play time in whole seconds as it passes, and the end. Seek takes a
 * fraction of the duration, volume a step; stop closes the window.
 */
package com.evrebex.maxhub.host.display;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DisplayPlayer {
    /** 8 kbit/s: a file of n bytes plays n ms. */
    public static final int BYTES_PER_SECOND = 1000;
    /** The answers to a show: shown, the file could not be had, no window free. */
    public static final int SHOWN = 1;
    public static final int FAILED = -100;
    public static final int OUT_OF_RANGE = -101;
    private static final long TICK_MS = 100;

    public enum State { IDLE, LOADED, PLAYING, PAUSED, ENDED, STOPPED }

    /** What the player tells the phone that asked for the show. */
    public interface Reports {
        void playing();

        void paused();

        void playTime(int seconds);

        void ended();
    }

    private final int maxWindows;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "display-player");
        thread.setDaemon(true);
        return thread;
    });
    private volatile int windowsInUse;
    private State state = State.IDLE;
    private byte[] file;
    private String name;
    private int shows;
    private int volume = 50;
    private long positionMs;
    private long playingSince;
    private int reportedSecond;
    private Reports reports;
    private ScheduledFuture<?> ticks;

    public DisplayPlayer(int maxWindows) {
        this.maxWindows = maxWindows;
    }

    /** The windows that other sources hold on the display. */
    public void setWindowsInUse(int windows) {
        windowsInUse = windows;
    }

    /** Opens a window for the file at the URL and fetches it; SHOWN, FAILED or OUT_OF_RANGE. */
    public int show(String url, String name, Reports reports) {
        stop();
        if (windowsInUse >= maxWindows) {
            return OUT_OF_RANGE;
        }
        byte[] fetched;
        try {
            fetched = fetch(url);
        } catch (IOException e) {
            return FAILED;
        }
        synchronized (this) {
            this.file = fetched;
            this.name = name;
            this.reports = reports;
            shows++;
            positionMs = 0;
            reportedSecond = -1;
            state = State.LOADED;
            ticks = clock.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        }
        return SHOWN;
    }

    public synchronized void play() {
        if (state == State.LOADED || state == State.PAUSED) {
            playingSince = System.currentTimeMillis();
            state = State.PLAYING;
            reports.playing();
        }
    }

    public synchronized void pause() {
        if (state == State.PLAYING) {
            positionMs = positionMs();
            state = State.PAUSED;
            reports.paused();
        }
    }

    /** Moves to the fraction (0 to 1) of the duration. */
    public synchronized void seek(double fraction) {
        if (file != null && state != State.ENDED) {
            positionMs = (long) (Math.max(0, Math.min(1, fraction)) * durationMs());
            playingSince = System.currentTimeMillis();
        }
    }

    public synchronized void changeVolume(int step) {
        volume = Math.max(0, Math.min(100, volume + step));
    }

    /** Closes the window, as the phone's exit does. */
    public synchronized void stop() {
        if (ticks != null) {
            ticks.cancel(false);
            ticks = null;
        }
        if (file != null && state != State.ENDED) {
            positionMs = positionMs();
            state = State.STOPPED;
        }
    }

    private synchronized void tick() {
        if (state != State.PLAYING) {
            return;
        }
        long position = Math.min(positionMs(), durationMs());
        if ((int) (position / 1000) != reportedSecond) {
            reportedSecond = (int) (position / 1000);
            reports.playTime(reportedSecond);
        }
        if (position >= durationMs()) {
            positionMs = position;
            state = State.ENDED;
            ticks.cancel(false);
            reports.ended();
        }
    }

    /** The file at the URL, whole (an IOException unless the server answers 200 with all its bytes). */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                }
            }
            if (connection.getContentLengthLong() != bytes.size()) {
                throw new IOException(url + ": " + bytes.size() + " of " + connection.getContentLengthLong() + " bytes");
            }
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private long durationMs() {
        return file.length * 1000L / BYTES_PER_SECOND;
    }

    public synchronized long positionMs() {
        return state == State.PLAYING ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    /** The play time last reported, in seconds (0 before the first). */
    public synchronized int playTime() {
        return Math.max(0, reportedSecond);
    }

    public synchronized State state() {
        return state;
    }

    /** The file last shown, as fetched. */
    public synchronized byte[] file() {
        return file;
    }

    public synchronized String name() {
        return name;
    }

    /** How many files it has been asked to show and fetched. */
    public synchronized int shows() {
        return shows;
    }

    public synchronized int volume() {
        return volume;
    }
}
