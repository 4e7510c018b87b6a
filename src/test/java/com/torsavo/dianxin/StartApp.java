/*
 * Launches the app the way a device would and saves a picture of its first screen. It finds the
 * launcher activity through the package manager, runs it with native graphics and waits until the
 * home views show data. It then lays the window out at a fixed size and writes it to a PNG file.
 */
package com.torsavo.dianxin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the plain test run): starts the server stand-in,
 * launches the manifest's launcher activity, waits for the home page to load from the server
 * and saves target/screens/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is taken from the manifest's launch intent rather than named here, so
        // the run follows whichever activity is the launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Both conditions must hold: the type label has some text and the card is visible.
        // waitUntil idles the main looper between checks so the network callbacks can fill them.
        waitUntil("the home page", () -> ((TextView) activity.findViewById(R.id.tv_biao_type)).length() > 0
                && activity.findViewById(R.id.card_index).getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 1080 by 1920 makes the drawn view match the bitmap
        // created below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        // Creates target/screens when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home page saved to " + file.getAbsolutePath());
    }
}
