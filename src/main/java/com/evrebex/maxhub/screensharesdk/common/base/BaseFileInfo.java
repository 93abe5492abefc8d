/*
 * Plain holder for a shared file's name, path, size, date, duration, group id and type, read back
 * through getters.
 */
package com.evrebex.maxhub.screensharesdk.common.base;

/**
 * 类名称：BaseFileInfo
 * 功能说明：投屏文件的信息，类型取值见 {@link BaseFile}；子类通过 Builder 填写各字段并给出自己的类型
 */
public class BaseFileInfo implements BaseFile {
    protected String mName;
    protected String mPath;
    protected long mSize;
    protected long mDate;
    protected long mDuration;
    protected long mGroupId;
    /**
     * Private with no setter, so it stays TYPE_IDLE unless the three-argument constructor sets it;
     * that constructor is how a subclass gives its type.
     */
    private int mFileType = TYPE_IDLE;

    public BaseFileInfo() {
    }

    public BaseFileInfo(int fileType, String path, String name) {
        mFileType = fileType;
        mPath = path;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }

    public long getDate() {
        return mDate;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getFileType() {
        return mFileType;
    }
}
