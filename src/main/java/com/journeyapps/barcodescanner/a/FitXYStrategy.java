package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

/**
 * Resizes preview size to fit within the viewfinder size.
 */
public class FitXYStrategy extends PreviewScalingStrategy {
  @SuppressWarnings("unused")
  private static final String TAG = FitXYStrategy.class.getSimpleName();

  @Override
  protected float getScore(Size previewSize, Size viewfinderSize) {
    // A preview with a zero or negative side scores lowest, so it sorts last.
    if (previewSize.width <= 0 || previewSize.height <= 0) {
      return 0f;
    }

    float factorWidth = absRatio((float) previewSize.width / (float) viewfinderSize.width);
    float factorHeight = absRatio((float) previewSize.height / (float) viewfinderSize.height);
    // A preview twice the view's width and height gives 1/2/2, a score of 0.25.
    float scaleFactor = 1f / factorWidth / factorHeight;

    // Check how much we have to crop. Prefer cropping a smaller amount.
    float aspectRatio = (float)previewSize.width / (float)previewSize.height;
    float desiredAspectRatio = (float)viewfinderSize.width / (float)viewfinderSize.height;
    // Ratio distance is symmetric: 4:3 against 16:9 scores the same as 16:9 against 4:3.
    float cropFactor = absRatio(aspectRatio / desiredAspectRatio);

    float cropScore = 1.0f / cropFactor / cropFactor / cropFactor;

    return scaleFactor * cropScore;
  }

  @Override
  public Rect scalePreview(Size previewSize, Size viewfinderSize) {
    // The whole preview is stretched into the view, so there is no offset and no crop.
    return new Rect(0, 0, viewfinderSize.width, viewfinderSize.height);
  }

  // Inverts values below one, so the result is always at least one
  private static float absRatio(float value) {
    return value < 1 ? 1 / value : value;
  }
}
