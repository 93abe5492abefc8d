/*
 * Runs the app's media cast against a display run inside the test, over the old and the new
 * protocol. Each test first writes media files to external storage and adds them to the phone's
 * media store, then connects one display, which sets player. Next it opens the video or audio list
 * from the menu, taps an entry and follows the control screen that opens. The assertions check
 * both sides: what the DisplayPlayer reports (state, position, volume, fetched bytes, show count)
 * and what the control screen shows (times, tip, button labels, toasts). The helpers for pausing,
 * dragging and swiping drive the screen as a user's touches would.
 */
package com.evrebex.maxhub.mobile.ui.media;

import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.maxhub.host.DeviceMedia;
import com.evrebex.maxhub.host.display.DisplayPlayer;
import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.audio.AudioListActivity;
import com.evrebex.maxhub.mobile.ui.control.AudioControlActivity;
import com.evrebex.maxhub.mobile.ui.control.VideoControlActivity;
import com.evrebex.maxhub.mobile.ui.control.VideoControlFullActivity;
import com.evrebex.maxhub.mobile.ui.video.VideoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/**
 * Video and audio cast from the menu's tiles, over both protocols: the list shows the phone's
 * media, the display fetches the tapped file from the phone and plays it, and the control screen
 * follows it (play time, state) and steers it (pause, seek, volume, playlist, full screen, replay),
 * keeping its place when the user leaves the app and comes back;
 * the display's refusal and its window limit close the screen with their notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCastTest {
    /**
     * Only the display that the test connects to is set; each test calls connectOld or connectNew
     * once, so the other field stays null when both go to Screens.end.
     */
    private OldProtocolDisplay oldDisplay;
    private NewProtocolDisplay newDisplay;
    /**
     * The player of the display that connectOld or connectNew started; every waitFor condition and
     * helper below reads its state, position, volume, play time or fetched file.
     */
    private DisplayPlayer player;

    @Before
    public void setUp() {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
        // Granted before any screen opens, so the video and audio lists can reach the media files
        // that the tests add.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Both displays are passed; one of them is null in every test.
        Screens.end(oldDisplay, newDisplay);
    }

    @Test
    public void theVideoTileCastsTheTappedVideoOverTheOldProtocol() throws Exception {
        // A 3000 ms file is what makes assertCasts expect 00:03 as the maximum time.
        byte[] video = video("clip.mp4", 3000);
        Activity control = openVideo(connectOld(), 0);
        assertCasts(video, control);
    }

    @Test
    public void theVideoTileCastsTheTappedVideoOverTheNewProtocol() throws Exception {
        byte[] video = video("clip.mp4", 3000);
        Activity control = openVideo(connectNew(), 0);
        assertCasts(video, control);
    }

    @Test
    public void theAudioTileCastsTheTappedTrackOverTheOldProtocol() throws Exception {
        byte[] track = audio("song.mp3", 3000);
        // The track is tapped as the first row of the audio list, with the album art that audio()
        // writes.
        assertCasts(track, openAudio(connectOld()));
    }

    @Test
    public void theAudioTileCastsTheTappedTrackOverTheNewProtocol() throws Exception {
        byte[] track = audio("song.mp3", 3000);
        assertCasts(track, openAudio(connectNew()));
    }

    @Test
    public void pauseSeekByBarAndSwipeVolumeAndResumeSteerTheDisplay() throws Exception {
        // A 10 s clip leaves room for the seek to 5 s, the swipe past it and playing on to 00:06.
        video("clip.mp4", 10000);
        Activity control = openVideo(connectOld(), 0);
        waitFor("playing", () -> player.state() == DisplayPlayer.State.PLAYING);

        SeekBar bar = control.findViewById(R.id.media_control_progress_seekbar);
        // Pausing first keeps playback from moving the position while the seeks below are checked.
        pause(control.findViewById(R.id.media_control_play_button), bar);
        assertEquals("已暂停", text(control, R.id.media_control_tip_textview));
        // The bar's progress is in milliseconds: a drag to 5000 must leave the display at exactly
        // 5000.
        drag(bar, 5000);
        waitFor("seek by the bar", () -> player.positionMs() == 5000);
        View gestures = control.findViewById(R.id.media_control_gesture_area_view);
        // A swipe to the right moves on by a fiftieth; up and down turn the volume by a step.
        swipe(gestures, 30, 0);
        // A fiftieth of the 10 000 ms clip is 200 ms, so the swipe moves the display from 5000 to
        // 5200.
        waitFor("seek by a swipe", () -> player.positionMs() == 5200);
        // A negative dy points up the screen: two swipes up and one down make a net one step up,
        // which the display reports as 51.
        swipe(gestures, 0, -30);
        swipe(gestures, 0, -30);
        swipe(gestures, 0, 30);
        waitFor("volume", () -> player.volume() == 51);

        // The same button resumes, so the display must play again and move past 5200, and the
        // shown time must reach 00:06.
        control.findViewById(R.id.media_control_play_button).performClick();
        waitFor("playing on", () -> player.state() == DisplayPlayer.State.PLAYING && player.positionMs() > 5200);
        waitFor("the play time", () -> "00:06".equals(text(control, R.id.media_control_current_time_textview)));
    }

    @Test
    public void theNextFileInThePlaylistReplacesTheOneOnTheDisplay() throws Exception {
        video("first.mp4", 5000);
        byte[] second = video("second.mp4", 5000);
        Activity control = openVideo(connectOld(), 0);
        waitFor("playing", () -> player.state() == DisplayPlayer.State.PLAYING);

        RecyclerView playlist = control.findViewById(R.id.media_control_recyclerview);
        // The second row may not be bound yet, so the test waits for its view holder before
        // clicking it.
        waitFor("the playlist", () -> playlist.findViewHolderForAdapterPosition(1) != null);
        playlist.findViewHolderForAdapterPosition(1).itemView.performClick();

        // A show count of 2 means the display took a new file instead of keeping the first one.
        waitFor("the next file", () -> player.shows() == 2 && player.state() == DisplayPlayer.State.PLAYING);
        assertArrayEquals(second, player.file());
        waitFor("its name", () -> "second.mp4".equals(text(control, R.id.media_control_name_textview)));
    }

    @Test
    public void fullScreenAndBackKeepThePosition() throws Exception {
        video("clip.mp4", 10000);
        Activity control = openVideo(connectOld(), 0);
        waitFor("playing", () -> player.state() == DisplayPlayer.State.PLAYING);
        control.findViewById(R.id.media_control_full_screen_imagebutton).performClick();
        // Robolectric records the started activity without launching it, so the full screen is
        // built from the intent that control asked to start.
        ActivityController<VideoControlFullActivity> screen = Robolectric.buildActivity(VideoControlFullActivity.class,
                Screens.asked(control, VideoControlFullActivity.class)).setup();
        Activity full = screen.get();
        assertEquals("clip.mp4", text(full, R.id.media_control_full_name_textview));

        SeekBar bar = full.findViewById(R.id.media_control_full_progress_seekbar);
        pause(full.findViewById(R.id.media_control_full_play_button), bar);
        drag(bar, 4000);
        waitFor("seek", () -> player.positionMs() == 4000);
        // The user leaves for another app and comes back.
        screen.pause().stop().restart().start().resume();
        // The bar must still show 4000 after the stop and restart, with no new seek.
        assertEquals(4000, bar.getProgress());
        tap(full, R.id.media_control_half_screen_imagebutton);
        // The result is handed over by hand: full's result code and intent go to control against
        // the intent that control started for a result.
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent,
                shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());

        // Control takes full's last position, 4000 ms shown as 00:04, and the display's paused
        // state.
        assertEquals(4000, ((SeekBar) control.findViewById(R.id.media_control_progress_seekbar)).getProgress());
        assertEquals("00:04", text(control, R.id.media_control_current_time_textview));
        waitFor("the paused state", () -> "已暂停".equals(text(control, R.id.media_control_tip_textview)));
    }

    @Test
    public void whenTheDisplayEndsPlaybackCastReplaysTheFile() throws Exception {
        video("short.mp4", 1500);
        Activity control = openVideo(connectNew(), 0);
        // Once casting, the cast button shows its end-cast label.
        waitFor("the end cast button", () -> "结束投屏".equals(text(control, R.id.media_control_cast_button)));

        // The 1500 ms clip runs out by itself. After the end, the button goes back to the cast
        // label and the tip to paused, so tapping the button casts again.
        waitFor("the end", () -> player.state() == DisplayPlayer.State.ENDED
                && "投屏".equals(text(control, R.id.media_control_cast_button)));
        assertEquals("已暂停", text(control, R.id.media_control_tip_textview));
        tap(control, R.id.media_control_cast_button);

        // A second show on the display is the replay of the same file.
        waitFor("the replay", () -> player.shows() == 2 && player.state() == DisplayPlayer.State.PLAYING);
        waitFor("playing again", () -> "结束投屏".equals(text(control, R.id.media_control_cast_button)));
    }

    @Test
    public void aFileTheDisplayCannotFetchIsRefused() throws Exception {
        video("gone.mp4", 3000);
        Activity menu = connectNew();
        // Deleted after the scan: the phone's server has no such file to give.
        new File(Environment.getExternalStorageDirectory(), "gone.mp4").delete();
        // The list still offers the scanned entry, so the tap goes ahead and the display's fetch
        // fails.
        Activity control = openVideo(menu, 0);

        waitFor("the screen to close", control::isFinishing);
        assertTrue(ShadowToast.showedCustomToast("媒体投屏失败", R.id.toast_content_view));
        // Because the fetch failed, the display never starts playing and the player stays IDLE.
        assertEquals(DisplayPlayer.State.IDLE, player.state());
    }

    @Test
    public void aDisplayWithAllItsWindowsInUseShowsTheWindowLimit() throws Exception {
        video("clip.mp4", 3000);
        Activity menu = connectOld();
        // Every window is taken before the tap, so the display refuses the new window.
        player.setWindowsInUse(OldProtocolDisplay.MAX_WINDOW_COUNT);
        Activity control = openVideo(menu, 0);

        waitFor("the screen to close", control::isFinishing);
        // The notice embeds the limit, so the expected text is built from the same constant.
        assertTrue(ShadowToast.showedCustomToast("会议平板最多同时显示" + OldProtocolDisplay.MAX_WINDOW_COUNT
                + "个投屏窗口，请先关闭其他窗口", R.id.toast_content_view));
    }

    @Test
    public void withoutAudioTheAudioListTellsSo() throws Exception {
        // This test adds no audio, so the list must stay empty and show its notice.
        Activity list = Screens.open(tap(connectOld(), R.id.menu_audio_layout), AudioListActivity.class);

        assertTrue(ShadowToast.showedCustomToast("手机中没有音频", R.id.toast_content_view));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.audio_list_recyclerview)).getChildCount());
    }

    /**
     * Starts the display, takes its player, then connects through the display's network name and
     * QR content and returns the menu screen that opens.
     */
    private Activity connectOld() throws Exception {
        oldDisplay = new OldProtocolDisplay().start();
        player = oldDisplay.player();
        return Screens.connect(OldProtocolDisplay.SSID, oldDisplay.getQrcodeContent());
    }

    private Activity connectNew() {
        newDisplay = new NewProtocolDisplay().start();
        player = newDisplay.player();
        return Screens.connect(NewProtocolDisplay.SSID, newDisplay.getQrcodeContent());
    }

    /** From the menu's video tile, taps the video at the position in the list, with its duration. */
    private static Activity openVideo(Activity menu, int position) throws Exception {
        // The list screen is opened from the intent that the menu tile's tap started.
        Activity list = Screens.open(tap(menu, R.id.menu_video_layout), VideoListActivity.class);
        GridView grid = list.findViewById(R.id.videos_gridView);
        // getView with no recycled view builds the cell as the grid would, so its duration text
        // can be checked without a layout pass.
        View cell = grid.getAdapter().getView(position, null, grid);
        // Every clip here is shorter than a minute, so its duration reads 00:ss.
        assertTrue(text(cell, R.id.video_duration_textview).matches("00:\\d\\d"));
        // The position also serves as the item id.
        grid.performItemClick(cell, position, position);
        return Screens.open(list, VideoControlActivity.class);
    }

    /** From the menu's audio tile, taps the first track, shown with its album's art. */
    private static Activity openAudio(Activity menu) throws Exception {
        Activity list = Screens.open(tap(menu, R.id.menu_audio_layout), AudioListActivity.class);
        RecyclerView tracks = list.findViewById(R.id.audio_list_recyclerview);
        // Waits until the first row is bound, because the adapter may not have laid it out when
        // the screen opens.
        waitFor("the list", () -> tracks.findViewHolderForAdapterPosition(0) != null);
        View row = tracks.findViewHolderForAdapterPosition(0).itemView;
        // The album art written by audio() must reach the row as a bitmap.
        assertTrue(((ImageView) row.findViewById(R.id.audio_item_thumbnail)).getDrawable() instanceof BitmapDrawable);
        row.performClick();
        return Screens.open(list, AudioControlActivity.class);
    }

    /** The display has fetched the file from the phone and plays it; the screen shows its play time. */
    private void assertCasts(byte[] file, Activity control) {
        waitFor("playing on the display", () -> player.state() == DisplayPlayer.State.PLAYING);
        // The bytes must match exactly, which shows that the display fetched this file from the
        // phone.
        assertArrayEquals(file, player.file());
        // With a 3000 ms file, the current time reaches 00:01 while playing, and the maximum reads
        // 00:03.
        waitFor("the play time", () -> "00:01".equals(text(control, R.id.media_control_current_time_textview)));
        assertEquals("正在播放", text(control, R.id.media_control_tip_textview));
        assertEquals("00:03", text(control, R.id.media_control_max_time_textview));
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so the whole window is looked through.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Pauses with the button once a play time is shown, and waits for the display's last one to
     * have reached the bar (the times rise, so none is on its way when the bar shows it).
     */
    private void pause(View button, SeekBar bar) {
        // Progress is in milliseconds, so 1000 means that at least one second of play time has
        // reached the bar.
        waitFor("a play time", () -> bar.getProgress() >= 1000);
        button.performClick();
        // playTime() is compared after multiplying by 1000, because the bar counts milliseconds; a
        // match means the display's last report has arrived.
        waitFor("paused", () -> player.state() == DisplayPlayer.State.PAUSED
                && bar.getProgress() == player.playTime() * 1000);
    }

    /** A user's drag of the bar's thumb to the progress. */
    private static void drag(SeekBar bar, int progress) {
        // Calling start and stop tracking around the change makes it a user's drag rather than a
        // programmatic set, and the screen handles it as a seek.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static void swipe(View view, float dx, float dy) {
        // All three events share one time and start at (100, 100); the move and the up carry the
        // offset dx, dy.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private static byte[] video(String name, int ms) throws Exception {
        ContentValues values = new ContentValues();
        // Video rows carry a resolution column alongside the duration that media() adds.
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        return media(name, ms, values);
    }

    private static byte[] audio(String name, int ms) throws Exception {
        // Writes an 8x8 PNG as cover.png on each call and stores its path as the album art that
        // openAudio expects as a bitmap.
        File art = new File(Environment.getExternalStorageDirectory(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Albums.ALBUM_ART, art.getPath());
        return media(name, ms, values);
    }

    /** A file on the phone that plays the given time, scanned into its media store. */
    private static byte[] media(String name, int ms, ContentValues values) throws Exception {
        // The size follows the duration at DisplayPlayer's rate: 3000 ms gives three times
        // BYTES_PER_SECOND bytes.
        byte[] bytes = new byte[ms * DisplayPlayer.BYTES_PER_SECOND / 1000];
        // Seeded with the duration, so the bytes are the same on every run.
        new Random(ms).nextBytes(bytes);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), bytes);
        // The duration is stored as a column in the values that DeviceMedia.add receives with the
        // file, alongside the caller's own columns.
        values.put(MediaStore.MediaColumns.DURATION, ms);
        DeviceMedia.add(file, values);
        return bytes;
    }
}
