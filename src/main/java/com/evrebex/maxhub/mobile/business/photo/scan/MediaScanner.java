/*
 * Finds image folders through the media store and lists the image files inside them from the file
 * system. findImageFolders queries one row per bucket, keeps each row's parent folder if it
 * directly holds at least one image, and returns null when the query gives no cursor. scanFolders
 * then lists every kept folder by name, turns each image file into a GroupFileInfo and sorts them
 * all newest first.
 */
package com.evrebex.maxhub.mobile.business.photo.scan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.business.photo.model.ImageFileInfo;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.util.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件夹扫描工具
 *
 */
public class MediaScanner {

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA};


    /**
     * Folder names must be absolute paths, as findImageFolders sets them; a name that is no longer
     * an existing directory adds no entries.
     */
    public static List<GroupFileInfo> scanFolders(List<ImageFileInfo> folders) {
        List<GroupFileInfo> groups = new ArrayList<>();
        for (ImageFileInfo folder : folders) {
            groups.addAll(listFolderImages(folder.getName()));
        }
        Collections.sort(groups, new DateComparator());
        return groups;
    }


    private static List<GroupFileInfo> listFolderImages(String folder) {
        File file = new File(folder);
        List<GroupFileInfo> children;
        if (file.exists() && file.isDirectory()) {
            children = listImageFiles(file);
        } else {
            children = new ArrayList<>();
        }
        return children;
    }

    public static List<ImageFileInfo> findImageFolders() {
        List<ImageFileInfo> folders = new ArrayList<ImageFileInfo>();
        ContentResolver cr = MaxhubApplication.getAppContext().getContentResolver();
        // The selection text closes the WHERE clause's parenthesis and appends a GROUP BY on the
        // bucket id, so the query yields one row per folder; rows are ordered by file path
        // ascending.
        Cursor cursor = cr.query(IMAGE_URI, PROJECTION,
                "0=0) group by (" + MediaStore.Images.Media.BUCKET_ID,
                null,
                MediaStore.Images.Media.DATA + " asc");
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File parentFile = new File(path).getParentFile();
            // Counts only the folder's direct children that have an image extension; a folder with
            // none is skipped.
            int count = countImages(parentFile);
            if (count == 0) {
                continue;
            }
            String folder = parentFile.getAbsolutePath();
            ImageFileInfo folderInfo = new ImageFileInfo.Builder()
                    .setName(folder)
                    .setSize(count)
                    .setDate(parentFile.lastModified())
                    .setPath(path).build();
            folders.add(folderInfo);
        }
        cursor.close();
        return folders;
    }

    private static int countImages(File parentFile) {
        int ret = 0;
        File[] list = parentFile.listFiles();
        if (list == null) {
            return ret;
        }
        for (File file : list) {
            if (isImageFile(file)) {
                ret++;
            }
        }
        return ret;
    }


    private static boolean isImageFile(File file) {
        // Matches by lower-case suffix only, so a name such as "A.JPG" does not count; directories
        // never match.
        String name = file.getName();
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".jpeg"));
    }

    private static List<GroupFileInfo> listImageFiles(File path) {
        File[] files = path.listFiles();
        List<GroupFileInfo> images = new ArrayList<>();
        for(File file : files) {
            if (isImageFile(file)) {
                // Each image's group id comes from DateUtil.parseDateValue of its modification
                // time.
                GroupFileInfo fileInfo = new GroupFileInfo.Builder()
                        .setPath(file.getAbsolutePath())
                        .setName(file.getName())
                        .setDate(file.lastModified())
                        .setSize(file.length())
                        .setGroupId(DateUtil.parseDateValue(file.lastModified()))
                        .build();
                images.add(fileInfo);
            }
        }
        return images;
    }

    /**
     * Orders by date descending: for dates 100 and 200, compare(100, 200) returns 1, so the entry
     * dated 200 sorts first. Equal dates return 0 and keep their scanned order, because
     * Collections.sort is stable.
     */
    private static class DateComparator implements Serializable, Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareDate((GroupFileInfo) o1, (GroupFileInfo) o2);
        }

        public int compareDate(GroupFileInfo d1, GroupFileInfo d2) {
            if (d1.getDate() < d2.getDate()) {
                return 1;
            } else if (d1.getDate() > d2.getDate()) {
                return -1;
            }
            return 0;
        }
    }
}
