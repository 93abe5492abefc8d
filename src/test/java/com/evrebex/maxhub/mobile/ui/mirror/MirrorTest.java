/*
 * Drives the mirror screen end to end under Robolectric against in-process OldProtocolDisplay and
 * NewProtocolDisplay instances. It checks what each display records (frames, chunks, size, events)
 * against the phone's MirrorHelper state, status text, toasts and foreground notification. Each
 * test connects through Screens.connect, taps the menu's mirror tile and answers the capture
 * prompt with ScreenCapture.answer. When the capture is accepted, the test hands the MirrorService
 * start the app asked for to a ServiceController itself, since Robolectric only records started
 * services. The display, newDisplay and service fields are set by whichever test uses them and
 * released in tearDown.
 */
package com.evrebex.maxhub.mobile.ui.mirror;

import static com.evrebex.maxhub.mobile.ui.Screens.assertShown;
import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrebex.maxhub.host.ScreenCapture;
import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorHelper;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Screen mirroring from the menu's tile, over both protocols: the phone's screen, encoded, reaches
 * the display and stops from the screen or the notification; the display refuses, is at its window
 * limit, ends the mirror or changes its resolution, or its video link fails; a later session
 * mirrors; the user denies the capture; a closed mirror screen is told no more.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    /**
     * Set by oldDisplay() and left null in new-protocol tests; tearDown passes both display fields
     * to Screens.end either way.
     */
    private OldProtocolDisplay display;
    private NewProtocolDisplay newDisplay;
    /**
     * Created by the first runMirrorService call of a test and given each later start intent, so
     * one MirrorService instance sees every start; null when no test step ran the service.
     */
    private ServiceController<MirrorService> service;

    @Before
    public void setUp() throws Exception {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        Screens.end(display, newDisplay);
        // Null when the capture was denied or the display failed the mirror, because then
        // runMirrorService never ran.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void theOldProtocolMirrorsTheScreenToTheDisplayUntilStoppedOnTheScreen() throws Exception {
        // With true, mirror() both allows the capture and runs MirrorService, so frames flow with
        // no further step.
        Activity mirror = mirror(oldDisplay(), true);

        // More than three frames and a known frame size must reach the display before the stop
        // button is tapped.
        waitFor("encoded frames at the display", () -> display.mirrorFrames() > 3 && display.mirrorSize() != null);
        assertTrue(display.events().contains("6/4"));
        tap(mirror, R.id.mirror_button);

        // awaitEvent waits up to 5000 ms for at least one occurrence of this event after the tap;
        // the phone's helper and status text are checked only once it arrives.
        assertTrue(display.awaitEvent("6/3", 1, 5000));
        assertFalse(MirrorHelper.getInstance().isMirroring());
        assertShown(mirror, R.id.mirror_status_textview, mirror.getString(R.string.text_not_mirroring));

        // With no frame left to send, the phone's video link still closes when it disconnects.
        ScreenShare.getInstance().disconnect();
        assertTrue(display.awaitEvent("video closed", 1, 5000));
    }

    @Test
    public void theNewProtocolMirrorsTheScreenToTheDisplayUntilStoppedFromTheNotification() throws Exception {
        // Assigned to the field before connecting, so tearDown ends this display whatever happens
        // later in the test.
        newDisplay = new NewProtocolDisplay().start();
        mirror(Screens.connect(NewProtocolDisplay.SSID, newDisplay.getQrcodeContent()), true);

        // The new-protocol display counts chunks rather than frames; more than three must arrive,
        // with a known size.
        waitFor("encoded frames at the display", () -> newDisplay.mirrorChunks() > 3 && newDisplay.mirrorSize() != null);
        // The service shadow exists only because runMirrorService created the service; the
        // expected text is notification_mirroring formatted with the display's SSID.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_mirroring, NewProtocolDisplay.SSID),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the first action's PendingIntent does what a press on that notification action
        // does, with no screen involved.
        shown.actions[0].actionIntent.send();

        // The end is checked on the display first, then on the phone's MirrorHelper.
        waitFor("the display's end of the mirror", () -> !newDisplay.isMirroring());
        assertFalse(MirrorHelper.getInstance().isMirroring());
    }

    @Test
    public void aDisplayThatRefusesOrIsAtItsWindowLimitIsShown() throws Exception {
        Activity menu = oldDisplay();
        // The refusal is set before the tile is tapped; mirror(menu, false) still allows the
        // capture but does not run MirrorService.
        display.setMirrorResult(OldProtocolDisplay.MIRROR_REFUSED);
        Activity mirror = mirror(menu, false);
        waitFor("the failure", () -> ShadowToast.showedCustomToast("屏幕镜像失败", R.id.toast_content_view));

        // A second try on the same screen: the result changes, the button is tapped and the prompt
        // is answered again, and the toast text must embed OldProtocolDisplay.MAX_WINDOW_COUNT.
        display.setMirrorResult(OldProtocolDisplay.MIRROR_AT_LIMIT);
        tap(mirror, R.id.mirror_button);
        ScreenCapture.answer(mirror, true);
        waitFor("the window limit", () -> ShadowToast.showedCustomToast("会议平板最多同时显示"
                + OldProtocolDisplay.MAX_WINDOW_COUNT + "个投屏窗口，请先关闭其他窗口", R.id.toast_content_view));
        assertShown(mirror, R.id.mirror_status_textview, mirror.getString(R.string.text_not_mirroring));
    }

    @Test
    public void aMirrorScreenClosedBeforeShowsNothingMore() throws Exception {
        Activity menu = oldDisplay();
        // A first MirrorActivity is built from the tile's intent, its capture denied, then Back
        // tapped and its lifecycle run to destroy before the second attempt starts.
        ActivityController<MirrorActivity> closed = Robolectric.buildActivity(MirrorActivity.class,
                Screens.asked(tap(menu, R.id.menu_mirror_layout), MirrorActivity.class)).setup();
        ScreenCapture.answer(closed.get(), false);
        tap(closed.get(), R.id.mirror_back_button);
        closed.pause().stop().destroy();

        display.setMirrorResult(OldProtocolDisplay.MIRROR_REFUSED);
        // Clears the first screen's toasts, so the count below covers only the second attempt.
        ShadowToast.reset();
        mirror(menu, false);
        waitFor("the failure", () -> ShadowToast.showedCustomToast("屏幕镜像失败", R.id.toast_content_view));
        // After the main looper drains, exactly one toast must exist: the destroyed screen shows
        // none for the same failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theDisplayEndingTheMirrorStopsTheCapture() throws Exception {
        Activity mirror = mirror(oldDisplay(), true);
        waitFor("encoded frames at the display", () -> display.mirrorFrames() > 3);

        // The end comes from the display side, so the phone must stop capturing without logging
        // the event the stop button produced in the first test.
        display.endMirror();

        waitFor("the capture's end", () -> !MirrorHelper.getInstance().isMirroring());
        assertFalse(display.events().contains("6/3"));
        // Polled rather than asserted once, because the text may change after the helper's state
        // does.
        waitFor("not-mirroring on the screen", () -> mirror.getString(R.string.text_not_mirroring).equals(
                ((TextView) mirror.findViewById(R.id.mirror_status_textview)).getText().toString()));
    }

    @Test
    public void aResolutionChangeRestartsTheEncoderAtTheNewSize() throws Exception {
        mirror(oldDisplay(), true);
        waitFor("encoded frames at the display", () -> display.mirrorSize() != null);

        display.changeResolution(160, 240);
        // The resolution change must make the app ask for another MirrorService start, which
        // runMirrorService hands to the same service through withIntent.
        runMirrorService();

        // Fitted to the shape of the phone's screen (320 x 470).
        waitFor("the new size", () -> display.mirrorSize()[0] == 160);
        // Example: width 160 is kept and height follows the phone's 320 x 470 shape, 470 * 160 /
        // 320 = 235, not the requested 240.
        assertArrayEquals(new int[] {160, 235}, display.mirrorSize());
    }

    @Test
    public void aVideoLinkThatFailsFailsTheMirror() throws Exception {
        Activity menu = oldDisplay();
        // Video links fail before the tile is tapped, so the mirror fails after the capture is
        // allowed and MirrorService is never run.
        display.closeVideoLinks();
        Activity mirror = mirror(menu, false);

        waitFor("the failure", () -> ShadowToast.showedCustomToast("屏幕镜像失败", R.id.toast_content_view));
        assertShown(mirror, R.id.mirror_status_textview, mirror.getString(R.string.text_not_mirroring));
    }

    @Test
    public void aLaterSessionsMirrorStartsTheCaptureOnce() throws Exception {
        newDisplay = new NewProtocolDisplay().start();
        Activity menu = Screens.connect(NewProtocolDisplay.SSID, newDisplay.getQrcodeContent());
        mirror(menu, true);
        waitFor("encoded frames at the display", () -> newDisplay.mirrorChunks() > 0);
        tap(menu, R.id.disconnect_button);
        waitFor("the session's end", () -> newDisplay.sessions().isEmpty());
        // Each getNextStartedService call pops one recorded start, so the empty-bodied loop drains
        // the queue before the second session begins.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the first session's starts
        }

        // This mirror's runMirrorService takes exactly one start and gives it to the same
        // controller through withIntent.
        mirror(Screens.connect(NewProtocolDisplay.SSID, newDisplay.getQrcodeContent()), true);

        waitFor("the second session's mirror", () -> newDisplay.isMirroring());
        // False means no further service start appeared within 1000 ms, so the second session
        // started the capture once.
        assertFalse(Screens.await(1000, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null));
    }

    @Test
    public void theUserDenyingTheCaptureStartsNoMirror() throws Exception {
        Activity menu = oldDisplay();
        Activity mirror = open(tap(menu, R.id.menu_mirror_layout), MirrorActivity.class);

        // Unlike mirror(), the capture is denied; the display's log must then lack the event
        // checked below.
        ScreenCapture.answer(mirror, false);

        assertShown(mirror, R.id.mirror_status_textview, mirror.getString(R.string.text_not_mirroring));
        assertFalse(display.events().contains("6/2"));
    }

    /**
     * Keeps the started display in the field, so tearDown can end it, and returns the menu after
     * connecting by SSID and QR code content.
     */
    private Activity oldDisplay() throws Exception {
        display = new OldProtocolDisplay().start();
        return Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
    }

    /** Opens the mirror from the menu's tile and allows the capture; runs the service when accepted. */
    private Activity mirror(Activity menu, boolean accepted) throws Exception {
        Activity mirror = open(tap(menu, R.id.menu_mirror_layout), MirrorActivity.class);
        ScreenCapture.answer(mirror, true);
        // Callers pass false only when the display is set to fail the mirror, so no service start
        // is awaited.
        if (accepted) {
            runMirrorService();
        }
        return mirror;
    }

    /** Starts MirrorService as the system does with the start the app asked for. */
    private void runMirrorService() {
        // The one-element array keeps the found intent across polls; once set, the ||
        // short-circuits, so no later start is popped and lost.
        Intent[] started = new Intent[1];
        waitFor("MirrorService's start", () -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null);
        // The first call builds and creates the service; later calls only swap its intent, so
        // create runs once per test.
        service = service == null ? Robolectric.buildService(MirrorService.class, started[0]).create()
                : service.withIntent(started[0]);
        // Flags 0 and start id 1 are passed on every call, including restarts.
        service.startCommand(0, 1);
    }
}
