/*
 * Declares the media cast screen's two interfaces. MediaListener lists the playback events a
 * screen receives from the display. MediaView lists the presenter's commands for playing, seeking,
 * pausing, volume, listing local videos and audio, and reading the cast status.
 */
package com.evrebex.maxhub.mobile.business.media;

import com.evrebex.maxhub.mobile.common.task.TaskListener;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;

import java.util.List;

public class MediaContract {

    /**
     * MediaPresenter sends play time, play, pause and exit to every registered listener, but
     * failure and out-of-range only to its own. Play time arrives in milliseconds.
     */
    public interface MediaListener {
        //播放文件
        void onPlayFile(BaseFileInfo file);
        //更换播放时间
        void onPlayTime(int time);
        //播放失败
        void onFail();
        //播放暂停
        void onMediaPause();
        //播放继续
        void onPlay();
        //退出播放
        void onExit();
        //操作超出范围
        void onOutOfRange();
    }

    /**
     * MediaPresenter takes the seekTo position in the same milliseconds as the file's duration.
     * replay returns false when the cast manager holds no media.
     */
    public interface MediaView extends TaskListener {
        //播放文件
        void playFile(BaseFileInfo file);
        //重播
        boolean replay();
        //退出播放
        void exitShow();
        //跳到播放位置
        void seekTo(int progress);
        //暂停播放
        void pausePlay();
        //继续播放
        void startPlay();
        //增加音量
        void addVolume();
        //减少音量
        void volumeDown();
        //获取视频列表
        List<? extends BaseFileInfo> getVideoList();
        //获取音频列表
        List<? extends BaseFileInfo> getAudioList();
        //获取播放状态
        MediaStatus getMediaStatus();
    }
}
