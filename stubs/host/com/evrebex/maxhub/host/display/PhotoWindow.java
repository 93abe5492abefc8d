/*
 * Stand-in for the display's photo window, which both display stand-ins use: it fetches the photo
 * a phone serves over HTTP and shows it if its bytes are an image (a JPEG, PNG, BMP or GIF that
 * decodes), follows the zoom (scale and the photo point at its centre), and closes. A photo needs
 * a free window: the display shares at most the count it is made with at once, and
 * setWindowsInUse gives how many the display's other shares take.
 */
package com.evrebex.maxhub.host.display;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class PhotoWindow {
    /** How a show ends, as the old protocol's MediaStatusResponse.resultType tells it. */
    public static final int SHOWN = 1;
    public static final int FAILED = -100;
    public static final int NO_WINDOW = -101;

    private final int maxWindows;
    private final List<byte[]> shown = new CopyOnWriteArrayList<>();
    private final List<double[]> zooms = new CopyOnWriteArrayList<>();
    private volatile boolean open;
    private volatile int windowsInUse;

    public PhotoWindow(int maxWindows) {
        this.maxWindows = maxWindows;
    }

    /** Fetches the photo at the URL and shows it; answers SHOWN, FAILED or NO_WINDOW. */
    public int show(String url) {
        if (!open && windowsInUse >= maxWindows) {
            return NO_WINDOW;
        }
        byte[] photo;
        try {
            photo = DisplayPlayer.fetch(url);
            if (ImageIO.read(new ByteArrayInputStream(photo)) == null) {
                return FAILED;
            }
        } catch (IOException e) {
            return FAILED;
        }
        shown.add(photo);
        zooms.clear();
        open = true;
        return SHOWN;
    }

    /** The photo is shown at the scale with the point (centerX, centerY) at the window's centre. */
    public void zoom(double scale, double centerX, double centerY) {
        zooms.add(new double[] {scale, centerX, centerY});
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /** The bytes of each photo shown, in order. */
    public List<byte[]> shown() {
        return shown;
    }

    /** The zooms of the photo shown now, each {scale, centerX, centerY}. */
    public List<double[]> zooms() {
        return zooms;
    }

    public void setWindowsInUse(int windows) {
        windowsInUse = windows;
    }
}
