/*
 * Runs the real app under Robolectric for a set time so a person can watch it, asserting nothing.
 * It launches StartActivity with a launcher intent through AppHost, then polls which activity is
 * on top. Each time a different activity comes to the front, it waits for that screen to draw,
 * saves the decor view as a PNG and, if a network was named, clicks the matching choice button.
 * The loop ends at the deadline, or early if no activity is left on top. The host is then shut
 * down before StandInServer is stopped.
 */
package com.brivonix.vega.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivonix.vega.android.activity.StartActivity;
import com.facebook.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServer;

/**
 * The start command: Robolectric hosts the app as Android would. It starts the stand-in server,
 * launches the launcher activity on a landscape phone screen and runs the app in real time for
 * -Dstart.seconds (default 60), writing the screen to target/screens/NN-Activity.png each time
 * the activity in front changes, and the app's log to the console. With -Dstart.network=guest (or
 * facebook, ...) it then taps that network in the start screen's choice, as a user would. Not part
 * of the test run: mvn test -Dtest=AppLauncher -Dstart.seconds=60
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        // Sends android.util.Log output, which ShadowLog captures, to standard output, so the
        // app's log appears beside the SCREEN and TAP lines.
        ShadowLog.stream = System.out;
        StandInServer.start();
        // The deadline is in wall-clock milliseconds and the property is read as seconds, so
        // -Dstart.seconds=30 ends the loop 30000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 60);
        File dir = new File("target/screens");
        dir.mkdirs();

        AppHost host = new AppHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        // The intent carries ACTION_MAIN and CATEGORY_LAUNCHER, so StartActivity sees the intent
        // it would get from a home screen tap.
        host.launch(StartActivity.class, launcher);
        Activity shown = null;
        int shot = 0;
        // Each pass runs the app for 250 ms. Only a change in the identity of the top activity
        // triggers a screenshot, so a screen that stays in front is captured once.
        while (System.currentTimeMillis() < end) {
            host.run(250);
            Activity top = host.top();
            if (top != null && top != shown) {
                host.run(1500); // let the new screen lay out and draw what it has
                // The top activity is read again because during those 1.5 s the new screen may
                // have finished or handed over to another one.
                top = host.top();
                if (top == null) {
                    break;
                }
                shown = top;
                // The counter goes up before formatting, so the third screen shot from
                // StartActivity is written as 03-StartActivity.png.
                File png = new File(dir, String.format("%02d-%s.png", ++shot, top.getClass().getSimpleName()));
                View root = top.getWindow().getDecorView();
                // Bitmap.createBitmap rejects a zero width or height, which a decor view that has
                // not been laid out reports; clamping to 1 keeps the capture from throwing.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("SCREEN " + png);
                // This runs on every new screen. tapNetwork does nothing unless the property is
                // set and the screen has the choice container.
                tapNetwork(top, System.getProperty("start.network"));
            }
        }
        host.shutDown();
        StandInServer.stop();
    }

    /**
     * Looks up the start screen's container of network buttons and compares each label with the
     * name, ignoring case and matching any substring, so "guest" matches "Guest". Every matching
     * child is clicked, not just the first. It assumes each child of the container is a Button.
     */
    private static void tapNetwork(Activity top, String network) {
        ViewGroup choice = (ViewGroup) top.findViewById(R.id.idSnSelectionBtnsCntr);
        for (int i = 0; network != null && choice != null && i < choice.getChildCount(); i++) {
            Button button = (Button) choice.getChildAt(i);
            if (button.getText().toString().toLowerCase().contains(network.toLowerCase())) {
                System.out.println("TAP " + button.getText());
                button.performClick();
            }
        }
    }
}
