/*
 * Contract for the video list screen: View2 receives the loaded list or an error text, and
 * Presenter loads on request and receives lifecycle calls.
 */
package com.evrebex.maxhub.mobile.business.video;

import com.evrebex.maxhub.mobile.business.video.model.VideoItem;
import com.evrebex.maxhub.mobile.common.task.TaskListener;

import java.util.List;

public class VideoListContract {

    public interface View2 {

        void onVideosLoaded(List<VideoItem> videos);

        void onError(String error);

    }

    public interface Presenter extends TaskListener {

        void loadVideos();
    }
}
