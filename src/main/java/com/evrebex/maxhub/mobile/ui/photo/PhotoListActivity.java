/*
 * Shows the photo grid and opens the browse screen from it, either for one tapped photo or for a
 * multi-selection. Each onStart checks read access to storage, loading photos through the
 * presenter when it is granted and asking for it when it is not. The presenter answers through
 * showPhotos or showMessage, and both post their work to the UI thread. Before either launch the
 * presenter is marked as browsing, and coming back from a multi-select launch leaves multi-select
 * mode.
 */
package com.evrebex.maxhub.mobile.ui.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.photo.BrowseContract;
import com.evrebex.maxhub.mobile.business.photo.BrowsePresenter;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.ui.photo.adapter.PhotoGridAdapter;
import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.umeng.a.c;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片选择界面
 */
public class PhotoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BrowseContract.BrowseCallback, EasyPermissions.PermissionCallbacks {

    private BrowseContract.BrowseController presenter;
    private GridView gridView;
    private PhotoGridAdapter adapter;
    private Button multiSelectButton;
    private Button multiSelectFinishButton;
    private RelativeLayout bottomLayout;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        Logger.log("[MAIN]", "进入图片模块");
        // 初始化Presenter层
        presenter = new BrowsePresenter(this);
        gridView = findViewById(R.id.photos_gridView);
        multiSelectButton = findViewById(R.id.photo_multi_select_button);
        multiSelectFinishButton = findViewById(R.id.multi_select_finish_button);
        bottomLayout = findViewById(R.id.photo_list_bottom_layout);
        backButton = findViewById(R.id.photo_list_back_button);
        multiSelectButton.setOnClickListener(this);
        multiSelectFinishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationHelper.getInstance().showNormalNotification(PhotoListActivity.class);
        presenter.onStart();
        // Checked on every start, so coming back from the browse screen reloads the grid.
        boolean hasPermission = EasyPermissions.hasPermissions(PhotoListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            presenter.loadPhotos();
        } else {
            requestStoragePermission();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("[MAIN]", "退出图片模块");
        presenter.onFinish();
    }

    @Override
    public void showMessage(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(PhotoListActivity.this, data, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void showPhotos(final List<GroupFileInfo> photos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设置gridView对应的adapter
                adapter = new PhotoGridAdapter(MaxhubApplication.getAppContext(), photos);
                // Each call builds a fresh adapter, so earlier selections are not carried into it.
                gridView.setAdapter(adapter);
                // Item clicks are wired only once photos exist, so onItemClick always has an
                // adapter to use.
                gridView.setOnItemClickListener(PhotoListActivity.this);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multi_select_finish_button:
                c.a(MaxhubApplication.getAppContext(), "APP_PHOTO_MULTI_SELECT");
                AnalyticsReporter.INSTANCE.onEvent("APP_PHOTO_MULTI_SELECT");
                browseSelected(adapter.getSelectedItems());
                break;
            case R.id.photo_multi_select_button: // 进入或退出多选
                // Before the photos load there is no adapter, so the toggle is ignored.
                if (adapter == null) {
                    return;
                }
                if (adapter.isMultiSelectMode()) {
                    exitMultiSelect();
                } else {
                    enterMultiSelect();
                }
                break;
            case R.id.photo_list_back_button:
                finish();
            default:
                break;
        }
    }

    private void enterMultiSelect() {
        adapter.setMultiSelectMode(true);
        multiSelectButton.setText(R.string.text_cancel);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void exitMultiSelect() {
        adapter.setMultiSelectMode(false);
        // Leaving also clears every selection, so the next multi-select starts empty.
        adapter.clearSelection();
        multiSelectButton.setText(R.string.text_multi_select);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode a tap only flips that item's selection and opens nothing.
        if (adapter.isMultiSelectMode()) {
            adapter.toggleSelection(position);
        } else {
            // Taps repeated inside the DebounceTimer interval do not open the browser twice.
            if (!DebounceTimer.getInstance().isIntervalElapsed()) {
                return;
            }
            c.a(MaxhubApplication.getAppContext(), "APP_PHOTO_SINGLE_SELECT");
            AnalyticsReporter.INSTANCE.onEvent("APP_PHOTO_SINGLE_SELECT");
            // 更新presenter状态位
            presenter.setBrowsing(true);
            openBrowser(position);
        }
    }

    /**
     *  单击click 打开浏览界面
     * @param position 图片位置
     */
    private void openBrowser(int position) {
        Intent intent = new Intent(PhotoListActivity.this, PhotoBrowseActivity.class);
        // Mode 1 makes the browse screen load all photos and open at this grid position.
        intent.putExtra("intent_photo_browse_mode", 1);
        intent.putExtra("intent_photo_browse_position", position);
        startActivity(intent);
    }

    /**
     *  多选完成跳转到浏览窗口
     * @param selected 选中的一系列数组
     */
    private void browseSelected(int[] selected) {
        // An empty selection only shows a hint, and nothing is launched.
        if (selected.length > 0) {
            presenter.setBrowsing(true);
            Intent intent = new Intent(PhotoListActivity.this, PhotoBrowseActivity.class);
            // Mode 2 passes the selection as the list extra with no position extra, so browsing
            // opens on the first page; 9999 marks this launch for onActivityResult.
            intent.putExtra("intent_photo_browse_mode", 2);
            intent.putExtra("intent_photo_browse_list", selected);
            startActivityForResult(intent, 9999);
        } else {
            ToastUtil.showToast(this, getString(R.string.text_no_select_photos), Toast.LENGTH_SHORT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 浏览界面返回
        if (requestCode == 9999) {
            // Any result for that request, including a cancel, leaves multi-select mode and clears
            // the selection.
            exitMultiSelect();
        }
    }

    /**
     * EasyPermissions calls this again once request code 1 is granted; by then the permission
     * check passes and the body does nothing, so the load comes from onPermissionsGranted instead.
     */
    @AfterPermissionGranted(1)
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Acts only while the permission is missing; the inner hasPermissions check asks the same
        // question, so normally the request branch runs.
        if (ContextCompat.checkSelfPermission(PhotoListActivity.this ,Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                if (adapter==null) {
                    presenter.loadPhotos();
                }
            } else {
                // Asks under request code 1, the code the annotation above listens for.
                EasyPermissions.requestPermissions(this, getString(R.string.tip_permisstion_storage), 1, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions lets it call onPermissionsGranted or
        // onPermissionsDenied and run the annotated method again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for (String perm : perms) {
            // Loads photos when the granted list includes read access to storage.
            if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                presenter.loadPhotos();
            }
        }
    }

    /**
     * A denial leaves the grid empty, and the next onStart asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
