/*
 * Fetches the video list from VideoManager synchronously on the caller's thread and hands it to
 * the view; the lifecycle hooks do nothing.
 */
package com.evrebex.maxhub.mobile.business.video;

import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.mobile.business.video.model.VideoItem;
import com.evrebex.maxhub.mobile.business.video.model.VideoManager;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.task.BaseTask;

import java.util.List;

public class VideoListPresenter extends BaseTask implements VideoListContract.Presenter {

    private VideoListContract.View2 view;

    public VideoListPresenter(VideoListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadVideos() {
        List<VideoItem> videos = VideoManager.getInstance().getVideos(true);
        // A null list reports nothing at all; an empty one calls onVideosLoaded with the empty
        // list and then onError with the no-video text, so the view gets both calls.
        if (videos != null) {
            view.onVideosLoaded(videos);
            if (videos.size() == 0) {
                view.onError(MaxhubApplication.getAppContext().getString(R.string.text_no_video));
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {

    }
}
