/*
 * Shows the camera preview surface and turns touches into camera actions, all through the
 * CameraController given to setCameraController, which also receives this view's surface callbacks
 * and draws over the view in every onDraw. A two-finger pinch steps the zoom in or out, lifting
 * all fingers after a pinch refocuses at the screen centre, a short tap focuses at the touch
 * point, and long vertical drags only have their time recorded.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.evrebex.maxhub.mobile.ui.paperscan.camera.CameraController;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.ScreenSize;

/**
 * camera surface view
 */

public class CameraSurfaceView extends SurfaceView {
    /**
     * Set through setCameraController; onDraw and the touch handler use it without a null check, so
     * it must be set before the view draws or takes touches.
     */
    private CameraController cameraController;
    /**
     * Event time of the last vertical drag longer than 50 px; it starts at 0, and only checkScroll
     * reads and writes it.
     */
    private long lastZoomTime;

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    private void initView() {
        // SurfaceView skips onDraw by default, so drawing is switched on here to let the
        // controller paint over the preview.
        setWillNotDraw(false);
    }

    public void setCameraController(CameraController cameraController) {
        this.cameraController = cameraController;
        // The controller becomes the surface callback, so it gets surface create, change and destroy
        // events for this view.
        getHolder().addCallback(this.cameraController);
        setOnTouchListener(new TouchHandler());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cameraController.draw(canvas);
        // Schedules the next draw right away, so the controller draws again on every frame while
        // the view is shown.
        invalidate();
    }

    private class TouchHandler implements OnTouchListener {

        private PointF pinchCenter = new PointF();

        private float lastSpan;

        private long downTime;

        private float downY;

        private boolean pinching;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    onDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                    onUp(event);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    onSecondPointerDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    onPointerMove(event);
                    break;
            }

            // Every event is consumed, so the view keeps getting the rest of each gesture after
            // the down event.
            return true;
        }

        private void onDown(MotionEvent event) {
            downY = event.getY();
            downTime = System.currentTimeMillis();
        }

        private void onSecondPointerDown(MotionEvent event) {
            if (event.getPointerCount() == 2) {
                pinching = true;
                pinchCenter.set(event.getX(), event.getY());
                // A pinch starts only when exactly two pointers are down, and the span at that
                // moment is the baseline for the move steps.
                lastSpan = spacing(event);
            }
        }

        private void onPointerMove(MotionEvent event) {
            if (pinching) {
                // 计算两个手指之间的距离
                float newSpan = spacing(event);

                // Each move is compared with the previous move, not with the pinch start, and must
                // differ by more than 10 px: from a span of 200, 215 zooms in, 188 zooms out, and
                // 205 does nothing but still becomes the new baseline.
                if (newSpan > lastSpan + 10) {
                    cameraController.zoomIn(0);
                } else if (newSpan < lastSpan - 10) {
                    cameraController.zoomOut();
                }

                lastSpan = newSpan;
            }
        }

        private void onUp(MotionEvent event) {
            // A pinch ends only on ACTION_UP, when the last finger lifts, because pointer-up
            // events are not handled.
            if (pinching) {
                pinching = false;
                cameraController.focusAt(ScreenSize.screenWidth / 2, ScreenSize.screenHeight / 2);
            } else {
                if (System.currentTimeMillis() - downTime < 300) {
                    if (Math.abs(event.getY() - downY) < 10) {
                        // A tap lasts under 300 ms with under 10 px of vertical travel; horizontal
                        // travel is not checked, and raw screen coordinates are passed.
                        cameraController.focusAt(event.getRawX(), event.getRawY());
                        invalidate();
                    }
                }

                checkScroll(event);
            }
        }

        private float spacing(MotionEvent event) {
            // Returns 1 instead of measuring when fewer than two pointers are present.
            float spacing = 1;
            if(event.getPointerCount() >= 2) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                spacing = (float) Math.sqrt(x * x + y * y);
            }
            return spacing;
        }

        /**
         * 记录上下滑动手势的时间
         */
        private void checkScroll(MotionEvent event) {
            long time = event.getEventTime();
            // This uses the event clock, unlike downTime, which uses the wall clock; drags within
            // 500 ms of the last recorded one are ignored.
            if (time - lastZoomTime < 500) {
                return;
            }

            float dy = event.getY() - downY;
            if (dy > 50) {
                lastZoomTime = time;
            } else if (dy < -50) {
                lastZoomTime = time;
            }
        }
    }

}
