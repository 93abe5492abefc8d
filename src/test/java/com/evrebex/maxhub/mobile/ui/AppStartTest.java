/*
 * Each test builds the EntranceActivity with Robolectric and acts on it with clicks or a launch
 * intent. It then follows the intents the activity starts through Screens.open and checks the
 * views of the screen that opens. Tests that connect start an OldProtocolDisplay, keep it in the
 * display field and reach the menu through a QR link; tearDown uses that field to end the session
 * and the display. Since Choreographer frames are paused, the helpers move the main looper forward
 * explicitly.
 */
package com.evrebex.maxhub.mobile.ui;

import static com.evrebex.maxhub.mobile.ui.Screens.assertShown;
import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.ui.about.AboutActivity;
import com.evrebex.maxhub.mobile.ui.about.NetworkErrorActivity;
import com.evrebex.maxhub.mobile.ui.audio.AudioListActivity;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.entrance.ScreenShareGuideActivity;
import com.evrebex.maxhub.mobile.ui.permission.PermissionActivity;
import com.evrebex.maxhub.mobile.ui.photo.PhotoListActivity;
import com.evrebex.maxhub.mobile.ui.video.VideoListActivity;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app as the manifest starts it (its Application, robolectric.properties' HostApplication, and
 * its launcher EntranceActivity), and each screen that opens from there, showing its main views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The application Robolectric creates before each test; MaxhubApplication's static getters are
     * checked against this instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by connectToDisplay and null in tests that never connect, which tearDown relies on
     * to skip the disconnect.
     */
    private OldProtocolDisplay display;

    @Before
    public void setUp() {
        // Frames run only when the clock moves: the screens' endless animations (the breathing
        // ring, the connecting spinner) would otherwise keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (display != null) {
            // The user's disconnect, before the display goes; the app's onTerminate ends the SDK.
            ScreenShare.getInstance().disconnect();
            display.stop();
        }
        // The app's crash handler ends the process; it is not left to the tests that follow.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void theAppStartsOnTheEntranceScreen() {
        // Joins a network with this name first, so the entrance's Wi-Fi label has a value to show.
        DeviceWifi.join("Meeting room");
        // setup drives the activity through create, start and resume to a visible state.
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        // The app context is set at the end of onCreate, after every SDK's start.
        assertSame(app, MaxhubApplication.getAppContext());
        assertNotNull(MaxhubApplication.getDatabase());
        assertShown(entrance, R.id.entrance_scan_btn, app.getString(R.string.text_scan));
        assertShown(entrance, R.id.entrance_top_wifi_name, "Meeting room");
        assertTrue(entrance.findViewById(R.id.entrance_recent_device_ctn).isShown());
        // A fresh database holds no recent devices, so the count is 0; fromHtml strips the
        // string's markup before it is compared with the view's plain text.
        assertShown(entrance, R.id.entrance_recent_devices,
                Html.fromHtml(app.getString(R.string.text_recent_devices, 0)).toString());
    }

    @Test
    public void helpOpensTheScreenShareGuide() {
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The help tap starts the guide through an intent, which open then waits for and launches.
        entrance.findViewById(R.id.entrance_top_help).performClick();

        Activity guide = open(entrance, ScreenShareGuideActivity.class);
        WebView page = guide.findViewById(R.id.webview);
        assertTrue(page.isShown());
        // The guide page is loaded from the app's bundled assets.
        assertEquals("file:///android_asset/web/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateButton() {
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.findViewById(R.id.entrance_top_about).performClick();

        Activity about = open(entrance, AboutActivity.class);
        // Label and version are joined with no separator; the version string here is 1.0.
        assertShown(about, R.id.update_content_textview, app.getString(R.string.about_current_version) + "1.0");
        assertTrue(about.findViewById(R.id.about_update_button).isShown());
    }

    @Test
    public void thePermissionScreenOpensWhileDrawingOverAppsIsNotAllowed() {
        // The brand that DeviceUtils.isSpecialBrand matches.
        ShadowBuild.setBrand("");
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        // No tap is needed: under this brand, the entrance starts the permission screen by itself.
        Activity permission = open(entrance, PermissionActivity.class);
        assertTrue(permission.findViewById(R.id.settings_button).isShown());
        // The hint image holds a frame animation, not a still picture.
        assertTrue(((ImageView) permission.findViewById(R.id.imageview)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void theNetworkErrorNoticeOpensAfterTheDisplayWasLost() {
        // This extra, under its key as spelled, tells the entrance that the previous display
        // connection was lost.
        Intent lost = new Intent(app, EntranceActivity.class).putExtra("network_error_hapend", true);
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class, lost).setup().get();

        // The notice opens as part of the entrance's own start, with no user action.
        Activity notice = open(entrance, NetworkErrorActivity.class);
        assertShown(notice, R.id.tip_content, app.getString(R.string.network_error_tip));
        assertTrue(notice.findViewById(R.id.tip_confirm).isShown());
    }

    @Test
    public void aConnectOpensTheMenuWithTheDisplaysNameAndFeatures() throws Exception {
        Activity menu = connectToDisplay();

        // The menu title is the SSID the phone joined for the display.
        assertShown(menu, R.id.ssid_name_textview, OldProtocolDisplay.SSID);
        for (int tile : new int[] {R.id.menu_mirror_layout, R.id.menu_photo_layout, R.id.menu_video_layout,
                R.id.menu_document_layout, R.id.menu_audio_layout, R.id.screen_share_guide}) {
            assertTrue(menu.findViewById(tile).isShown());
        }
        // An old-protocol display gets the menu without remote control.
        assertNull(menu.findViewById(R.id.menu_touch_layout));
    }

    @Test
    public void theMenuOpensThePhotoVideoAndAudioLists() throws Exception {
        // Granted before connecting, as for a user who has already allowed reading storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity menu = connectToDisplay();

        // Each tap waits a second first, so the app's 800 ms debounce does not swallow it; the
        // same menu instance serves all three taps.
        assertTrue(open(tap(menu, R.id.menu_photo_layout), PhotoListActivity.class)
                .findViewById(R.id.photos_gridView).isShown());
        assertTrue(open(tap(menu, R.id.menu_video_layout), VideoListActivity.class)
                .findViewById(R.id.videos_gridView).isShown());
        assertTrue(open(tap(menu, R.id.menu_audio_layout), AudioListActivity.class)
                .findViewById(R.id.audio_list_recyclerview).isShown());
    }

    private Activity connectToDisplay() throws Exception {
        // start returns the running display, which is kept in the field so tearDown stops it even
        // when an assertion fails.
        display = new OldProtocolDisplay().start();
        // Joins the display's SSID, opens its QR content as a link into the entrance, then waits
        // for the menu to replace it.
        return Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
    }}
