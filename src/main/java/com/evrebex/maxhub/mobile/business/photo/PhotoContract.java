/*
 * Declares the photo display pair: PhotoView lets a screen send a photo, zoom it, end browsing and
 * load photo lists, while PhotoCallback receives cast results, remote scale changes, exit and
 * loaded lists. In PhotoPresenter, the clear flag of onPhotosLoaded is true for full or indexed
 * lists and false for a single path.
 */
package com.evrebex.maxhub.mobile.business.photo;

import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.task.TaskListener;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

import java.util.List;

/**
 * 图片展示
 *
 */
public class PhotoContract {

    public interface PhotoCallback {

        void onPhotoSuccess();

        void onPhotoFail();

        void onOutOfRange();

        void onScale(double centerX, double centerY, double scale);

        void onExit();

        void onPhotosLoaded(List<GroupFileInfo> photos, boolean clear);
    }

    public interface PhotoView extends TaskListener {

        void scalePhoto(double centerX, double centerY, double scale);

        void exitPhotoBrowse();

        void showPhoto(BaseFileInfo photo);

        void showPhotos(int[] indexes);

        void loadAllPhotos();

        void showPhotoPath(String photoPath);

        boolean isShowing();
    }

}
