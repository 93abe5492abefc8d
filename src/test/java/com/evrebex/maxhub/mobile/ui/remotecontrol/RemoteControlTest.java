/*
 * Drives the phone app under Robolectric against a NewProtocolDisplay that each test starts
 * through openRemoteControl, which connects with the display's QR content, taps the menu's touch
 * tile and opens RemoteControlActivity. Tests that need other answers from the display set system
 * properties before that call, and tearDown stops the display and clears those properties. Checks
 * read what the display recorded: its touches, and its events, which sent matches by mId, while
 * controlOpen reads the label on the switch button.
 */
package com.evrebex.maxhub.mobile.ui.remotecontrol;

import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.evrebex.maxhub.host.DeviceAvcDecoder;
import com.evrebex.maxhub.host.display.DisplayScreen;
import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

/**
 * Remote control of a second-version display from the menu's touch tile: its screen shown, control
 * asked for and granted, touches and the bar's buttons reaching it; then its answers (occupied and
 * the forced request, replaced, failed), the buttons it lacks, the exit, and an old display.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    /**
     * Set by openRemoteControl and stopped in tearDown, so each test has a display of its own.
     */
    private NewProtocolDisplay display;

    @Before
    public void setUp() {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // The method reference captures display when it is made, so each test must have called
        // openRemoteControl before this runs.
        Screens.end(display::stop);
        // System properties last for the whole JVM, so any left here would shape the display of
        // the next test.
        for (String setting : new String[] {NewProtocolDisplay.HOLDER_PROPERTY, NewProtocolDisplay.CONTROL_PROPERTY,
                NewProtocolDisplay.FEATURES_PROPERTY, NewProtocolDisplay.REMOTE_VERSION_PROPERTY}) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void theTouchTileShowsTheDisplayAndItsControlTakesTouchesAndBack() throws Exception {
        Activity control = openRemoteControl();
        TextureView screen = control.findViewById(R.id.remote_control_surfaceview);
        // Polls until the texture is ready and the decoder has drawn a frame on its surface
        // texture, because the first frame arrives later than the view.
        waitFor("the display's screen", () -> screen.isAvailable() && DeviceAvcDecoder.shown(screen.getSurfaceTexture()) != null);
        Bitmap shown = DeviceAvcDecoder.shown(screen.getSurfaceTexture());
        assertEquals(DisplayScreen.WIDTH, shown.getWidth());
        // Samples 8 pixels in from the top and bottom edges, where the display's two known colours
        // are.
        assertColor(DisplayScreen.TOP, shown.getPixel(8, 8));
        assertColor(DisplayScreen.BOTTOM, shown.getPixel(8, DisplayScreen.HEIGHT - 8));

        tap(control, R.id.remote_control_switch_button);
        waitFor("control", () -> controlOpen(control));
        // The touch goes to the middle of the phone's width and a quarter of its height, and the
        // display must receive it as 960,270 in its own coordinates.
        int width = ScreenUtil.getScreenWidth(control);
        int height = ScreenUtil.getScreenHeight(control);
        touch(screen, MotionEvent.ACTION_DOWN, width / 2f, height / 4f);
        touch(screen, MotionEvent.ACTION_UP, width / 2f, height / 4f);
        tap(control, R.id.remote_control_back_button);

        // Event 102 is the Back button's press, sent together with the touch down and touch up.
        waitFor("touch and Back on the display", () -> display.touches().size() == 2 && sent(102));
        assertEquals(Arrays.asList("down 0 960,270", "up 0 960,270"), display.touches());
    }

    @Test
    public void collapseLeavesTheSlidingButtonWhichBringsTheBarBack() throws Exception {
        Activity control = openRemoteControl();
        View bar = control.findViewById(R.id.remote_control_bar_layout);
        View unfold = control.findViewById(R.id.remote_control_unfold_button);

        tap(control, R.id.remote_control_collapse_button);
        // A null animation means the button has finished sliding in, so the press below lands on a
        // resting view.
        waitFor("sliding button", () -> !bar.isShown() && unfold.isShown() && unfold.getAnimation() == null);
        // It takes a press of the finger (a drag slides it), a second after the last tap (debounce).
        Thread.sleep(1000);
        // A down and an up at the same point with no move between them counts as a press, not a
        // drag.
        touch(unfold, MotionEvent.ACTION_DOWN, 1, 1);
        touch(unfold, MotionEvent.ACTION_UP, 1, 1);

        waitFor("bar", () -> bar.isShown() && !unfold.isShown());
    }

    @Test
    public void controlHeldByAnotherIsTakenOverWhenTheUserAgrees() throws Exception {
        // The display then answers that control is held by Alice, and the tip shows that name
        // before the replace text.
        System.setProperty(NewProtocolDisplay.HOLDER_PROPERTY, "Alice");
        Activity control = openRemoteControl();

        tap(control, R.id.remote_control_switch_button);
        View tip = control.findViewById(R.id.control_occupied_tip_window);
        waitFor("occupied tip", tip::isShown);
        assertEquals("Alice" + control.getString(R.string.tip_replace_control),
                ((TextView) tip.findViewById(R.id.tip_content_textview)).getText().toString());
        tip.findViewById(R.id.tip_confirm_textview).performClick();

        waitFor("control", () -> controlOpen(control));
        // After the user confirms, the phone must have sent event 107, the forced request.
        assertTrue(sent(107));
    }

    @Test
    public void controlTakenOverByAnotherClosesTheScreen() throws Exception {
        Activity control = openRemoteControl();
        tap(control, R.id.remote_control_switch_button);
        waitFor("control", () -> controlOpen(control));

        // The display gives control to another holder, which must end the remote control screen.
        display.takeOverControl("Bob");

        waitFor("screen's end", control::isFinishing);
    }

    @Test
    public void aRefusedRequestLeavesControlOff() throws Exception {
        // With the value off, the display refuses the request, which the phone sends as event 100.
        System.setProperty(NewProtocolDisplay.CONTROL_PROPERTY, "off");
        Activity control = openRemoteControl();

        tap(control, R.id.remote_control_switch_button);

        waitFor("answer", () -> !control.findViewById(R.id.remote_control_progress).isShown() && sent(100));
        assertFalse(controlOpen(control));
        // While control is off, the bar's buttons do not take clicks.
        assertFalse(control.findViewById(R.id.remote_control_back_button).isClickable());
    }

    @Test
    public void theButtonsTheDisplayLacksAreHidden() throws Exception {
        // The display then lists only back and mark, so home and the progress button must be
        // hidden.
        System.setProperty(NewProtocolDisplay.FEATURES_PROPERTY, "back,mark");
        Activity control = openRemoteControl();

        waitFor("features", () -> !control.findViewById(R.id.remote_control_home_button).isShown());
        assertFalse(control.findViewById(R.id.remote_control_progress_button).isShown());
        assertTrue(control.findViewById(R.id.remote_control_back_button).isShown());
        assertTrue(control.findViewById(R.id.remote_control_mark_button).isShown());
    }

    @Test
    public void exitAsksFirstThenReleasesControl() throws Exception {
        Activity control = openRemoteControl();
        tap(control, R.id.remote_control_switch_button);
        waitFor("control", () -> controlOpen(control));

        // The first Back shows the exit tip instead of finishing, and only its confirm ends the
        // screen.
        control.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View tip = control.findViewById(R.id.exit_control_tip_window);
        assertTrue(tip.isShown());
        assertFalse(control.isFinishing());
        tip.findViewById(R.id.tip_confirm_textview).performClick();

        assertTrue(control.isFinishing());
        // Event 101 releases control and may arrive after the screen is finishing.
        waitFor("release", () -> sent(101));
    }

    @Test
    public void anOldDisplayIsControlledAtOnceWithoutTheSwitch() throws Exception {
        // Remote version 1 marks an old display, which gets its control request at once and has no
        // switch.
        System.setProperty(NewProtocolDisplay.REMOTE_VERSION_PROPERTY, "1");
        Activity control = openRemoteControl();

        waitFor("control", () -> controlOpen(control) && sent(100));
        assertFalse(control.findViewById(R.id.remote_control_switch_button).isShown());
        assertTrue(control.findViewById(R.id.remote_control_home_button).isClickable());
    }

    private Activity openRemoteControl() throws Exception {
        display = new NewProtocolDisplay().start();
        Activity menu = Screens.connect(NewProtocolDisplay.SSID, display.getQrcodeContent());
        return open(tap(menu, R.id.menu_touch_layout), RemoteControlActivity.class);
    }

    private static boolean controlOpen(Activity control) {
        // The switch button's inner label shows the close text only while the phone holds control.
        TextView text = control.findViewById(R.id.remote_control_switch_button).findViewById(R.id.content_textview);
        return control.getString(R.string.text_control_switch_close).equals(text.getText().toString());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and x and y are relative to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8, 16), each within 12, and skips
        // alpha; for example 0xFF2040A0 against 0xFF2242A0 passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 12);
        }
    }

    /** The display got the phone's event of this id. */
    private boolean sent(int id) {
        // The id must be followed by a comma or a closing brace, so sent(10) does not match
        // "mId":102, and sent(102) does not match "mId":1020.
        return display.events().stream().anyMatch(event -> event.matches(".*\"mId\":" + id + "[,}].*"));
    }
}
