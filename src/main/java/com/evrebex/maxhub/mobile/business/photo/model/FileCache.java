/*
 * Holds a process-wide, lazily created cache of the device's image folders and the photos inside
 * them. reload rescans through MediaScanner and replaces both lists. getFilesAt picks photos by
 * position from the last result, reloading first when no scan has run yet.
 */
package com.evrebex.maxhub.mobile.business.photo.model;

import com.evrebex.maxhub.mobile.business.photo.scan.MediaScanner;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件缓存
 *
 */
public class FileCache {

    private static volatile FileCache instance;

    private FileCache() {}

    private List<ImageFileInfo> imageFiles;
    private List<GroupFileInfo> groups;

    public static FileCache getInstance() {
        if (instance == null) {
            // Double-checked creation: the volatile field lets later callers skip the lock once
            // the instance is published, and the second null check stops two racing threads from
            // both creating one; the lock object is the MirrorHelper class.
            synchronized (MirrorHelper.class) {
                if (instance == null) {
                    instance = new FileCache();
                }
            }
        }
        return instance;
    }


    public List<GroupFileInfo> getFilesAt(int[] indexes) {
        if (groups == null) {
            reload();
        }
        List<GroupFileInfo> resultList = new ArrayList<>();
        if (groups != null) {
            for (int i : indexes) {
                resultList.add(groups.get(i));
            }
        }
        return resultList;
    }

    public List<GroupFileInfo> reload() {
        imageFiles = MediaScanner.findImageFolders();
        // the media query yields no folder list when it fails
        groups = imageFiles == null ? null : MediaScanner.scanFolders(imageFiles);
        return groups;
    }


}
