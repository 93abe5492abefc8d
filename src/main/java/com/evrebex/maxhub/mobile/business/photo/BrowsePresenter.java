/*
 * Loads the device's photo list for a browsing screen and watches photo progress reported through
 * the client's photo monitor service. onStart registers this presenter with that service and
 * onStop clears the registration again. loadPhotos rescans on the inherited executor and hands the
 * result to the view. While the browsing flag is false, each progress event makes the service send
 * a browse-stop.
 */
package com.evrebex.maxhub.mobile.business.photo;

import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.mobile.business.photo.BrowseContract.BrowseCallback;
import com.evrebex.maxhub.mobile.business.photo.BrowseContract.BrowseController;
import com.evrebex.maxhub.mobile.business.photo.model.FileCache;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.bellevan.library.clog.Logger;

import java.util.List;

/**
 * 图片浏览
 *
 */
public class BrowsePresenter extends BaseTask implements BrowseController, PhotoMonitor.Listener {

    /**
     * Reset to false by every onStart; only setBrowsing turns it on.
     */
    private boolean browsing = false;
    private BrowseCallback view;

    public BrowsePresenter(BrowseCallback view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        ClientManager.getInstance().getPhotoMonitorService().init(this);
        browsing = false;
    }

    @Override
    public void onStop() {
        ClientManager.getInstance().getPhotoMonitorService().init(null);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void loadPhotos() {
        // Runs the rescan off the calling thread, so the view callbacks arrive on the executor's
        // thread. A null result from a failed media query shows nothing; an empty list is shown
        // and then followed by the no-picture message.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<GroupFileInfo> photos = FileCache.getInstance().reload();
                if (photos != null) {
                    view.showPhotos(photos);
                    if (photos.size() == 0) {
                        view.showMessage(MaxhubApplication.getAppContext().getString(R.string.text_no_picture));
                    }
                }

            }
        });
    }

    @Override
    public void setBrowsing(boolean browsing) {
        this.browsing = browsing;

    }

    @Override
    public void onPhotoProgress() {
        if (!browsing) {
            Logger.log(tag, "onPhotoProgress stop");
            ClientManager.getInstance().getPhotoMonitorService().sendPhotoBrowseStop();
        }
    }
}
