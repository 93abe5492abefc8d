/*
 * Sends photos to the shared photo cast manager and relays its events to a PhotoCallback, while
 * also feeding the callback photo lists taken from FileCache or built from a single path. The
 * showing flag is set by showPhoto and cleared by exitPhotoBrowse, a failed show or an
 * out-of-range event; isShowing reports it. onFinish ends browsing on the cast manager.
 */
package com.evrebex.maxhub.mobile.business.photo;

import com.evrebex.maxhub.mobile.business.photo.PhotoContract.PhotoCallback;
import com.evrebex.maxhub.mobile.business.photo.PhotoContract.PhotoView;
import com.evrebex.maxhub.mobile.business.photo.model.FileCache;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.photo.PhotoCastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 *
 */
public class PhotoPresenter extends BaseTask implements PhotoView {

    private PhotoCallback callback;
    private PhotoCastManager photoCastManager;
    private boolean showing = false;

    /**
     * Relays cast events to the callback; failure and out-of-range clear showing first, so
     * isShowing is already false when the callback runs.
     */
    private PhotoCastManager.OnPhotoCastManagerListener listener = new PhotoCastManager.OnPhotoCastManagerListener() {
        @Override
        public void onPhotoSuccess() {
            callback.onPhotoSuccess();
        }

        @Override
        public void onPhotoFail() {
            showing = false;
            callback.onPhotoFail();
        }

        @Override
        public void onOutOfRange(int reason) {
            showing = false;
            callback.onOutOfRange();
        }

        @Override
        public void onScale(double centerX, double centerY, double scale) {
            callback.onScale(centerX, centerY, scale);
        }

        @Override
        public void onExit() {
            callback.onExit();
        }
    };

    public PhotoPresenter(PhotoCallback callback) {
        this.callback = callback;
        photoCastManager = ScreenShare.getInstance().getPhotoCastManager();
        photoCastManager.setOnPhotoCastManagerListener(listener);
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {
        exitPhotoBrowse();
    }


    /**
     * Rescans the media store on the inherited executor and delivers the list with clear set to
     * true; a null result from a failed query delivers nothing.
     */
    private void loadPhotosInBackground() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<GroupFileInfo> photos = FileCache.getInstance().reload();
                if (photos != null) {
                    callback.onPhotosLoaded(photos, true);
                }
            }
        });
    }


    @Override
    public void showPhoto(BaseFileInfo photo) {
        // Set before the request, so isShowing is already true while the cast manager's result is
        // still pending.
        showing = true;
        photoCastManager.requestPhotoShow(photo);
    }

    @Override
    public void scalePhoto(double centerX, double centerY, double scale) {
        photoCastManager.requestPhotoScaleChange(centerX, centerY, scale);
    }

    @Override
    public void exitPhotoBrowse() {
        showing = false;
        photoCastManager.exitPhotoBrowse();
    }

    @Override
    public void showPhotos(int[] indexes) {
        // Indexes point into FileCache's last date-sorted group list, which is reloaded if none
        // exists yet; an index past its end makes List.get throw.
        List<GroupFileInfo> photos = FileCache.getInstance().getFilesAt(indexes);
        if (photos != null) {
            callback.onPhotosLoaded(photos, true);
        }
    }

    @Override
    public void loadAllPhotos() {
        loadPhotosInBackground();
    }

    /**
     * The name is the part after the last '/': "/a/b.jpg" gives "b.jpg".
     */
    @Override
    public void showPhotoPath(String photoPath) {
        // A path without '/' gives lastIndexOf -1, so the start index is 0 and the whole string
        // becomes the name.
        GroupFileInfo fileInfo = new GroupFileInfo.Builder().setPath(photoPath)
                .setName(photoPath.substring(photoPath.lastIndexOf('/') + 1))
                .build();
        List<GroupFileInfo> photos = new ArrayList<>();
        photos.add(fileInfo);
        // Delivered with clear false, unlike full and indexed lists, which pass true.
        callback.onPhotosLoaded(photos, false);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
}
