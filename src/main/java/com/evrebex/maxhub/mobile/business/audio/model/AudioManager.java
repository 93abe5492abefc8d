package com.evrebex.maxhub.mobile.business.audio.model;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

/**
 * Holds the audio list of the device, so the list screen and the control screens share one list
 * and the positions passed between them point at the same files.
 */
public class AudioManager {

    private static final AudioManager instance = new AudioManager();

    private List<AudioFileInfo> audios;

    private AudioManager() {
    }

    public static AudioManager getInstance() {
        return instance;
    }

    /**
     * @param refresh true queries the media store again; false returns the list loaded last, and
     *                queries only when none has been loaded yet
     * @return 设备中的音频文件, 最新的在前
     */
    public synchronized List<AudioFileInfo> getAudios(boolean refresh) {
        if (refresh || audios == null) {
            audios = AudioQuery.queryAudios();
        }
        return audios;
    }

    /**
     * 获取专辑海报图, null when the album has none
     */
    public BitmapDrawable getAlbumArt(int albumId) {
        return AudioQuery.loadAlbumArt(albumId);
    }
}
