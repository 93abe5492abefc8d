/*
 * Checks one choice made by CenterCropStrategy. Given a 2000x1000 and a 1000x1000 preview for a
 * 1000x1000 view, it must pick the square preview, which fills the view without any cropping.
 */
package com.journeyapps.barcodescanner.a;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.journeyapps.barcodescanner.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewScalingTest {

    @Test
    public void centreCropPicksThePreviewThatNeedsLeastCropping() {
        Size square = new Size(1000, 1000);
        // The ArrayList gives the strategy a modifiable list, since List.of alone would throw on
        // any change.
        List<Size> sizes = new ArrayList<>(List.of(new Size(2000, 1000), square));
        // To centre-crop onto the square view, the 2000x1000 preview would lose half of its width.
        assertEquals(square, new CenterCropStrategy().getBestPreviewSize(sizes, new Size(1000, 1000)));
    }
}
