/*
 * Drives the settings screen of the main activity under Robolectric. Each test opens a main screen
 * at a chosen place through AppRunner and clicks the settings action, calling idle() after each
 * click before anything is read. It then clicks rows and switches and checks what they changed:
 * view visibility, the values stored in AppPreferences, the favourites in Realm, and the intents
 * the rows start. The display options only show when a magnetic-field sensor exists, so the switch
 * test registers one with the shadow SensorManager before building any screen.
 */
package com.obletia.satpointer2018.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.obletia.satpointer2018.Activities.InAppPurchaseActivity;
import com.obletia.satpointer2018.Activities.LocationActivity;
import com.obletia.satpointer2018.Activities.MainActivity;
import com.obletia.satpointer2018.Activities.SatelliteLabelActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static com.obletia.satpointer2018.AppRunner.start;
import static com.obletia.satpointer2018.AppRunner.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Adds a magnetic-field sensor to Robolectric's SensorManager. The display rows only show when
     * it is present, as the first two tests assert. It has to be called before a screen is built.
     */
    private static void addCompass() {
        shadowOf((SensorManager) app().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Once the place is set: a main screen whose pauses and resumes the test drives. */
    private static ActivityController<MainActivity> mainScreen() {
        // setup() takes the activity through create, start and resume. The controller is returned
        // rather than the activity, so the caller can pause and resume it around another screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        settingsOf(screen.get());
        return screen;
    }

    /**
     * Clicks the settings action on the given screen and returns that same activity, so calls
     * chain as settingsOf(mainScreenAt(...)).
     */
    private static Activity settingsOf(Activity main) {
        main.findViewById(R.id.action_settings).performClick();
        idle();
        return main;
    }

    private static boolean checked(Activity main, int id) {
        return ((SwitchCompat) main.findViewById(id)).isChecked();
    }

    /**
     * Runs a fresh query on each call, so it counts the store as it is at that moment. It matches
     * on the model's isFavorite field.
     */
    private static List<Satellite> favourites() {
        return Realm.getDefaultInstance().where(Satellite.class).equalTo("isFavorite", true).findAll();
    }

    /**
     * Clicks a row, lets posted work run, and returns the intent that nextIntent() reports as
     * started.
     */
    private static Intent started(Activity main, int row) {
        main.findViewById(row).performClick();
        idle();
        return nextIntent();
    }

    /**
     * Feedback and share wrap their intent in a chooser. This checks the wrapper's action and
     * returns the inner intent from EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void displayOptionsAreHiddenWithoutACompass() {
        Activity main = settingsOf(mainScreenAt("France", "Paris"));

        // With no magnetic sensor registered, every display row, the only-favourites switch
        // included, must be GONE.
        for (int id : new int[]{R.id.display_layout, R.id.horizon_display, R.id.orbit_display, R.id.only_favorites}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void switchesPersistAndTheLabelChosenOnItsScreenShowsOnReturn() {
        addCompass();
        // The first screen is only used to set the place and is then finished. mainScreen() builds
        // a second one, which needs the place already set.
        mainScreenAt("France", "Paris").finish();
        ActivityController<MainActivity> screen = mainScreen();
        MainActivity main = screen.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.display_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.only_favorites).getVisibility());

        // After one click each, horizon and orbit read false and only-favourites reads true in
        // AppPreferences. There is no idle() in between, so each value is written while the click
        // is handled.
        main.findViewById(R.id.horizon_display).performClick();
        main.findViewById(R.id.orbit_display).performClick();
        main.findViewById(R.id.only_favorites).performClick();
        AppPreferences settings = new AppPreferences(app());
        assertFalse(settings.isHorizonVisible());
        assertFalse(settings.isOrbitVisible());
        assertTrue(settings.isOnlyFavorites());

        Intent intent = started(main, R.id.satellite_label_layout);
        assertEquals(SatelliteLabelActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused before the label screen is started by hand, in the order a
        // real launch would follow.
        screen.pause();
        Activity labels = start(intent);
        RecyclerView rows = labels.findViewById(R.id.display_type_recycler);
        // Tapping position 1 stores label 1. Of the first three rows, only the tapped one shows
        // its check mark.
        tapRow(rows, 1);
        assertEquals(1, settings.getSatelliteDisplayLabel());
        for (int i = 0; i < 3; i++) {
            View check = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check_imageview);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, check.getVisibility());
        }
        labels.finish();
        // Resuming the main screen has to refresh the label text. idle() lets that run before the
        // text is compared with the string for label 1, satellite_position.
        screen.resume();
        idle();
        assertEquals(main.getString(R.string.satellite_position),
                ((TextView) main.findViewById(R.id.satellite_label_value)).getText().toString());

        // A brand-new main screen reads the switches back, which shows they were stored and not
        // just kept in the old activity.
        Activity again = mainScreen().get();
        assertFalse(checked(again, R.id.horizon_display));
        assertFalse(checked(again, R.id.orbit_display));
        assertTrue(checked(again, R.id.only_favorites));
    }

    @Test
    public void resetAsksThenClearsEveryFavourite() {
        Activity main = settingsOf(mainScreenAt("France", "Paris"));
        // get(0) and get(1) need at least two stored satellites. The favourite flags are changed
        // inside a transaction.
        List<Satellite> all = Realm.getDefaultInstance().where(Satellite.class).findAll();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        all.get(0).setFavorite(true);
        all.get(1).setFavorite(true);
        realm.commitTransaction();

        main.findViewById(R.id.resetdb_layout).performClick();
        idle();
        // The reset asks first. While the dialog shows, both favourites are still set, and they
        // are only cleared once its positive button is clicked.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(2, favourites().size());

        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, favourites().size());
    }

    @Test
    public void rowsOpenTheirScreensAndStartTheirIntents() {
        Activity main = settingsOf(mainScreenAt("France", "Paris"));

        Intent location = started(main, R.id.location_layout);
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        // The location screen is opened in its settings mode, marked by the boolean extra
        // "settings" set to true.
        assertTrue(location.getBooleanExtra("settings", false));

        Intent rate = started(main, R.id.rate_layout);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page of this very package through a market: URI.
        assertEquals("market://details?id=" + app().getPackageName(), rate.getDataString());

        Intent feedback = chosen(started(main, R.id.feedback_layout));
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // Feedback is sent as an email through the chooser, using the message/rfc822 type.
        assertEquals("message/rfc822", feedback.getType());

        Intent share = chosen(started(main, R.id.share_layout));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        Intent page = started(main, R.id.facebook_layout);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The data string is the failure message, so a wrong link shows up in the test report.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.facebook.com/"));

        Intent pro = started(main, R.id.gotopro_layout);
        assertEquals(InAppPurchaseActivity.class.getName(), pro.getComponent().getClassName());
    }
}
