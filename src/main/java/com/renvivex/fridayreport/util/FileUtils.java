/*
 * Static file helpers: one sums the sizes of the plain files directly inside a folder, and one
 * picks the oldest or newest entry of a directory by modification time.
 */
package com.renvivex.fridayreport.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件工具类
 *
 */
public class FileUtils {

    /**
     * Only direct children that are files are counted, and subfolders are not descended into. Any
     * exception while listing is logged as a warning, and the sum gathered so far is returned, so
     * a missing folder yields 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            if (file != null && file.exists()) {
                File[] fileList = file.listFiles();
                for (File f : fileList) {
                    if (f.isFile()) {
                        size = size + f.length();
                    }
                }
            }

        } catch (Exception e) {
            Logger.warn("getCurrentFolderSize", e);
        }
        return size;
    }

    /**
     * 获取文件夹下按最新/最旧时间排序的文件
     *
     * @param dir       目录
     * @param ascending 是否为正序, true=正序，false=倒序
     * @return 排序后的首个文件
     */
    public static File getTimeSortedFile(File dir, final boolean ascending) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            Logger.debug("getTimeSortedFile|dir:" + dir.getName() + "|size:0");
            return null;
        }
        // A single entry is already the answer, so sorting is skipped.
        if (files.length > 1) {
            //按时间给文件排序
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                public int compareFiles(File f1, File f2) {
                    // With lastModified values 100 and 200, diff is negative, so ascending sorts
                    // the older file first and returns it, while the negated value puts the 200
                    // file first.
                    int diff = Long.compare(f1.lastModified(), f2.lastModified());
                    if (ascending) {
                        return diff;
                    } else {
                        return -diff;
                    }
                }
            });
        }

        Logger.debug("getTimeSortedFile|dir:" + dir.getName() + "|size:" + files.length);
        return files[0];
    }
}
