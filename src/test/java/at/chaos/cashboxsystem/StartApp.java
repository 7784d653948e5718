/*
 * Launches MainActivity under Robolectric, drains the main looper, and renders the window's decor
 * view into a PNG file at a fixed 1080×1920 size.
 */
package at.chaos.cashboxsystem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;


/**
 * Starts the app: launches MainActivity under Robolectric, the host here, and writes what the
 * screen shows to target/screen.png. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs anything still queued on the main looper, so it has run before the screen is
        // captured.
        ShadowLooper.idleMainLooper();
        writeScreen(activity, new File("target/screen.png"));
    }

    public static void writeScreen(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Exact measure specs plus the layout call give the view tree a real size; a view that was
        // never laid out stays 0×0 and draws nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
