/*
 * Drives the app under Robolectric from the launcher intent. launch and follow build each started
 * activity with start, then idle the main looper for one second so delayed posts run. They then
 * take the next started intent from nextIntent, skipping permission requests, until no further
 * screen opens. rowOf and tapRow find list rows by their text and tap them, and mainScreenAt
 * chains these through the country and city screens of a first start. All helpers share the one
 * application from RuntimeEnvironment, so a started intent stays queued until some nextIntent call
 * takes it.
 */
package com.obletia.satpointer2018;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obletia.satpointer2018.Activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in tests the way a user does: from the launcher intent, screen after screen.
 */
public final class AppRunner {

    private AppRunner() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper has due within a second (the app posts with 500 ms delays). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the app from its launcher intent and follows the screens it opens by itself. */
    public static Activity launch() {
        return follow(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the screen of the intent, then each screen started after it; returns the last. */
    public static Activity follow(Intent intent) {
        Activity activity = start(intent);
        // Each pass takes one queued intent, so a chain such as splash, then location, is walked
        // through. The loop ends at the first idle in which no screen was started, and the last
        // one built is returned.
        for (Intent next = nextIntent(); next != null; next = nextIntent()) {
            activity = start(next);
        }
        return activity;
    }

    /**
     * The next screen started. The system's permission dialogs are passed over and left
     * unanswered; tests read a screen's request from its last requested permission.
     */
    public static Intent nextIntent() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Permission requests arrive as started activities with this action; dropping them here
        // keeps follow from trying to build the system dialog as a screen.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name its component; the class is loaded by that name, must be an
            // Activity, and a class that cannot be found turns into a test failure.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume before the looper is
            // idled, so any 500 ms posts from onCreate run within the same call.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row as a finger does, for lists that take taps through a touch listener. */
    public static void tapRow(RecyclerView list, int position) {
        // The holder is null for a row that is not laid out, so callers first bring the position
        // on screen, as rowOf does by scrolling.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, reach the list's touch listener;
        // performClick on the row would never reach it.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static int rowOf(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling gives rows beyond the first screen a view
            // holder before they are read. The first row whose text matches wins, and a missing
            // text fails the test.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text.equals(((android.widget.TextView) row.findViewById(textId)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * First start, then the city chosen on the location screens: returns the main screen that
     * opens.
     */
    public static MainActivity mainScreenAt(String country, String city) {
        Activity location = launch();
        RecyclerView countries = location.findViewById(R.id.countries_recycler);
        // The country list takes a plain click on its row view, while the city list needs the
        // touch events of tapRow below.
        countries.findViewHolderForAdapterPosition(rowOf(countries, R.id.county_name, country)).itemView.performClick();
        // start rather than follow keeps the cities screen in hand so a row can be picked from it;
        // follow then walks on to the main screen.
        Activity cities = start(nextIntent());
        RecyclerView cityList = cities.findViewById(R.id.cities_recycler);
        tapRow(cityList, rowOf(cityList, R.id.county_name, city));
        // The cast fails if the walk after choosing a city ends anywhere but the main screen.
        return (MainActivity) follow(nextIntent());
    }
}
