/*
 * Checks under Robolectric which runtime permissions the app's screens ask for, and how
 * PermissionActivity sends the user to the overlay settings. Screens are built directly with
 * Robolectric.buildActivity. Screens.allowAskedPermissions answers the pending prompt and returns
 * the permissions it asked for, so each call covers one prompt and an empty list means none is
 * pending. Grants live on the shared application's shadow, so a grant made in one screen is seen
 * by the next.
 */
package com.evrebex.maxhub.mobile.ui.permission;

import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.allowAskedPermissions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.audio.AudioListActivity;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.photo.PhotoListActivity;
import com.evrebex.maxhub.mobile.ui.video.VideoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The overlay-permission screen's settings button, and the runtime permissions the screens ask for (once: a refusal is not asked again on return). */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The application whose package name and strings the assertions compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Resets the JVM-wide default handler to none after each test, because it outlives the
        // test instance.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void theSettingsButtonOpensThisAppsOverlaySettingsAndTheScreenClosesOnceAllowed() throws Exception {
        // The brand that DeviceUtils.isSpecialBrand matches.
        ShadowBuild.setBrand("");
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        PermissionActivity permission = open(entrance, PermissionActivity.class);

        permission.findViewById(R.id.settings_button).performClick();
        // The button must start an activity directly; its action and package: URI must name this
        // app's overlay setting.
        Intent settings = shadowOf(permission).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The screen must finish within one second of looper time after the grant, with no further
        // input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(permission.isFinishing());
    }

    @Test
    public void theEntranceAsksForStorageThenTheCameraThenLocation() {
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        // One prompt at a time: each one allowed brings the next (@AfterPermissionGranted).
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                allowAskedPermissions(entrance));
        // Camera is asked only after the storage prompt has been answered, and location only after
        // camera.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), allowAskedPermissions(entrance));
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION), allowAskedPermissions(entrance));
        // An empty list shows that location was the last prompt the entrance raised.
        assertEquals(Arrays.asList(), allowAskedPermissions(entrance));
    }

    @Test
    public void withoutStorageTheAudioListSaysSoAndTheVideoAndPhotoListsAskForIt() {
        Robolectric.buildActivity(AudioListActivity.class).setup();
        // For the audio list the result shows only in the latest toast's custom view, read through
        // toast_content_view.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content_view);
        assertEquals(app.getString(R.string.tip_open_file_permission), tip.getText().toString());

        Activity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), allowAskedPermissions(videos));
        // Allowed there, it is held for the photos.
        Activity photos = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        // Nothing is asked, because the video list's grant is still on the application's shadow.
        assertEquals(Arrays.asList(), allowAskedPermissions(photos));
    }

    @Test
    public void storageRefusedInTheVideoListIsNotAskedAgainAsThePromptCloses() {
        ActivityController<VideoListActivity> videos = Robolectric.buildActivity(VideoListActivity.class).setup();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                allowAskedPermissions(videos.get(), Manifest.permission.READ_EXTERNAL_STORAGE));

        // The closing prompt hands the screen back: it resumes.
        videos.pause().resume();
        // After the pause and resume, no prompt is pending, so resuming does not raise the refused
        // one again.
        assertEquals(Arrays.asList(), allowAskedPermissions(videos.get()));
    }
}
