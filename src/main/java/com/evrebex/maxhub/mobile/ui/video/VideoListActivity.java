/*
 * Shows the device's videos in a grid and opens the video control screen for the tapped one. The
 * presenter is created in onCreate, started in onStart and asked to load videos in onResume once
 * read-storage permission is held; it answers through onVideosLoaded or onError. Permission
 * requests go through EasyPermissions, whose results come back via onRequestPermissionsResult to
 * onPermissionsGranted and the annotated requestStoragePermission. The tapped position survives
 * reloads so the grid can highlight it on return.
 */
package com.evrebex.maxhub.mobile.ui.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.video.VideoListContract;
import com.evrebex.maxhub.mobile.business.video.VideoListPresenter;
import com.evrebex.maxhub.mobile.business.video.model.VideoItem;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.ui.control.VideoControlActivity;
import com.evrebex.maxhub.mobile.ui.video.adapter.VideoListAdapter;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFile;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.umeng.a.c;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 视频列表页面
 */

public class VideoListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        VideoListContract.View2, EasyPermissions.PermissionCallbacks {

    private VideoListContract.Presenter presenter;
    private GridView gridView;
    private VideoListAdapter adapter;
    private Button backButton;
    //点击的选项的位置
    private int selectedPosition = -1;
    // Set once the user refuses storage, so closing the prompt does not bring it back at once.
    private boolean permissionDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Logger.i ("[MAIN]", "进入视频模块");
        presenter = new VideoListPresenter(this);
        gridView = findViewById(R.id.videos_gridView);

        backButton = findViewById(R.id.video_list_back_button);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the screen comes back, including
        // after returning from the control screen. After a refusal it does not ask again.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            presenter.loadVideos();
        } else if (!permissionDenied) {
            requestStoragePermission();
        }
        NotificationHelper.getInstance().showNormalNotification(VideoListActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //刷新一下
        if (adapter != null) {
            // Rebinds the visible cells after a configuration change; nothing happens before the
            // first load has created the adapter.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVideosLoaded(List<VideoItem> videos) {
        // A new adapter is built on every load and given the last tapped position, so the
        // returning user sees that cell bordered and scrolled into view; -1 means nothing tapped
        // yet and skips the scroll.
        adapter = new VideoListAdapter(VideoListActivity.this, videos);
        adapter.setSelectedPosition(selectedPosition);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        if (selectedPosition != -1) {
            gridView.smoothScrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onError(final String error) {
        // Posted with runOnUiThread so the toast is shown on the main thread whichever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(VideoListActivity.this, error, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved before leaving so the next onVideosLoaded can mark and scroll to this cell.
        selectedPosition = position;
        c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_SELECT");
        AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_SELECT");
        Intent intent = new Intent(VideoListActivity.this, VideoControlActivity.class);
        intent.putExtra("intent_media_position", position);
        intent.putExtra("extra_file_type", BaseFile.TYPE_VIDEO);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_list_back_button) {
            finish();
        }
    }

    /**
     * Request code 1 matches the one passed to requestPermissions, so EasyPermissions calls this
     * method again once the permission is granted for that request.
     */
    @AfterPermissionGranted(1)
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                if (adapter == null) {
                    presenter.loadVideos();
                }
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.tip_permisstion_storage),
                        1, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Loads videos when read-storage is among the granted permissions; other grants are
        // ignored.
        for (String permName : perms) {
            if (permName.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                presenter.loadVideos();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissionDenied = true;
    }

}
