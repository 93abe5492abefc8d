/*
 * Models one photo file as a BaseFileInfo of photo type, with a selection flag that browsing
 * screens can toggle. The nested builder writes the inherited fields directly into one instance,
 * and build returns that same instance, so setters called after build still change the returned
 * object.
 */
package com.evrebex.maxhub.mobile.business.photo.model;

import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;

/**
 * 图片文件
 *
 */
public class GroupFileInfo extends BaseFileInfo {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getFileType() {
        return TYPE_PHOTO;
    }

    public static class Builder {

        private GroupFileInfo info;

        public Builder() {
            info = new GroupFileInfo();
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

        /**
         * MediaScanner fills this from DateUtil.parseDateValue of the file's modification time.
         */
        public Builder setGroupId(long groupId) {
            info.mGroupId = groupId;
            return this;
        }

        public GroupFileInfo build() {
            return info;
        }
    }
}
