/*
 * Stand-in for the phone's media store (the system's MediaStore provider, authority "media"): a
 * ContentProvider over an in-memory SQLite database with the images, video and audio tables and the
 * audio albums, as Robolectric's ContentResolver reaches them. HostApplication installs it at the
 * start. A run puts files on the phone and add() scans each into its table, as the device's media
 * scanner would: path, name, size, date, folder (bucket) and type from the file itself, and what a
 * scanner reads from inside a media file (duration, resolution, album art) from the values given.
 */
package com.evrebex.maxhub.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

public class DeviceMedia extends ContentProvider {
    private static final String[] TABLES = {"images", "video", "audio", "albums"};
    private SQLiteDatabase db;

    /** Registers the media store with the app's ContentResolver. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Scans a file into the media store; values holds what a scanner would read from its content. */
    public static Uri add(File file, ContentValues values) {
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        Uri table;
        String mime;
        if (type.equals("jpg") || type.equals("jpeg") || type.equals("png")) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mime = "image/" + (type.equals("png") ? "png" : "jpeg");
        } else if (type.equals("mp4") || type.equals("3gp")) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            mime = "video/" + type;
        } else {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mime = type.equals("mp3") ? "audio/mpeg" : "audio/" + type;
        }
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        String art = row.getAsString(MediaStore.Audio.Albums.ALBUM_ART);
        if (art != null) {
            row.remove(MediaStore.Audio.Albums.ALBUM_ART);
            ContentValues album = new ContentValues();
            album.put(MediaStore.Audio.Albums.ALBUM_ART, art);
            Uri albumUri = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album);
            row.put(MediaStore.Audio.Media.ALBUM_ID, ContentUris.parseId(albumUri));
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String columns = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, date_modified INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, duration INTEGER, resolution TEXT, album_id INTEGER,"
                + " album_art TEXT)";
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + columns);
        }
        return true;
    }

    /** content://media/external/{images|video|audio}/media[/id] or external/audio/albums[/id]. */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(1);
        return uri.getPathSegments().get(2).equals("albums") ? "albums" : table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
