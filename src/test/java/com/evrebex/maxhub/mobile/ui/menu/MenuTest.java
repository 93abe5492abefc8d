/*
 * Covers what the session menu of an old-protocol display offers besides its tiles' screens.
 * Before each test, the setup starts the display and connects to it, so every test starts on a
 * live MenuActivity. The guide test loads the page in a WebView and calls its JavaScript bridge by
 * reflection, with the default locale swapped and then restored. The notification test reads the
 * notification that the session posts and fires its intent. The scan tests check which permissions
 * the document tile asks for before opening the scan screen.
 */
package com.evrebex.maxhub.mobile.ui.menu;

import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.allowAskedPermissions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.entrance.ScreenShareGuideActivity;
import com.evrebex.maxhub.mobile.ui.paperscan.PaperScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

/** The session menu: the guide tile, the "return to app" notification, the document scan's permissions. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The test application, used for permissions, the notification service and the activities it
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private OldProtocolDisplay display;
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        display = new OldProtocolDisplay().start();
        // The connect returns the screen that opens, which is cast to MenuActivity for the tests.
        menu = (MenuActivity) Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
    }

    @After
    public void tearDown() {
        Screens.end(display::stop);
    }

    @Test
    public void theGuideTileOpensTheGuidePageWhoseBridgeGivesTheLanguageAndGoesBack() throws Exception {
        Locale locale = Locale.getDefault();
        // Setting the default locale to simplified Chinese means the bridge must answer zh-CN.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            tap(menu, R.id.screen_share_guide);
            ScreenShareGuideActivity guide = open(menu, ScreenShareGuideActivity.class);
            WebView page = guide.findViewById(R.id.webview);
            // The guide page is loaded from the app's assets.
            assertEquals("file:///android_asset/web/index.html", shadowOf(page).getLastLoadedUrl());

            // As the page calls nativeHandler.getLanguage() and nativeHandler.onBack().
            Object bridge = shadowOf(page).getJavascriptInterface("nativeHandler");
            assertEquals("zh-CN", call(bridge, "getLanguage"));
            call(bridge, "onBack");
            // onBack must finish the guide activity.
            assertTrue(guide.isFinishing());
        } finally {
            // Restored even when an assertion fails, so later tests run under their own locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theReturnNotificationReopensTheMenu() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The connected session has posted this notification under id 1024, and the test reads its
        // text and intent.
        Notification notification = shadowOf(notifications).getNotification(1024);
        assertEquals(app.getString(R.string.notification_return_app),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Targeting API 34, a PendingIntent that doesn't say it is immutable (or mutable) can't be made.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // Firing the intent must start the menu again, flagged as opened from the notification.
        notification.contentIntent.send();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("extra_open_app_from_notification", false));
    }

    @Test
    public void theDocumentScanAsksForStorageAndTheCameraThenOpens() throws Exception {
        tap(menu, R.id.menu_document_layout);

        // Both permissions are asked for, storage first, and allowAskedPermissions returns them in
        // that order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                allowAskedPermissions(menu));
        assertEquals(PaperScanActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withStorageHeldTheDocumentScanAsksForTheCamera() throws Exception {
        // With storage already granted, the tap still asks for both permissions in the same order.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(menu, R.id.menu_document_layout);

        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                allowAskedPermissions(menu));
        assertEquals(PaperScanActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the public no-argument method by name and calls it. setAccessible lets the call
     * through even when the bridge's own class is not public.
     */
    private static Object call(Object bridge, String method) throws Exception {
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }
}
