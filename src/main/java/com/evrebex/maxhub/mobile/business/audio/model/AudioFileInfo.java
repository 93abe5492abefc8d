/*
 * Audio entry of the shared file model, adding an album id and reporting the audio file type.
 * Instances are assembled through the nested Builder, which writes the inherited fields directly.
 */
package com.evrebex.maxhub.mobile.business.audio.model;

import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

public class AudioFileInfo extends BaseFileInfo {

    /**
     * Media store album id used to look up album art. It stays 0 unless withAlbumId is called.
     */
    private int albumId;
    public int getAlbumId() {
        return albumId;
    }

    @Override
    public int getFileType() {
        return TYPE_AUDIO;
    }

    /**
     * Each Builder wraps one AudioFileInfo made in its instance initializer. Setters change that
     * object and build returns that same object, so setting a value after build still changes the
     * returned instance.
     */
    public static class Builder {
        private AudioFileInfo audioInfo;

        {
            audioInfo = new AudioFileInfo();
        }

        //设置音频名称
        public AudioFileInfo.Builder withName(String name) {
            audioInfo.mName = name;
            return this;
        }

        //设置音频地址
        public AudioFileInfo.Builder withPath(String path) {
            audioInfo.mPath = path;
            return this;
        }

        //设置音频大小
        public AudioFileInfo.Builder withSize(long size) {
            audioInfo.mSize = size;
            return this;
        }

        //设置音频修改时间
        public AudioFileInfo.Builder withDate(long date) {
            // AudioQuery passes milliseconds here, and its DateComparator orders entries by this
            // value.
            audioInfo.mDate = date;
            return this;
        }

        //设置音频时长
        public AudioFileInfo.Builder withDuration(long duration) {
            audioInfo.mDuration = duration;
            return this;
        }

        //设置专辑Id
        public AudioFileInfo.Builder withAlbumId(int albumId) {
            audioInfo.albumId = albumId;
            return this;
        }

        public AudioFileInfo build() {
            return audioInfo;
        }
    }
}
