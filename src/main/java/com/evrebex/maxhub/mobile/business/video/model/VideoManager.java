package com.evrebex.maxhub.mobile.business.video.model;

import java.util.List;

/**
 * Holds the video list of the device, so the list screen and the control screens share one list
 * and the positions passed between them point at the same files.
 */
public class VideoManager {

    private static final VideoManager instance = new VideoManager();

    private List<VideoItem> videos;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return instance;
    }

    /**
     * @param refresh true queries the media store again; false returns the list loaded last, and
     *                queries only when none has been loaded yet
     * @return 设备中的视频文件, 最新的在前
     */
    public synchronized List<VideoItem> getVideos(boolean refresh) {
        if (refresh || videos == null) {
            videos = VideoQuery.queryVideos();
        }
        return videos;
    }
}
