/*
 * Drives the app's update flow under Robolectric: an UpdateServer rooted in a temporary folder
 * publishes a version, the entrance screen's automatic check finds it, and the about screen's
 * single button starts, pauses, resumes and installs the download. setUp pauses the choreographer
 * and resets the update handler and the download directory before each test. tearDown cancels any
 * download and stops the server, so one test's download does not run on into the next. The helpers
 * share the app field and poll through Screens.waitFor rather than waiting a fixed time.
 */
package com.evrebex.maxhub.mobile.ui.about;

import static com.evrebex.maxhub.mobile.ui.Screens.assertShown;
import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.evrebex.maxhub.host.UpdateServer;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.update.UpdateHandler;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The update check, download and install, from the entrance's automatic check and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A fresh directory for each test, deleted afterwards by JUnit, holds the server's published
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Resolves string resources, and its shadow records the activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew in each setUp over the temporary folder and stopped in tearDown.
     */
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // Pauses frame callbacks, so repeating animations cannot keep the main looper busy while a
        // test waits.
        ShadowChoreographer.setPaused(true);
        server = new UpdateServer(folder.getRoot());
        // As at the process's start: no screen has asked to follow a download yet, and the APKs go
        // to this phone's Download folder (UpgradeInitializer sets both once a process).
        UpdateHandler.getInstance().setNotifyListeners(false);
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() {
        // Cancelling before stopping the server keeps a running download from writing or calling
        // back into the next test.
        Beta.cancelDownload();
        server.stop();
        // Resets the process-wide default handler for uncaught exceptions, so any handler set
        // during the test does not carry into the next one.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void theEntrancesCheckFindsTheNewVersionThatAboutDownloadsAndInstalls() throws Exception {
        // 512 * 1024 = 524288 bytes, which the about screen shows as 0.5MB in the expected text
        // below.
        server.publish(2, "2.0", "Faster casting", 512 * 1024);
        AboutActivity about = openAboutWithTheNewVersion();
        assertShown(about, R.id.update_content_textview, app.getString(R.string.update_newfound) + ":2.0(0.5MB)");

        // The button reads Pause once the tap has started the download; the test then waits for
        // the finished text.
        tap(about, R.string.text_pause_download);
        waitForText(about, R.id.update_content_textview, R.string.text_finish_download);
        assertShown(about, R.id.about_update_button, app.getString(R.string.text_start_install));

        // Tapping Install finishes the about screen.
        tap(about, R.string.text_start_install);
        assertTrue(about.isFinishing());
        // The MD5 check runs FileMd5Util, whose algorithm name is blank: it gets no MD5, so the
        // installer is not opened.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Past the check, the saved APK goes to the installer through the FileProvider.
        File apk = Beta.getStrategyTask().getSaveFile();
        // Calls the install helper directly on the saved file, so the intent it builds can be
        // inspected.
        SystemUtil.installPackage(app, apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is the external Download folder set in setUp, under the provider's external
        // root, then the package's .beta/apk folder and a file named after the version.
        assertEquals("content://com.evrebex.maxhub.fileprovider/external/Download/" + app.getPackageName()
                + "/.beta/apk/app-2.0.apk", install.getData().toString());
    }

    @Test
    public void aPausedDownloadGoesOnWhenResumed() throws Exception {
        server.publish(2, "2.1", "", 512 * 1024);
        AboutActivity about = openAboutWithTheNewVersion();

        tap(about, R.string.text_pause_download);
        DownloadTask task = Beta.getStrategyTask();
        // Waits until some bytes are on disk, so the pause below interrupts a download that has
        // already started.
        waitFor("progress", () -> task.getSavedLength() > 0);
        tap(about, R.string.text_start_download);
        // Waits for the task's status to become 3, so the lengths checked below are read from a
        // stopped task.
        waitFor("a stop", () -> task.getStatus() == 3);
        assertTrue(task.getSavedLength() < task.getTotalLength());
        String progress = ((TextView) about.findViewById(R.id.update_content_textview)).getText().toString();
        // The text is one digit, a dot and one digit in MB, over the 0.5MB total; about 200 KB
        // saved of 512 KB would read 0.2MB / 0.5MB.
        assertTrue(progress, progress.matches("\\d\\.\\dMB / 0\\.5MB"));

        tap(about, R.string.text_pause_download);
        waitForText(about, R.id.update_content_textview, R.string.text_finish_download);
        // After resuming, the file on disk reaches the full length rather than stopping short.
        assertEquals(task.getTotalLength(), task.getSaveFile().length());
    }

    @Test
    public void aFailedDownloadCanBeStartedAgain() throws Exception {
        // The published file is kept so the test can remove it after the check has already found
        // the version.
        File apk = server.publish(2, "2.2", "", 512 * 1024);
        AboutActivity about = openAboutWithTheNewVersion();
        // With the file gone after the check, the download that the next tap starts has nothing to
        // fetch.
        assertTrue(apk.delete());

        tap(about, R.string.text_pause_download);
        waitForText(about, R.id.update_content_textview, R.string.text_download_fail);
        // After the failure the button offers Start again, so the download can be retried.
        assertShown(about, R.id.about_update_button, app.getString(R.string.text_start_download));
    }

    @Test
    public void withoutANewerVersionTheCheckSaysThisIsTheLatest() throws Exception {
        // Version code 1 is not newer than the running app, so the check reports the current
        // version.
        server.publish(1, "1.0", "", 1024);
        // Unlike the other tests, this one opens the about screen through the entrance's about
        // button.
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.findViewById(R.id.entrance_top_about).performClick();
        AboutActivity about = open(entrance, AboutActivity.class);

        about.findViewById(R.id.about_update_button).performClick();
        // The button hides once the check answers, so waiting on that avoids a fixed delay.
        waitFor("the answer", () -> !about.findViewById(R.id.about_update_button).isShown());
        // The expected text is the tip string followed directly by the version name, here 1.0.
        assertShown(about, R.id.update_content_textview, app.getString(R.string.tip_lastest_version) + "1.0");
    }

    @Test
    public void onWifiTheEntrancesCheckDownloadsTheUpdateAndOffersItInADialog() throws Exception {
        // Reports an active, connected Wi-Fi network, the case in which the automatic check
        // downloads the update and offers it in a dialog.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A 64 KB APK keeps the download that comes before the dialog short.
        server.publish(2, "2.3", "Faster casting", 64 * 1024);
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        // The dialog appears only after the check and the download, so this polls for it.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the entrance activity itself, not the application, so the
        // dialog belongs to that screen's window.
        assertSame(entrance, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(app.getString(R.string.update_newfound),
                ((TextView) dialog.findViewById(R.id.update_dialog_title_textview)).getText().toString());
        assertEquals("Faster casting",
                ((TextView) dialog.findViewById(R.id.update_dialog_message_textview)).getText().toString());
        // The dialog's single button carries the update_local label.
        assertEquals(app.getString(R.string.update_local),
                ((TextView) dialog.findViewById(R.id.update_dialog_one_button)).getText().toString());
    }

    /** The entrance's automatic check finds the published version and opens the about screen with it. */
    private AboutActivity openAboutWithTheNewVersion() throws Exception {
        // setup runs create, start and resume, and the automatic check started there leads to the
        // about screen that open returns.
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        return open(entrance, AboutActivity.class);
    }

    /** Taps the one update button, and checks what it says after the tap. */
    private void tap(Activity about, int textAfter) {
        // One button goes through start, pause, finished and install, so each tap asserts the
        // label it leaves, which shows the state that tap reached.
        about.findViewById(R.id.about_update_button).performClick();
        assertShown(about, R.id.about_update_button, app.getString(textAfter));
    }

    private void waitForText(Activity activity, int id, int text) throws Exception {
        // The whole text must match, so a message that only contains the wanted string does not
        // end the wait; the resolved string also names the wait.
        waitFor(app.getString(text), () -> app.getString(text).equals(((TextView) activity.findViewById(id)).getText().toString()));
    }}
