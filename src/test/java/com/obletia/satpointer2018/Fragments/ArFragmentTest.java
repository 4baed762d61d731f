/*
 * Tests the sky view on the main screen, reached after a first start at a chosen city and opened
 * with the action_ar button. Its compass points, pointer and labels are read by reflection from
 * the fragment's arView and compared with Satellite rows in the default Realm, where more than 5°
 * of elevation counts as above the horizon. Before each test an accelerometer and a magnetometer
 * are registered on the shadow SensorManager. hold() then feeds them fixed readings through that
 * manager, and the shown azimuth and elevation are read back. Other tests set favourites and
 * AppPreferences values before relaunching, or check the pro banner.
 */
package com.obletia.satpointer2018.Fragments;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obletia.satpointer2018.Activities.InAppPurchaseActivity;
import com.obletia.satpointer2018.Activities.MainActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;
import com.obletia.satpointer2018.views.CircleLabelView;
import com.obletia.satpointer2018.views.LabelView;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.launch;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArFragmentTest {

    /**
     * The shadowed manager shared by setup, hold() and the listener checks; it is reassigned
     * before each test.
     */
    private SensorManager sensors;

    /** A phone without a gyroscope: the sky view then reads the accelerometer and magnetometer. */
    @Before
    public void phoneWithCompass() {
        // Runs before each test, so the sensors exist before any screen is built and
        // getDefaultSensor can find them when the sky view registers.
        sensors = (SensorManager) app().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    private static MainActivity showSkyView(MainActivity main) {
        // Idling lets the fragment transaction and any delayed posts finish before the caller
        // looks the fragment up.
        main.findViewById(R.id.action_ar).performClick();
        idle();
        return main;
    }

    private static ArFragment skyView(MainActivity main) {
        // The first ArFragment among the support manager's fragments is returned; when there is
        // none, the test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArFragment) {
                return (ArFragment) fragment;
            }
        }
        throw new AssertionError("the sky view is not shown");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T marker(MainActivity main, String field) throws Exception {
        Object arView = skyView(main).arView;
        // The field is looked up by name on arView's runtime class, so a name that does not match
        // throws NoSuchFieldException. The unchecked cast only fails where the caller uses the
        // value.
        Field f = arView.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(arView);
    }

    private static List<String> labelTexts(MainActivity main) throws Exception {
        List<String> texts = new ArrayList<>();
        for (LabelView label : ArFragmentTest.<List<LabelView>>marker(main, "markers")) {
            texts.add(label.text);
        }
        // Sorting makes the comparison independent of the order in which markers were added.
        Collections.sort(texts);
        return texts;
    }

    private static List<Satellite> stored() {
        return Realm.getDefaultInstance().where(Satellite.class).findAll();
    }

    private static List<String> namesAboveTheHorizon() {
        List<String> names = new ArrayList<>();
        for (Satellite satellite : stored()) {
            // Strictly above 5°, so a satellite at exactly 5° counts as below the horizon here.
            if (satellite.getElevation() > 5) {
                names.add(satellite.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    private static Satellite satelliteAt(float longitude) {
        for (Satellite satellite : stored()) {
            // The comparison is exact, so the argument must equal the stored float, with west as
            // negative, for example -7.0f for 7° W.
            if (satellite.getPosition() == longitude) {
                return satellite;
            }
        }
        throw new AssertionError("no satellite at " + longitude);
    }

    /** Holds the phone still until the smoothed readings have settled on these values. */
    private void hold(float[] gravity, float[] magneticField) {
        ShadowSensorManager shadow = shadowOf(sensors);
        for (int i = 0; i < 300; i++) {
            // Each of the 300 rounds sends both sensors an event holding a fresh copy of the
            // values, so a listener that changes its array in place cannot alter the next reading.
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity.clone()).build());
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magneticField.clone()).build());
        }
    }

    /** London lies just west of Greenwich. */
    @Test
    public void showsThePlaceTheCompassPointsTheHorizonAndOneLabelPerSatelliteAboveIt() throws Exception {
        MainActivity main = showSkyView(mainScreenAt("United Kingdom", "London"));

        assertEquals("51° 30' 26\" N", text(main, R.id.latitude_label));
        assertEquals("0° 7' 40\" W", text(main, R.id.longitude_label));

        List<CircleLabelView> points = marker(main, "arrows");
        List<String> directions = Arrays.asList("N", "NE", "E", "SE", "S", "SW", "W", "NW");
        assertEquals(directions.size(), points.size());
        for (int i = 0; i < points.size(); i++) {
            assertEquals(directions.get(i), points.get(i).label);
            // The points run clockwise from north, 45° apart, so index 2 is E at 2 × 45 = 90°.
            assertEquals(i * 45f, points.get(i).azimuth, 0f);
        }
        // With the preferences of a first start the pointer marker exists; the tests that turn the
        // horizon setting off expect it to be null.
        assertNotNull(marker(main, "pointer"));

        assertEquals(namesAboveTheHorizon(), labelTexts(main));
        // lastSatelliteMarker is a static on ArFragment holding the last label added; its index is
        // zero-based, so n labels end at index n - 1.
        assertEquals(labelTexts(main).size(), ArFragment.lastSatelliteMarker.index + 1);

        ArFragment skyView = skyView(main);
        assertTrue(shadowOf(sensors).hasListener(skyView, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
        assertTrue(shadowOf(sensors).hasListener(skyView, sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)));
        // Readings in the phone's axes (x right, y up the screen, z out of it; the camera looks
        // along -z), for a field of 20 µT north and 40 µT down. No camera here, as when its
        // permission is refused: the readings must not need one.
        // facing east, tilted 30° up
        hold(new float[]{0, 8.496f, -4.905f}, new float[]{-20, -34.641f, 20});
        // From those readings the labels must show an azimuth of 90° (east) and an elevation of
        // 30°.
        assertEquals(main.getString(R.string.azimuth_0f, 90.0), text(main, R.id.azimuth_label));
        assertEquals(main.getString(R.string.elevation_0f, 30.0), text(main, R.id.elevation_label));

        // the sensors rest while the app is in the background
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        skyView = skyView(showSkyView(again.get()));
        assertTrue(shadowOf(sensors).getListeners().contains(skyView));
        again.pause();
        assertFalse(shadowOf(sensors).getListeners().contains(skyView));
        again.resume();
        idle();
        // Resuming registers the listener again, but only after the looper has been idled.
        assertTrue(shadowOf(sensors).getListeners().contains(skyView));
    }

    @Test
    public void withoutPremiumShowsTheProBannerThatHidesOrOpensThePurchaseScreen() {
        MainActivity main = showSkyView(mainScreenAt("France", "Paris"));
        View banner = main.findViewById(R.id.inapp_purchase);
        // A first start leaves premium unset, so the banner shows.
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.findViewById(R.id.hide_inapp_purchase).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        main.finish();

        // Relaunching after a finish no longer passes through the location screens, since the
        // place is stored; launch follows straight to the main screen.
        showSkyView((MainActivity) launch()).findViewById(R.id.inapp_purchase).performClick();
        // The purchase screen is only checked as the next started intent and is never built.
        assertEquals(InAppPurchaseActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    private static void favour(Satellite... satellites) {
        Realm realm = Realm.getDefaultInstance();
        // Changes to Realm objects must happen inside a write transaction, and the commit makes
        // them visible to the screens built next.
        realm.beginTransaction();
        for (Satellite satellite : satellites) {
            satellite.setFavorite(true);
        }
        realm.commitTransaction();
    }

    @Test
    public void labelsFollowTheLabelSettingAndTheOnlyFavouritesSwitch() throws Exception {
        // The first start stores the satellites and the place. The screen is finished so that the
        // relaunches below read the favourites and preferences set in between.
        mainScreenAt("France", "Paris").finish();
        Satellite hotBird = satelliteAt(13.0f);
        favour(hotBird, satelliteAt(-7.0f));
        AppPreferences settings = new AppPreferences(app());
        settings.setOnlyFavorites(true);
        settings.setHorizonVisible(false);

        // Label setting 1 shows only the position, and setting 2 shows the name followed by the
        // position, as the two assertions expect.
        settings.setSatelliteDisplayLabel(1);
        MainActivity main = showSkyView((MainActivity) launch());
        // Only the two favourites are labelled, and text sorting puts "13.0° E" before "7.0° W";
        // two labels end at marker index 1.
        assertEquals(Arrays.asList("13.0° E", "7.0° W"), labelTexts(main));
        assertEquals(1, ArFragment.lastSatelliteMarker.index);
        // With the horizon setting off there is no pointer marker.
        assertNull(marker(main, "pointer"));
        main.finish();

        settings.setSatelliteDisplayLabel(2);
        main = showSkyView((MainActivity) launch());
        assertEquals(Arrays.asList(hotBird.getName() + " - 13.0° E", "Nilesat 201 - 7.0° W"), labelTexts(main));
    }

    /** The tabs hide and show their screens without pausing them. */
    @Test
    public void switchingOnOnlyFavouritesInTheSettingsTabNarrowsTheSkyViewShownBefore() throws Exception {
        MainActivity main = showSkyView(mainScreenAt("France", "Paris"));
        Satellite hotBird = satelliteAt(13.0f);
        favour(hotBird);

        // Opening the settings tab, switching on only favourites and switching off the horizon
        // must reach the sky view as it is shown again, without a relaunch.
        main.findViewById(R.id.action_settings).performClick();
        idle();
        main.findViewById(R.id.only_favorites).performClick();
        main.findViewById(R.id.horizon_display).performClick();
        showSkyView(main);

        assertEquals(Collections.singletonList(hotBird.getName()), labelTexts(main));
        assertNull(marker(main, "pointer"));
    }

    /** From Honolulu the visible arc crosses 180°: the first satellites by longitude are visible. */
    @Test
    public void labelsTheSatellitesAboveTheHorizonWhereTheirArcCrosses180Degrees() throws Exception {
        MainActivity main = showSkyView(mainScreenAt("United States", "Honolulu"));

        // Both sides are sorted names, so however the visible arc is split where it crosses ±180°,
        // the labels must match exactly the stored satellites above 5°.
        assertEquals(namesAboveTheHorizon(), labelTexts(main));
    }

    /** A satellite added by hand has no id; this one is the westernmost, below the horizon. */
    @Test
    public void labelsTheSatellitesAboveTheHorizonWithAnAddedOneWestOfAll() throws Exception {
        MainActivity main = mainScreenAt("France", "Paris");
        AppPreferences settings = new AppPreferences(app());
        // as the add dialog of the satellite list stores West 179.5
        Satellite added = new Satellite("Far West", -179.5f);
        // Azimuth and elevation are worked out from the stored place before the object is saved,
        // because namesAboveTheHorizon reads the stored elevation.
        added.calculateAzimuth(settings.getLatitude(), settings.getLongitude(), added.getPosition());
        added.calculateElevation(settings.getLatitude(), settings.getLongitude(), added.getPosition());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealm stores a managed copy; the unmanaged object is not used again.
        realm.copyToRealm(added);
        realm.commitTransaction();

        showSkyView(main);

        assertEquals(namesAboveTheHorizon(), labelTexts(main));
    }
}
