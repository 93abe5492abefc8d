package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

/**
 * Attempts to fit one axis, and crops the rest of the preview.
 */
public class CenterCropStrategy extends PreviewScalingStrategy {
  private static final String TAG = CenterCropStrategy.class.getSimpleName() ;

  @Override
  protected float getScore(Size previewSize, Size viewfinderSize) {
    // A preview with a zero or negative side scores lowest, which also keeps the divisions below
    // from dividing by zero.
    if (previewSize.width <= 0 || previewSize.height <= 0) {
      return 0f;
    }
    Size scaledPreview = previewSize.scaleCrop(viewfinderSize);

    // Try to reduce the scale in one direction as much as possible
    float scaleX = (float) scaledPreview.width / (float) previewSize.width;
    if(scaleX > 1.0f) {
      // Upscaling is penalised: a factor of 2 becomes 0.5 raised to 1.1, about 0.47, so it ranks
      // below an exact fit.
      scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
    }

    // Crop in the other direction as little as possible
    float cropRatio = (float)scaledPreview.width / (float)viewfinderSize.width *
        ((float)scaledPreview.height / (float)viewfinderSize.height);

    // Cubing the crop ratio makes cropping dominate the score; a ratio of 2 gives a crop score
    // of 1/8.
    float cropScore = 1.0f / cropRatio / cropRatio / cropRatio;

    return scaleX * cropScore;
  }

  @Override
  public Rect scalePreview(Size previewSize, Size viewfinderSize) {
    Size scaledPreview = previewSize.scaleCrop(viewfinderSize);
    Log.i(TAG, "Preview: " + previewSize + "; Scaled: " + scaledPreview + "; Want: " + viewfinderSize);

    // Half the overflow on each side centres the crop; a 1200 wide scaled preview in a 1000 wide
    // view gives dx of 100.
    int dx = (scaledPreview.width - viewfinderSize.width) / 2;
    int dy = (scaledPreview.height - viewfinderSize.height) / 2;

    // Negative left and top put the crop outside the view, so only the middle of the preview is
    // shown.
    return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
  }
}
