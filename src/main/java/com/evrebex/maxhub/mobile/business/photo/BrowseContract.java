/*
 * Declares the photo browsing pair: BrowseCallback receives loaded photo groups and text messages,
 * and BrowseController loads photos and records whether the user is browsing.
 */
package com.evrebex.maxhub.mobile.business.photo;

import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.task.TaskListener;

import java.util.List;

/**
 * 图片浏览
 *
 */
public class BrowseContract {

    public interface BrowseCallback {

        void showPhotos(List<GroupFileInfo> photos);

        void showMessage(String message);

    }


    public interface BrowseController extends TaskListener {

        void loadPhotos();

        void setBrowsing(boolean browsing);

    }
}
