/*
 * The start: the phone, booted by Robolectric. Robolectric creates the Application that the
 * manifest names, as HostApplication (the app's MaxhubApplication on a device that lists an H.264
 * encoder). The phone is on the Wi-Fi network of the display stand-in, which listens on 127.0.0.1
 * for the phone that scans its QR content. This launches the manifest's launcher activity, prints the texts that its
 * screen shows and writes a PNG of the screen into the working directory. With -Dstart.connect=true
 * it then taps Scan, hands the entrance the display's QR content as the scanner returns it, and
 * prints the texts of the menu screen that the connect opens; with -Dstart.protocol=2 the display
 * it scans is one of the second version, over the new protocol. main runs it through
 * JUnitCore and ends with System.exit, since Robolectric's main thread would keep the JVM alive.
 */
package com.evrebex.maxhub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Frames run only when the clock moves, so the screen's endless breathing animation does
        // not keep the main looper busy for ever; the first 100 ms lay the screen out and draw it.
        ShadowChoreographer.setPaused(true);
        DeviceWifi.join(OldProtocolDisplay.SSID);
        OldProtocolDisplay display = new OldProtocolDisplay().start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, launch);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Application: " + app.getClass().getSuperclass().getName()
                + " (as " + app.getClass().getSimpleName() + ")");
        System.out.println("Display stand-in: " + display.getHost() + ":" + display.getPort()
                + ", QR content " + display.getQrcodeContent());
        System.out.println("Screen: " + screen.getName());
        View root = controller.get().getWindow().getDecorView();
        printTexts(root);

        // EntranceActivity gives entrance.png
        File png = new File(screen.getSimpleName().replace("Activity", "").toLowerCase() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
        if (Boolean.getBoolean("start.connect")) {
            connect(controller.get(), "2".equals(System.getProperty("start.protocol"))
                    ? new NewProtocolDisplay().start().getQrcodeContent() : display.getQrcodeContent());
        }
    }

    /** Scans the content from the entrance, waits up to 20 s for the screen it opens, and prints that screen's texts. */
    private static void connect(Activity entrance, String content) throws Exception {
        entrance.findViewById(R.id.entrance_scan_btn).performClick();
        Intent capture = nextStarted(entrance);
        System.out.println("Scan: " + capture.getComponent().getClassName() + " reads " + content);
        shadowOf(entrance).receiveResult(capture, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, content));
        for (long end = System.currentTimeMillis() + 20000; !entrance.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        TextView popup = entrance.findViewById(R.id.popup_status_message);
        System.out.println("Popup: " + popup.getText());
        Intent next = nextStarted(entrance);
        if (next != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
        }
    }

    /** The next screen the activity started, passing over the system's permission requests. */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Buttons are TextViews too; views that are not shown are left out with their children. */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
