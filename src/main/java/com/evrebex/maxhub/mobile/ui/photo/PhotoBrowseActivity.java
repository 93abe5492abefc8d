/*
 * Pages through photos in a ViewPager and casts the current one through the presenter, which
 * reports back through the PhotoCallback methods. onStart picks what to load from the intent's
 * mode extra, onPhotosLoaded builds the pager adapter, and the finish button toggles casting based
 * on presenter.isShowing(). Pinch changes on a page are stored and sent to the presenter, and they
 * are sent again after each successful photo; scale callbacks from the presenter are applied to
 * the current page. Turning to another page while casting casts the new photo.
 */
package com.evrebex.maxhub.mobile.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.photo.PhotoContract;
import com.evrebex.maxhub.mobile.business.photo.PhotoPresenter;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.ui.photo.adapter.PhotoPagerAdapter;
import com.evrebex.maxhub.mobile.ui.photo.views.FixedViewPager;
import com.evrebex.maxhub.mobile.ui.photo.views.ZoomImageView;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.bellevan.library.clog.Logger;
import com.umeng.a.c;

import java.util.List;

/**
 *  图片浏览界面
 */

public class PhotoBrowseActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener, PhotoContract.PhotoCallback {

    private PhotoContract.PhotoView presenter;
    private FixedViewPager viewPager;

    private Button backButton;
    private Button finishButton;
    private PhotoPagerAdapter pagerAdapter;

    /**
     * Set in onStart from the mode extra and read by the scale and click handlers to pick which
     * event names are reported.
     */
    private volatile boolean isDocumentMode = false; // 是否是文档模式
    /**
     * A -1 in any of these three means no zoom has happened yet, so onPhotoSuccess sends nothing.
     */
    private double scale = -1; // 初始化的情况下是不进行缩放的
    private double translateX = -1;
    private double translateY = -1;

    private ZoomImageView.ScaleListener scaleListener = new ZoomImageView.ScaleListener() {
        @Override
        public void onScale(double scale, double translateX, double translateY) {
            PhotoBrowseActivity.this.scale = scale;
            PhotoBrowseActivity.this.translateX = translateX;
            PhotoBrowseActivity.this.translateY = translateY;
            // scalePhoto takes both translations first and the scale last, which is the reverse of
            // this listener's order.
            presenter.scalePhoto(translateX, translateY, scale);
        }

        @Override
        public void onScaleEnd() {
            if (isDocumentMode) {
                c.a(MaxhubApplication.getAppContext(), "APP_DOCUMENT_SCALE");
                AnalyticsReporter.INSTANCE.onEvent("APP_DOCUMENT_SCALE");
            } else {
                c.a(MaxhubApplication.getAppContext(), "APP_PHOTO_SCALE");
                AnalyticsReporter.INSTANCE.onEvent("APP_PHOTO_SCALE");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        Logger.log("[MAIN]", "开始图片传屏");
        // 初始化 Photo Contract Presenter
        presenter = new PhotoPresenter(this);
        backButton = findViewById(R.id.photo_browse_back_button);
        finishButton = findViewById(R.id.finish_photo_browse_button);
        viewPager = findViewById(R.id.photo_browse_viewpager);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Registers this activity as the pager's page-change listener, so onPageSelected below gets
        // page selections.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationHelper.getInstance().showNormalNotification(PhotoBrowseActivity.class);
        // 只要Activity 启动就初始化Presenter
        presenter.onStart();
        // Loads only while no adapter exists, so a later onStart after the photos arrived keeps
        // the current pages; presenter.onStart still runs on every start.
        if (pagerAdapter == null) {
            int photoBrowseMode = getIntent().getIntExtra("intent_photo_browse_mode", 0);
            // Mode 1 loads every photo, mode 2 the ids in the list extra, and mode 3 a single
            // path, which also turns on document mode; any other value, including a missing extra,
            // loads nothing.
            switch (photoBrowseMode) {
                case 1:
                    isDocumentMode = false;
                    presenter.loadAllPhotos();
                    break;
                case 2:
                    isDocumentMode = false;
                    int[] ids = getIntent().getIntArrayExtra("intent_photo_browse_list");
                    presenter.showPhotos(ids);
                    break;
                case 3:
                    isDocumentMode = true;
                    String path = getIntent().getStringExtra("intent_camera_browse_path");
                    presenter.showPhotoPath(path);
                    break;
                default:
                    break;
            }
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
    public void onDestroy() {
        super.onDestroy();
        Logger.log("[MAIN]", "结束图片传屏");
        presenter.onFinish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The presenter is told to exit, and the default back handling still runs afterwards.
            presenter.exitPhotoBrowse();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_browse_back_button:
                // Leaving through this button also tells the presenter to exit, through
                // stopCast(false).
                stopCast(false);
                finish();
                break;
            case R.id.finish_photo_browse_button:
                // Taps that come before the DebounceTimer interval has passed are dropped.
                if (!DebounceTimer.getInstance().isIntervalElapsed()) {
                    return;
                }
                // The presenter's showing state decides the toggle: casting stops, or the current
                // page starts casting.
                if (presenter.isShowing()) {
                    if (isDocumentMode) {
                        c.a(MaxhubApplication.getAppContext(), "APP_DOCUMENT_STOP");
                        AnalyticsReporter.INSTANCE.onEvent("APP_DOCUMENT_STOP");
                    } else {
                        c.a(MaxhubApplication.getAppContext(), "APP_PHOTO_STOP");
                        AnalyticsReporter.INSTANCE.onEvent("APP_PHOTO_STOP");
                    }
                    stopCast(false);
                } else {
                    if (isDocumentMode) {
                        c.a(MaxhubApplication.getAppContext(), "APP_DOCUMENT_START");
                        AnalyticsReporter.INSTANCE.onEvent("APP_DOCUMENT_START");
                    } else {
                        c.a(MaxhubApplication.getAppContext(), "APP_PHOTO_START");
                        AnalyticsReporter.INSTANCE.onEvent("APP_PHOTO_START");
                    }
                    startCast(viewPager.getCurrentItem());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotosLoaded(final List<GroupFileInfo> photos, final boolean isBrowsing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it replaces the adapter and moves the pager. The
                // start position comes from the intent and is 0 when absent, as in a mode 2 launch
                // from the list screen.
                pagerAdapter = new PhotoPagerAdapter(PhotoBrowseActivity.this, photos, scaleListener);
                viewPager.setAdapter(pagerAdapter);
                int position = getIntent().getIntExtra("intent_photo_browse_position", 0);
                viewPager.setCurrentItem(position);

                // When the presenter reports isBrowsing, casting starts right away at that
                // position.
                if (isBrowsing) {
                    startCast(position);
                }
            }
        });
    }

    /**
     * 传屏图片
     *
     * @param position
     */
    private void startCast(int position) {
        // Before the photos arrive there is nothing to cast, so the call is ignored.
        if (pagerAdapter == null) {
            return;
        }
        presenter.showPhoto(pagerAdapter.getPhoto(position));
        // The button then shows the end-cast text on an orange background.
        finishButton.setText(getResources().getString(R.string.text_end_cast));
        finishButton.setBackground(getDrawable(R.drawable.selector_btn_bg_orange));
    }

    /**
     * 停止传屏
     *
     * @param isFromPresenter 是否从presenter回调
     */
    private void stopCast(boolean isFromPresenter) {
        // A call from the presenter means it has already exited, so it is not told again and only
        // the button is reset.
        if (!isFromPresenter) {
            presenter.exitPhotoBrowse();
        }
        // The button reset is posted to the UI thread, so callers on any thread, such as onExit,
        // can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishButton.setText(getResources().getString(R.string.text_cast));
                finishButton.setBackground(getDrawable(R.drawable.selector_btn_bg_blue));
            }
        });
    }


    @Override
    public void onExit() {
        stopCast(true);
    }

    @Override
    public void onScale(final double translateX, final double translateY, final double scale) {
        // Posted to the pager so it runs on the UI thread. The page view is found by an id equal
        // to its position, so the adapter must give page views those ids.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ZoomImageView zoomImageView = viewPager.findViewById(viewPager.getCurrentItem());
                zoomImageView.applyScale(scale, translateX, translateY);
            }
        });
    }

    @Override
    public void onPhotoSuccess() {
        // 要判断是否进行了缩放的操作，否则不进行缩放
        if (scale != -1 && translateX != -1 && translateY != -1) {
            // After a photo is shown again, the last stored zoom is sent once more so the cast
            // keeps it.
            presenter.scalePhoto(translateX, translateY, scale);
        }
    }

    @Override
    public void onPhotoFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed cast shows an error and closes the screen.
                ToastUtil.showToast(PhotoBrowseActivity.this, getString(R.string.error_photo_mirror), Toast.LENGTH_SHORT);
                PhotoBrowseActivity.this.finish();
            }
        });
    }

    @Override
    public void onOutOfRange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message places the limit from Config.getMaxWindowCount() between two
                // strings; casting is then stopped and the presenter told to exit.
                ToastUtil.showToast(PhotoBrowseActivity.this, getString(R.string.error_exceed_limit_pre) + Config.getMaxWindowCount() + getString(R.string.error_exceed_limit_suffix), Toast.LENGTH_SHORT);
                stopCast(false);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 初始化前后两个相邻的图片的matrix
        ZoomImageView imageView = viewPager.findViewById(viewPager.getCurrentItem() - 1);
        // Neighbouring pages are reset so they show unzoomed; on the first or last page one
        // neighbour has no view, and the null check skips it.
        if (imageView != null) {
            imageView.resetMatrix();
        }
        imageView = viewPager.findViewById(viewPager.getCurrentItem() + 1);
        if (imageView != null) {
            imageView.resetMatrix();
        }

        // While casting, turning the page casts the newly selected photo.
        if (presenter.isShowing()) {
            startCast(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
