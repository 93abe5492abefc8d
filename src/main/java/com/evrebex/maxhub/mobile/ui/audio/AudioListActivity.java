/*
 * Shows the device's audio files in a list and opens the audio player screen for the row the user
 * taps. On each resume it calls presenter.onStart and, only when read-external-storage permission
 * is held, asks the presenter to load audio. The presenter reports back through this class as its
 * AudioCallback, with onLoaded or onError. onLoaded builds a new adapter every time and carries
 * the last tapped position into it, so that row stays highlighted and is scrolled into view. A tap
 * records the position, sends analytics events and starts AudioControlActivity with the row index
 * and the audio file type.
 */
package com.evrebex.maxhub.mobile.ui.audio;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.audio.AudioContract;
import com.evrebex.maxhub.mobile.business.audio.AudioPresenter;
import com.evrebex.maxhub.mobile.business.audio.model.AudioFileInfo;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.ui.audio.adapter.AudioListAdapter;
import com.evrebex.maxhub.mobile.ui.control.AudioControlActivity;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFile;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.umeng.a.c;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AudioListActivity extends BaseActivity implements View.OnClickListener, AudioContract.AudioCallback {
    private Button backButton;
    private AudioListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Declared as AudioContract.AudioView but built as an AudioPresenter with this activity as its
     * callback; the same object goes to the adapter, which asks it for album art.
     */
    private AudioContract.AudioView presenter;
    /**
     * -1 means no row chosen yet; the value outlives each reload, so the list rebuilt in onLoaded
     * after returning from the player keeps the last tapped row marked.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("[MAIN]", "进入音频模块");

        setContentView(R.layout.activity_audio_list);

        // Must exist before onResume, which calls presenter.onStart and loadAudios on every
        // resume, not only the first.
        presenter = new AudioPresenter(this);
        recyclerView = findViewById(R.id.audio_list_recyclerview);
        backButton = findViewById(R.id.audio_list_back_button);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationHelper.getInstance().showNormalNotification(AudioListActivity.class);
        presenter.onStart();
        /*
         *  仅判断有无此权限，并Toast提示
         */
        boolean hasPermission = EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without the permission nothing is loaded, so a list filled by an earlier load stays on
        // screen unchanged and an empty screen stays empty.
        if (hasPermission) {
            presenter.loadAudios();
        } else {
            ToastUtil.showToast(this, getString(R.string.tip_open_file_permission), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onLoaded(List<AudioFileInfo> audioFileInfos) {
        // Each load replaces the previous adapter, so the stored selection has to be copied in
        // before the adapter is attached, or no row would be marked.
        this.adapter = new AudioListAdapter(this.presenter, audioFileInfos);
        adapter.setSelectedPosition(selectedPosition);
        adapter.setOnItemClickListener(new AudioListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stored before navigating so that the next onLoaded, after the user comes back,
                // marks and scrolls to this row; e.g. tapping row 3 gives selectedPosition 3.
                selectedPosition = position;
                c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_SELECT");
                AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_SELECT");
                jumpToNextPage(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        // Skipped at -1, which is not a valid adapter index.
        if (selectedPosition != -1) {
            recyclerView.scrollToPosition(selectedPosition);
        }
    }

    private void jumpToNextPage(int position) {
        // Only the row index (intent_media_position) and the audio file type (extra_file_type) are
        // sent, not the file itself.
        Intent intent = new Intent(AudioListActivity.this, AudioControlActivity.class);
        intent.putExtra("intent_media_position", position);
        intent.putExtra("extra_file_type", BaseFile.TYPE_AUDIO);
        startActivity(intent);
    }

    @Override
    public void onError(final String message) {
        // Posted with runOnUiThread so the toast shows on the UI thread whichever thread the
        // presenter reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(AudioListActivity.this, message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.audio_list_back_button:
                finish();
                break;
            default:
                break;
        }
    }
}
