/*
 * Follows activity starts in a loop. It builds each activity the previous one started and lets two
 * seconds of main-looper time pass, then stops when nothing new was started; the last activity
 * built is the one that shows. It then prints how many satellites are stored and every visible
 * text in tree order, and draws the decor view at 1080×1920 into a PNG using native graphics.
 */
package com.obletia.satpointer2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, under Robolectric:
 * {@code mvn -q test -Dtest=LaunchApp}. Follows the screens the app opens by itself, prints the
 * one that shows and the texts on it, and saves it as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // This is the manifest's launcher intent. If it were null the loop would not run and
        // activity would stay null.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Each intent must name its component. An intent without one would throw here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("opens " + screen.getSimpleName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Two seconds of looper time let delayed posts run, so a start scheduled by a timer is
            // seen by getNextStartedActivity below.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("the store holds " + Realm.getDefaultInstance().where(Satellite.class).findAll().size() + " satellites");
        View root = activity.getWindow().getDecorView();
        System.out.println("shows " + activity.getClass().getSimpleName() + ":");
        print(root);

        // The window is not on a real display, so the decor view is measured and laid out by hand
        // at a fixed 1080×1920 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does under Maven. The quality of 100 has no
        // effect, since PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/launch.png");
    }

    /**
     * A view that is INVISIBLE or GONE is skipped along with its whole subtree. Otherwise every
     * TextView with non-empty text is printed, depth-first in child order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
