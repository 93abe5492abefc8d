/*
 * Reads every video row from the external media store, turns each usable row into a VideoItem, and
 * returns the list newest first. toVideoItem drops rows that have no duration or no path and fills
 * in missing titles and names from the file path. DateDescComparator then orders the finished list
 * in Java, because the query asks for no sort order.
 */
package com.evrebex.maxhub.mobile.business.video.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class VideoQuery {

    public static List<VideoItem> queryVideos() {
        List<VideoItem> videos = new ArrayList<>();
        ContentResolver contentResolver = MaxhubApplication.getAppContext().getContentResolver();
        String orderBy = null;
        // A null projection and selection return all columns of all rows; a null orderBy leaves
        // the order to the provider, and the sort below replaces it.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoItem videoItem = toVideoItem(cursor);
                if (videoItem != null) {
                    videos.add(videoItem);
                }
            }
            cursor.close();
        }

        // Collections.sort is stable, so items with the same date keep the cursor's order.
        Collections.sort(videos, new DateDescComparator());
        return videos;
    }

    private static VideoItem toVideoItem(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, which
        // ends the whole query rather than skipping the row.
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        // Rows with zero duration, or with a null or empty path, return null, and queryVideos
        // leaves them out.
        if (duration == 0) {
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        if (path == null || path.equals("")) {
            return null;
        }
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        if (title == null || title.equals("")) {
            // Keeps the text after the last slash, e.g. "dir/a.mp4" gives "a.mp4"; with no slash
            // lastIndexOf returns -1, so the whole path is kept.
            title = path.substring(path.lastIndexOf('/') + 1);
        }
        String name = resolveDisplayName(cursor, path);
        String mimeType = cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        // DATE_MODIFIED is in seconds and is scaled to milliseconds, e.g. 1,234 becomes 1,234,000;
        // the group id is derived from this millisecond value.
        long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;

        String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

        return new VideoItem.Builder()
                .setId(id)
                .setTitle(title)
                .setPath(path)
                .setName(name)
                .setTitle(title)
                .setMimeType(mimeType)
                .setDuration(duration)
                .setDate(date)
                .setGroupId(DateUtil.parseDateValue(date))
                .setSelected(true)
                .setSize(size)
                .setResolution(resolution)
                .build();
    }

    private static String resolveDisplayName(Cursor cursor, String path) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        // Only null falls back to the file name; an empty display name is kept as it is.
        if (name == null) {
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        return name;
    }

    private static class DateDescComparator implements Serializable, Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByDate((VideoItem) o1, (VideoItem) o2);
        }

        public int compareByDate(VideoItem videoItem1, VideoItem videoItem2) {
            // Returns 1 when the first item is older, so larger dates sort first; the raw
            // Comparator casts both arguments, so anything but a VideoItem throws
            // ClassCastException.
            if (videoItem1.getDate() < videoItem2.getDate()) {
                return 1;
            } else if (videoItem1.getDate() == videoItem2.getDate()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
