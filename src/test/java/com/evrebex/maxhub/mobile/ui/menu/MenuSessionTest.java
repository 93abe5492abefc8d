package com.evrebex.maxhub.mobile.ui.menu;

import static com.evrebex.maxhub.mobile.ui.Screens.asked;
import static com.evrebex.maxhub.mobile.ui.Screens.await;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.entrance.ScreenShareGuideActivity;
import com.evrebex.maxhub.mobile.ui.mirror.MirrorActivity;
import com.evrebex.maxhub.mobile.ui.paperscan.PaperScanActivity;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The session menu, from the connect at the entrance: a first-version display's tiles, the user's
 * disconnect and the display going away (the old protocol tells no error, so the entrance opens
 * without the network-error notice); NewProtocolSessionTest has a second-version display's.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSessionTest {
    private OldProtocolDisplay display;

    @Before
    public void setUp() throws Exception {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
        display = new OldProtocolDisplay().start();
    }

    @After
    public void tearDown() {
        Screens.end(display::stop);
    }

    @Test
    public void theMirrorScanAndGuideTilesOpenTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity menu = Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());

        asked(tap(menu, R.id.menu_mirror_layout), MirrorActivity.class);
        asked(tap(menu, R.id.menu_document_layout), PaperScanActivity.class);
        asked(tap(menu, R.id.screen_share_guide), ScreenShareGuideActivity.class);
    }

    @Test
    public void disconnectClosesTheLinkAndReturnsToTheEntrance() throws Exception {
        Activity menu = Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
        tap(menu, R.id.disconnect_button);

        assertTrue(display.awaitEvent("closed", 1, 5000));
        assertReturnsToTheEntrance(menu, 0);
    }

    @Test
    public void aDroppedLinkEndsTheSession() throws Exception {
        Activity menu = Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
        display.dropLinks();

        assertReturnsToTheEntrance(menu, 5000);
    }

    @Test
    public void unansweredHeartbeatsEndTheSession() throws Exception {
        Activity menu = Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
        display.setAnswerHeartbeats(false);

        // The heartbeat's window is 5 s: the second window without an answer ends the session.
        assertReturnsToTheEntrance(menu, 15000);
    }

    /** The session is over and the entrance opens, without the network-error notice. */
    private static void assertReturnsToTheEntrance(Activity menu, long timeoutMs) {
        assertTrue(await(timeoutMs, menu::isFinishing));
        assertFalse(SessionManager.getInstance().isConnected());
        assertFalse(asked(menu, EntranceActivity.class).getBooleanExtra("network_error_hapend", true));
    }
}
