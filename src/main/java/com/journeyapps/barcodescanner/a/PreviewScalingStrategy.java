/*
 * Ranks candidate preview sizes against a viewfinder size and leaves the final layout of the
 * chosen size to subclasses. getBestPreviewSize takes the head of getBestPreviewOrder, which
 * orders sizes by the score from getScore, highest first; scalePreview then maps a size to a
 * rectangle.
 */
package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Allows the preview size to be picked based on the viewfinder size.
 */
public abstract class PreviewScalingStrategy {

  private static final String TAG = PreviewScalingStrategy.class.getSimpleName();

  /**
   * The list is sorted in place and its first element returned, so an empty list throws, and a
   * null viewfinder returns the first size unsorted.
   */
  public Size getBestPreviewSize(List<Size> sizes, final Size viewfinderSize) {
    List<Size> sorted = getBestPreviewOrder(sizes, viewfinderSize);
    Log.i(TAG, "Viewfinder size: " + viewfinderSize);
    Log.i(TAG, "Preview in order of preference: " + sorted);
    return sorted.get(0);
  }

  public List<Size> getBestPreviewOrder(List<Size> sizes, final Size viewfinderSize) {
    if (viewfinderSize == null) {
      return sizes;
    }

    // Sort in order of preference
    Collections.sort(sizes, new Comparator<Size>() {
      @Override
      public int compare(Size lhs, Size rhs) {
        float lhsScore = getScore(lhs, viewfinderSize);
        float rhsScore = getScore(rhs, viewfinderSize);
        // Arguments are swapped so that higher scores sort first.
        return Float.compare(rhsScore, lhsScore);
      }
    });

    return sizes;
  }

  /**
   * Every size gets the same score here, and Collections.sort is stable, so the caller's order is
   * kept.
   */
  protected float getScore(Size previewSize, Size viewfinderSize) {
    return 0.5f;
  }

  public abstract Rect scalePreview(Size size, Size viewfinderSize);
}
