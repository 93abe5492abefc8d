/*
 * A processing step that hands the camera's preview and picture sizes to the image tool. When
 * processing finishes, it runs enhancePaper on that tool and passes the result to the inherited
 * handleResult, whose return value becomes the result of finishProcessing. Single bitmaps get no
 * work of their own.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CameraController;
import com.hexinedu.app.paperscan.util.HexinImageTools;

public class EnhancePaperProcessor extends CameraDriver {
    public EnhancePaperProcessor(Context context, CameraController cameraController, HexinImageTools imageTool) {
        super(context, cameraController, imageTool);
    }

    @Override
    public void setSizes(CameraSizes sizes) {
        // The processor needs both preview and picture sizes before finishProcessing() runs.
        super.setSizes(sizes);
        this.imageTools.setPriviewSize(sizes.previewWidth, sizes.previewHeight);
        this.imageTools.setPictureSize(sizes.pictureWidth, sizes.pictureHeight);
    }

    @Override
    protected boolean finishProcessing() {
        return this.handleResult(this.imageTools.enhancePaper(null));
    }

    @Override
    protected void processBitmap(Bitmap bitmap) {

    }

}
