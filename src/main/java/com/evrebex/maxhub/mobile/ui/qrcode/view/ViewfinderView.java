/*
 * Dims the view outside a centred frame, draws a frame image inside it and animates a scan line
 * down it. Each onDraw recomputes the frame into frameRect, which getFrameRect copies for other
 * classes, and then schedules the next redraw of that region.
 */
package com.evrebex.maxhub.mobile.ui.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.qrcode.dimen.Dimens;

/**
 * 1.绘制中间扫描框以外部分的遮罩
 * 2.绘制扫描框背景图
 * 3.绘制扫描框中间的扫描线
 */
public final class ViewfinderView extends View {

  private int frameWidth;
  private int frameHeight;

  private float scanSpeed;

  private final Paint paint;
  private final int maskColor;

  private Bitmap frameBitmap;
  private Bitmap scanLineBitmap;
  /**
   * Top of the scan line; 0 means it has not yet been placed.
   */
  private int scanLineY;

  private Rect frameRect = new Rect();

  public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.paint = new Paint();
    Resources resources = getResources();
    this.maskColor = resources.getColor(R.color.BLACK);
    this.frameBitmap = BitmapFactory.decodeResource(resources, R.mipmap.bg_scan_qrcode);
    this.scanLineBitmap = BitmapFactory.decodeResource(resources, R.mipmap.qrcode_scan_line);
    initAttributes(context, attrs);
  }

  public ViewfinderView(Context context) {
    this(context, null);
  }

  public ViewfinderView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);

    float allPadding = typedArray.getDimension(R.styleable.ViewfinderView_vfFramePadding, -1);
    if (allPadding != -1) {
      frameWidth = (int) allPadding;
    }

    //取框的宽高
    frameWidth = (int) typedArray.getDimension(R.styleable.ViewfinderView_vfWidth, Dimens.padding / 2);
    frameHeight = (int) typedArray.getDimension(R.styleable.ViewfinderView_vfFrameHeight, Dimens.padding / 2);

    //取扫描线
    scanLineBitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.ViewfinderView_vfScanLine, R.mipmap.qrcode_scan_line));
    scanSpeed = typedArray.getInteger(R.styleable.ViewfinderView_vfScanSpeed, 6);

    typedArray.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    Rect frame = calculateFrameRect();
    int width = getWidth();
    int height = getHeight();

    //四个mask遮罩
    paint.setColor(maskColor);
    // An alpha of 153 out of 255 gives about 60 percent opacity; the four rects cover the areas
    // above, left of, right of and below the frame.
    paint.setAlpha(153);
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    // Full alpha so the bitmaps are not dimmed; the scan line is drawn first with the frame image
    // over it, and the delayed invalidate below redraws the frame area about 10 ms later, moving
    // the line.
    paint.setAlpha(255);
    drawScanLine(canvas, frame);
    drawFrame(canvas, frame);

    //局部刷新
    this.postInvalidateDelayed(10,
            frame.left, frame.top,
            frame.right, frame.bottom);
  }

  /**
   * Returns a copy, so callers cannot change the rectangle that onDraw reuses.
   */
  public Rect getFrameRect() {
    return new Rect(frameRect);
  }

  private Rect calculateFrameRect() {
    int width = getWidth();
    int height = getHeight();
    // A 1080 x 1920 view with a 600 x 600 frame gives left 240, top 660, right 840, bottom 1260.
    int left = (width - frameWidth) / 2;
    int top = (height - frameHeight) / 2;
    frameRect.set(left, top, left + frameWidth, top + frameHeight);
    return frameRect;
  }

  private void drawScanLine(Canvas canvas, Rect frame) {
    int scanLineHeight = 6;
    if (scanLineY == 0) {
      scanLineY = frame.top;
    }
    // With top 660, bottom 1260 and speed 6, the line is drawn at 666, 672 and so on up to 1230,
    // 30 px above the bottom, then restarts at 660.
    if (scanLineY >= frame.bottom - 30) {
      scanLineY = frame.top;
    } else {
      scanLineY += scanSpeed;
    }

    // Stretches the line image to 6 px tall across the full frame width.
    Rect distRect = new Rect(frame.left, scanLineY, frame.right,
            scanLineY + scanLineHeight);
    canvas.drawBitmap(scanLineBitmap, null, distRect, paint);
  }

  private void drawFrame(Canvas canvas, Rect frame) {
    canvas.drawBitmap(frameBitmap, null, frame, paint);
  }
}
