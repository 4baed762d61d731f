/*
 * Checks the main screen once a manual location exists. The list holds only satellites above 5°,
 * ordered by orbital position. The AR tab shows the site's coordinates and one numbered marker per
 * listed satellite, and settings show the chosen place. The tests also check the camera permission
 * request, which repeats until it is granted, and compass and gyroscope flags stored at launch
 * from the sensors the SensorManager reports.
 */
package com.obletia.satpointer2018.Activities;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obletia.satpointer2018.Fragments.ArFragment;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.adapters.SatelliteAdapter2;
import com.obletia.satpointer2018.models.Satellite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.launch;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheSatellitesAboveTheHorizonThenTheSkyViewAndTheSettings() {
        // The first main screen is closed and a fresh one launched, so the list is built from the
        // stored Paris location at start-up.
        mainScreenAt("France", "Paris").finish();
        MainActivity main = (MainActivity) launch();

        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        SatelliteAdapter2 adapter = (SatelliteAdapter2) list.getAdapter();
        assertTrue(adapter.getItemCount() > 10);
        // Starting at -180, the lowest position used for a satellite in these tests, lets the
        // first row pass. Each later position must be no smaller, so the list runs west to east,
        // and equal positions are allowed.
        float previous = -180;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Satellite satellite = (Satellite) adapter.getItem(i);
            // Strictly above 5°, so satellites just over the horizon are left out as well.
            assertTrue(satellite.getElevation() > 5);
            assertTrue(satellite.getPosition() >= previous);
            previous = satellite.getPosition();
        }

        main.findViewById(R.id.action_ar).performClick();
        idle();
        // Expected text comes from CoordinateUtils' own formatting, so the test checks the values
        // shown, not a fixed label format.
        assertEquals(CoordinateUtils.formatLatitude(48.8566f), ((TextView) main.findViewById(R.id.latitude_label)).getText().toString());
        assertEquals(CoordinateUtils.formatLongitude(2.3522f), ((TextView) main.findViewById(R.id.longitude_label)).getText().toString());
        // labels are numbered from 0 in list order
        assertEquals(adapter.getItemCount(), ArFragment.lastSatelliteMarker.index + 1);

        main.findViewById(R.id.action_settings).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.preference_layout).getVisibility());
        assertEquals("Paris, France", ((TextView) main.findViewById(R.id.location_mode)).getText().toString());
    }

    @Test
    public void asksForTheCameraUntilItIsGranted() {
        MainActivity main = mainScreenAt("France", "Paris");
        // Without camera permission, the main screen asks for the camera alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.finish();

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, a new launch asks for nothing, so there is no last request.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void storesTheCompassFlagOnlyWithAMagnetometer() {
        MainActivity withoutCompass = mainScreenAt("France", "Paris");
        // No magnetometer has been added to the shadow sensor manager yet, so the flag is stored
        // false.
        assertFalse(new AppPreferences(app()).isCompassAvailable());
        withoutCompass.finish();

        shadowOf((SensorManager) app().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        launch();
        assertTrue(new AppPreferences(app()).isCompassAvailable());
        assertFalse(new AppPreferences(app()).isGyroscopeAvailable());
    }
}
