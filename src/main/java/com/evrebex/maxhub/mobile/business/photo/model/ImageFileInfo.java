/*
 * Models one image folder as a BaseFileInfo of album type, built through a nested builder that
 * fills a single instance. MediaScanner stores the folder's absolute path as the name, one
 * contained image's path as the path, the image count as the size and the folder's modification
 * time as the date.
 */
package com.evrebex.maxhub.mobile.business.photo.model;

import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

/**
 * 图片文件夹
 *
 */
public class ImageFileInfo extends BaseFileInfo {

    @Override
    public int getFileType() {
        return TYPE_ALBUM;
    }

    public static class Builder {

        private ImageFileInfo info;

        public Builder() {
            info = new ImageFileInfo();
        }

        public Builder setName(String name) {
            info.mName = name;
            return this;
        }

        public Builder setPath(String path) {
            info.mPath = path;
            return this;
        }

        public Builder setSize(long size) {
            info.mSize = size;
            return this;
        }

        public Builder setDate(long date) {
            info.mDate = date;
            return this;
        }

        public ImageFileInfo build() {
            return info;
        }
    }
}
