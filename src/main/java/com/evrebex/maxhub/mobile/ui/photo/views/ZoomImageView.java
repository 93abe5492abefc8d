package com.evrebex.maxhub.mobile.ui.photo.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo page that is pinched to zoom and, once zoomed, dragged. Its state is a scale (1 shows
 * the whole photo) and the photo point at the view's centre, as fractions of the photo's width and
 * height; each pinch or drag step is reported in that form to the ScaleListener, and applyScale
 * shows a state given in the same form.
 */
public class ZoomImageView extends ImageView {

    /** The largest scale, as much as the display is told it may zoom in when a photo is shown. */
    private static final double MAX_SCALE = 3.0;

    public interface ScaleListener {
        void onScale(double scale, double translateX, double translateY);

        void onScaleEnd();
    }

    private Matrix matrix = new Matrix();
    private ScaleListener scaleListener;
    private double scale = 1;
    private double centerX = 0.5;
    private double centerY = 0.5;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScaleEnd();
                }
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1 || photoScale() <= 0) {
                    return false;
                }
                centerX += distanceX / (getDrawable().getIntrinsicWidth() * photoScale());
                centerY += distanceY / (getDrawable().getIntrinsicHeight() * photoScale());
                updateMatrix();
                notifyScale();
                return true;
            }
        });
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Shows the photo at the given scale with the point (translateX, translateY), in fractions of
     * the photo, at the view's centre.
     */
    public void applyScale(double scale, double translateX, double translateY) {
        this.scale = Math.max(1, Math.min(MAX_SCALE, scale));
        centerX = translateX;
        centerY = translateY;
        updateMatrix();
    }

    /** Back to the whole photo, centred. */
    public void resetMatrix() {
        applyScale(1, 0.5, 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        // While zoomed or pinched, the pager leaves the gesture to the photo instead of paging.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1 || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Pixels on screen per photo pixel; 0 until the view and the photo have a size. */
    private float photoScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        return (float) (fit * scale);
    }

    /** Keeps the photo point under the focus where it is while the scale changes. */
    private void zoomAt(float factor, float focusX, float focusY) {
        float before = photoScale();
        if (before <= 0) {
            return;
        }
        int photoWidth = getDrawable().getIntrinsicWidth();
        int photoHeight = getDrawable().getIntrinsicHeight();
        double pointX = centerX * photoWidth + (focusX - getWidth() / 2f) / before;
        double pointY = centerY * photoHeight + (focusY - getHeight() / 2f) / before;
        scale = Math.max(1, Math.min(MAX_SCALE, scale * factor));
        float after = photoScale();
        centerX = (pointX - (focusX - getWidth() / 2f) / after) / photoWidth;
        centerY = (pointY - (focusY - getHeight() / 2f) / after) / photoHeight;
        updateMatrix();
        notifyScale();
    }

    /** Clamps the centre so no gap shows at a zoomed edge, then places the photo. */
    private void updateMatrix() {
        float photoScale = photoScale();
        if (matrix == null || photoScale <= 0) {
            return;
        }
        float shownWidth = getDrawable().getIntrinsicWidth() * photoScale;
        float shownHeight = getDrawable().getIntrinsicHeight() * photoScale;
        centerX = clampCenter(centerX, getWidth() / 2f / shownWidth);
        centerY = clampCenter(centerY, getHeight() / 2f / shownHeight);
        matrix.setScale(photoScale, photoScale);
        matrix.postTranslate((float) (getWidth() / 2f - centerX * shownWidth),
                (float) (getHeight() / 2f - centerY * shownHeight));
        setImageMatrix(matrix);
    }

    private static double clampCenter(double center, double halfShown) {
        if (halfShown >= 0.5) {
            return 0.5;
        }
        return Math.max(halfShown, Math.min(1 - halfShown, center));
    }

    private void notifyScale() {
        if (scaleListener != null) {
            scaleListener.onScale(scale, centerX, centerY);
        }
    }
}
