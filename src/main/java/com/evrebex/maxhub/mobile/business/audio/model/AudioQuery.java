/*
 * Reads audio entries from the external media store into AudioFileInfo objects, newest first, and
 * finds an album's cover image. queryAudios walks a cursor over the rows, skips those without a
 * file path and sorts the rest with DateComparator. loadAlbumArt runs a second query for the
 * album's art path and decodes that file into a drawable. Both use the application context's
 * content resolver.
 */
package com.evrebex.maxhub.mobile.business.audio.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrebex.maxhub.mobile.common.MaxhubApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AudioQuery {

    /**
     * 搜索音频文件信息
     * @return 设备中存在的所有音频文件信息
     */
    public static List<AudioFileInfo> queryAudios() {
        // If the resolver returns no cursor, the method still returns an empty list rather than
        // null.
        List<AudioFileInfo> result = new ArrayList<>();
        Cursor cursor = MaxhubApplication.getAppContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioFileInfo audioInfo = createAudioFile(cursor);
                if (audioInfo != null) {
                    result.add(audioInfo);
                }
            }
            cursor.close();
        }
        // DateComparator puts larger dates first, so entries dated 2000 and 5000 come out as 5000,
        // 2000.
        Collections.sort(result, new DateComparator());
        return result;
    }

    /**
     * 获取专辑海报图
     * @param albumId 海报图Id
     * @return 海报图
     */
    public static BitmapDrawable loadAlbumArt(int albumId) {
        String albumArtPath = queryAlbumArtPath(albumId);
        // A null return means the album has no art path recorded.
        if (albumArtPath != null) {
            Bitmap albumArt = BitmapFactory.decodeFile(albumArtPath);
            return new BitmapDrawable(albumArt);
        }
        return null;
    }

    private static AudioFileInfo createAudioFile(Cursor cursor) {
        // Rows with a null or empty DATA path yield null, and queryAudios drops them.
        String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        if (absolutePath == null || absolutePath .equals("")) {
            return null;
        }

        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        if (name == null || name.equals("")) {
            // Uses the last path segment, so /sdcard/Music/song.mp3 gives song.mp3. A path with no
            // '/' gives the whole path, since lastIndexOf returns -1 and the substring starts at
            // 0.
            name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
        }

        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
        // The media store keeps the modified time in seconds, so 1500 becomes 1500000 ms here.
        long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)) * 1000;
        int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

        return new AudioFileInfo.Builder()
                .withName(name)
                .withPath(absolutePath)
                .withDuration(duration)
                .withSize(size)
                .withDate(date)
                .withAlbumId(albumId)
                .build();
    }

    /**
     * 获取专辑封面图地址
     * @param albumId 专辑Id
     * @return 海报图地址
     */
    private static String queryAlbumArtPath(int albumId) {
        String[] projection = new String[] { MediaStore.Audio.Albums.ALBUM_ART };
        Cursor cursor = MaxhubApplication.getAppContext().getContentResolver().query(Uri.parse("content://media/external/audio/albums/" +
                Integer.toString(albumId)), projection, null, null, null);
        String artPath = null;
        // Only the first row is read. No cursor, no rows or no columns leave artPath null.
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            cursor.moveToNext();
            artPath = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return artPath;
    }

    /**
     * Raw Comparator that casts both arguments to AudioFileInfo, so it applies only to lists of
     * that type. It orders entries by descending date.
     */
    private static class DateComparator  implements Serializable, Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDate((AudioFileInfo) lhs,(AudioFileInfo) rhs);
        }

        public int compareDate(AudioFileInfo audioInfo1, AudioFileInfo audioInfo2) {
            int ret = 0;
            // Returns 1, 0 or -1 by explicit comparison instead of subtracting the long dates into
            // an int.
            if (audioInfo1.getDate() < audioInfo2.getDate())
                ret = 1;
            else if (audioInfo1.getDate() == audioInfo2.getDate())
                ret = 0;
            else
                ret = -1;
            return ret;
        }
    }
}
