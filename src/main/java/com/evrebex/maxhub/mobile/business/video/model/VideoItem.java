/*
 * Holds one video file's details as a BaseFileInfo of TYPE_VIDEO and adds an id, title, MIME type,
 * resolution and selected flag. The nested Builder writes both these fields and the inherited
 * name, path, size, date, duration and group id directly. It is the only code in this file that
 * sets any field.
 */
package com.evrebex.maxhub.mobile.business.video.model;

import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

/**
 * Video file entry. mName holds the display name and title the media store's title.
 */
public class VideoItem extends BaseFileInfo {
    /**
     * Row id taken from the media store's _ID column when VideoQuery builds the item.
     */
    private int id;
    private String title;
    private String mimeType;
    private int playTime;
    /**
     * VideoQuery sets this to true for every item it builds.
     */
    private boolean selected;
    private String resolution;

    public String getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        return "id:" + id +
                "\nname:" + title +
                "\npaath:" + mPath +
                "\nduration:" + mDuration +
                "\nsize:" + mSize +
                "\ndate:" + mDate +
                "\ngroupId:" + mGroupId +
                "\ntitle:" + title +
                "\nmimetype:" + mimeType +
                "\nplaytime:" + playTime +
                "\nresolution:" + resolution;
    }

    @Override
    public int getFileType() {
        // 视频文件类型
        return TYPE_VIDEO;
    }

    /**
     * Fills one VideoItem in place: every setter writes straight into the instance created in the
     * constructor and returns this for chaining. build returns that same instance, not a copy, so
     * setters called after build still change it, and a reused Builder returns the same object
     * again.
     */
    public static class Builder {
        private VideoItem videoItem;

        public Builder() {
            videoItem = new VideoItem();
        }

        public Builder setName(String name) {
            videoItem.mName = name;
            return this;
        }

        public Builder setPath(String path) {
            videoItem.mPath = path;
            return this;
        }

        public Builder setSize(long size) {
            videoItem.mSize = size;
            return this;
        }

        public Builder setDate(long date) {
            videoItem.mDate = date;
            return this;
        }

        public Builder setId(int id) {
            videoItem.id = id;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            videoItem.mimeType = mimeType;
            return this;
        }

        public Builder setDuration(long duration) {
            videoItem.mDuration = duration;
            return this;
        }

        /**
         * Sets title, not mName; setName sets mName.
         */
        public Builder setTitle(String title) {
            videoItem.title = title;
            return this;
        }

        public Builder setSelected(boolean isSelected) {
            videoItem.selected = isSelected;
            return this;
        }

        public Builder setGroupId(long groupId) {
            videoItem.mGroupId = groupId;
            return this;
        }

        public Builder setResolution(String resolution) {
            videoItem.resolution = resolution;
            return this;
        }

        public VideoItem build() {
            return videoItem;
        }
    }
}
