/*
 * Presenter that loads the device's audio list through AudioManager and reports it to an
 * AudioCallback. A null result and an empty list become two different localized error messages.
 * Album art lookups pass straight through. Its task lifecycle hooks do nothing.
 */
package com.evrebex.maxhub.mobile.business.audio;

import android.graphics.drawable.BitmapDrawable;

import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.mobile.business.audio.model.AudioFileInfo;
import com.evrebex.maxhub.mobile.business.audio.model.AudioManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import java.util.List;

public class AudioPresenter implements AudioContract.AudioView {

    private AudioContract.AudioCallback listener;

    public AudioPresenter(AudioContract.AudioCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * 加载音频数据
     */
    @Override
    public void loadAudios() {
        List<AudioFileInfo> result = AudioManager.getInstance().getAudios(true);
        // A null list gets the fetch-error string and an empty list gets the no-audio string. Only
        // a non-empty list reaches onLoaded, and the error text comes from the ScreenShare
        // context's resources.
        if (result == null) {
            listener.onError(ScreenShare.getInstance().getContext().getString(R.string.error_get_audio_file));
            return;
        }
        if (result.size() == 0) {
            listener.onError(ScreenShare.getInstance().getContext().getString(R.string.text_no_audio));
            return;
        }
        listener.onLoaded(result);
    }

    @Override
    public BitmapDrawable getAlbumArt(int albumId) {
        return AudioManager.getInstance().getAlbumArt(albumId);
    }

}
