/*
 * Groups the audio screen's interfaces. AudioView is what a presenter offers, namely loading audio
 * and album art. AudioCallback carries the load result or an error message back.
 */
package com.evrebex.maxhub.mobile.business.audio;

import android.graphics.drawable.BitmapDrawable;

import com.evrebex.maxhub.mobile.business.audio.model.AudioFileInfo;
import com.evrebex.maxhub.mobile.common.task.TaskListener;

import java.util.List;

public class AudioContract {

    /**
     * Implemented by AudioPresenter, which answers loadAudios through its AudioCallback rather
     * than a return value.
     */
    public interface AudioView extends TaskListener {
        //加载音频数据
        void loadAudios();

        //获取专辑海报
        BitmapDrawable getAlbumArt(int albumId);
    }

    public interface AudioCallback {

        void onLoaded(List<AudioFileInfo> result);

        void onError(String msg);
    }
}
