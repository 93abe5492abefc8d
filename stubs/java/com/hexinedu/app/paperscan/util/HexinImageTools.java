/*
 * Stand-in for the paper-scan library's HexinImageTools (native code, not served): a small working
 * replacement that finds a sheet of paper in the frame it is given. The frame's luminance is taken
 * at about 160 pixels along its longer side; Otsu's threshold splits it into bright and dark (an
 * even frame has no page), the largest bright connected region is the page (when it covers at
 * least a twentieth of the frame), and the page's corners are that region's extreme points along
 * the two diagonals, in the order top-left, top-right, bottom-right, bottom-left. Preview frames
 * come as NV21 of the preview size (the camera's default preview format, the luminance plane
 * first), pictures as JPEG.
 * getCorrectedPts gives the preview's corners turned by the preview rotation and scaled to the
 * display's width; enhancePaper maps the page found in the picture onto an upright rectangle.
 */
package com.hexinedu.app.paperscan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class HexinImageTools {

    private static final int SAMPLE_SIDE = 160;
    private static final int MAX_PICTURE_SIDE = 2048;

    private final Context context;
    private int previewWidth;
    private int previewHeight;
    private int pictureWidth;
    private int pictureHeight;
    private int rotateDegree;
    private int previewRotation;
    /** The page's corners in the last preview frame, in its pixels; null when none was found. */
    private Point[] previewCorners;
    private byte[] pictureJpeg;
    /** The page's corners in the last picture, in its pixels; null when none was found. */
    private Point[] pictureCorners;

    public HexinImageTools(Context context) {
        this.context = context;
    }

    public synchronized void setPriviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** The JPEG's own size, read by detectPaperJpeg, takes the place of this one. */
    public synchronized void setPictureSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
    }

    /** The turn, in degrees clockwise, that puts the picture's page upright. */
    public synchronized void setRotateDegree(int degree) {
        rotateDegree = degree;
    }

    /** The turn, in degrees clockwise, with which the preview is shown. */
    public synchronized void setPriveiwRotation(int degree) {
        previewRotation = degree;
    }

    public synchronized void detectPaper(byte[] nv21) {
        previewCorners = null;
        int width = previewWidth;
        int height = previewHeight;
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return;
        }
        int step = Math.max(1, Math.max(width, height) / SAMPLE_SIDE);
        int sampleWidth = width / step;
        int sampleHeight = height / step;
        int[] luma = new int[sampleWidth * sampleHeight];
        for (int y = 0; y < sampleHeight; y++) {
            for (int x = 0; x < sampleWidth; x++) {
                luma[y * sampleWidth + x] = nv21[y * step * width + x * step] & 0xff;
            }
        }
        previewCorners = findCorners(luma, sampleWidth, sampleHeight, step);
    }

    public synchronized void detectPaperJpeg(byte[] jpeg) {
        pictureJpeg = jpeg;
        pictureCorners = null;
        if (jpeg == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        pictureWidth = options.outWidth;
        pictureHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(pictureWidth, pictureHeight) / SAMPLE_SIDE);
        Bitmap sample = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (sample != null) {
            pictureCorners = findPage(sample, (float) pictureWidth / sample.getWidth());
        }
    }

    /** The last preview's page corners as shown on the display; null when no page was found. */
    public synchronized Point[] getCorrectedPts() {
        if (previewCorners == null) {
            return null;
        }
        int rotation = ((previewRotation % 360) + 360) % 360;
        int shownWidth = rotation == 90 || rotation == 270 ? previewHeight : previewWidth;
        float scale = (float) context.getResources().getDisplayMetrics().widthPixels / shownWidth;
        Point[] corrected = new Point[previewCorners.length];
        for (int i = 0; i < previewCorners.length; i++) {
            Point p = previewCorners[i];
            int x = p.x;
            int y = p.y;
            if (rotation == 90) {
                x = previewHeight - 1 - p.y;
                y = p.x;
            } else if (rotation == 180) {
                x = previewWidth - 1 - p.x;
                y = previewHeight - 1 - p.y;
            } else if (rotation == 270) {
                x = p.y;
                y = previewWidth - 1 - p.x;
            }
            corrected[i] = new Point(Math.round(x * scale), Math.round(y * scale));
        }
        return corrected;
    }

    /**
     * The page found in source, or with null in the last picture given to detectPaperJpeg, mapped
     * onto an upright rectangle and turned by the rotate degree; null when no page was found.
     */
    public synchronized Bitmap enhancePaper(Bitmap source) {
        Bitmap picture = source;
        Point[] corners;
        if (picture == null) {
            if (pictureJpeg == null || pictureCorners == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(pictureWidth, pictureHeight) / options.inSampleSize > MAX_PICTURE_SIDE) {
                options.inSampleSize *= 2;
            }
            picture = BitmapFactory.decodeByteArray(pictureJpeg, 0, pictureJpeg.length, options);
            if (picture == null) {
                return null;
            }
            corners = scale(pictureCorners, (float) picture.getWidth() / pictureWidth);
        } else {
            int side = Math.max(picture.getWidth(), picture.getHeight());
            float step = Math.max(1f, (float) side / SAMPLE_SIDE);
            Bitmap sample = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() / step)),
                    Math.max(1, (int) (picture.getHeight() / step)), true);
            corners = findPage(sample, (float) picture.getWidth() / sample.getWidth());
        }
        if (corners == null) {
            return null;
        }
        int width = Math.round((distance(corners[0], corners[1]) + distance(corners[3], corners[2])) / 2);
        int height = Math.round((distance(corners[0], corners[3]) + distance(corners[1], corners[2])) / 2);
        if (width < 1 || height < 1) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{corners[0].x, corners[0].y, corners[1].x, corners[1].y,
                corners[2].x, corners[2].y, corners[3].x, corners[3].y}, 0,
                new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(page).drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        int rotation = ((rotateDegree % 360) + 360) % 360;
        if (rotation == 0) {
            return page;
        }
        Matrix turn = new Matrix();
        turn.postRotate(rotation);
        return Bitmap.createBitmap(page, 0, 0, width, height, turn, true);
    }

    public synchronized void onDestroy() {
        previewCorners = null;
        pictureJpeg = null;
        pictureCorners = null;
    }

    private static Point[] findPage(Bitmap sample, float scale) {
        int width = sample.getWidth();
        int height = sample.getHeight();
        int[] pixels = new int[width * height];
        sample.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
        }
        return findCorners(pixels, width, height, scale);
    }

    /**
     * The corners of the largest bright region of a luminance image, scaled by scale from sample
     * pixels (taken at their centres) to the frame's; null when the image is even or that region is
     * under a twentieth of the image.
     */
    private static Point[] findCorners(int[] luma, int width, int height, float scale) {
        int threshold = otsuThreshold(luma);
        if (threshold < 0) {
            return null;
        }
        boolean[] seen = new boolean[luma.length];
        int[] queue = new int[luma.length];
        int bestSize = 0;
        int[] best = null;
        for (int start = 0; start < luma.length; start++) {
            if (seen[start] || luma[start] <= threshold) {
                continue;
            }
            // extremes of x + y (min, max) and x - y (max, min), as pixel indices
            int[] extremes = {start, start, start, start};
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            while (head < tail) {
                int index = queue[head++];
                int x = index % width;
                int y = index / width;
                if (x + y < sum(extremes[0], width)) {
                    extremes[0] = index;
                }
                if (x - y > difference(extremes[1], width)) {
                    extremes[1] = index;
                }
                if (x + y > sum(extremes[2], width)) {
                    extremes[2] = index;
                }
                if (x - y < difference(extremes[3], width)) {
                    extremes[3] = index;
                }
                int[] neighbours = {x > 0 ? index - 1 : -1, x < width - 1 ? index + 1 : -1,
                        y > 0 ? index - width : -1, y < height - 1 ? index + width : -1};
                for (int next : neighbours) {
                    if (next >= 0 && !seen[next] && luma[next] > threshold) {
                        seen[next] = true;
                        queue[tail++] = next;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = extremes;
            }
        }
        if (best == null || bestSize * 20 < luma.length) {
            return null;
        }
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point(Math.round((best[i] % width + 0.5f) * scale),
                    Math.round((best[i] / width + 0.5f) * scale));
        }
        return corners;
    }

    private static int sum(int index, int width) {
        return index % width + index / width;
    }

    private static int difference(int index, int width) {
        return index % width - index / width;
    }

    /** The level that best splits the luminance histogram in two (Otsu's method); -1 for an even image. */
    private static int otsuThreshold(int[] luma) {
        int[] histogram = new int[256];
        long total = 0;
        for (int value : luma) {
            histogram[value]++;
            total += value;
        }
        long darkSum = 0;
        int darkCount = 0;
        double bestVariance = -1;
        int threshold = -1;
        for (int level = 0; level < 256; level++) {
            darkCount += histogram[level];
            darkSum += (long) level * histogram[level];
            int brightCount = luma.length - darkCount;
            if (darkCount == 0 || brightCount == 0) {
                continue;
            }
            double darkMean = (double) darkSum / darkCount;
            double brightMean = (double) (total - darkSum) / brightCount;
            double variance = (double) darkCount * brightCount * (darkMean - brightMean) * (darkMean - brightMean);
            if (variance > bestVariance) {
                bestVariance = variance;
                threshold = level;
            }
        }
        return threshold;
    }

    private static Point[] scale(Point[] points, float scale) {
        Point[] scaled = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = new Point(Math.round(points[i].x * scale), Math.round(points[i].y * scale));
        }
        return scaled;
    }

    private static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
