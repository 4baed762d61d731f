/*
 * Launches the app from its launcher intent on a first start and checks the work done before any
 * screen asks anything. Every satellite in the bundled satellites.json asset must be stored in the
 * default Realm, and the preference flag for an inserted database must be set. The app must end on
 * the location screen, opened with the settings extra false.
 */
package com.obletia.satpointer2018.Activities;

import android.app.Activity;

import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchLoadsTheSatellitesAndAsksForTheLocation() throws Exception {
        Activity screen = launch();

        InputStream asset = app().getAssets().open("satellites.json");
        // A Scanner split on the \A delimiter returns the whole stream as one token, so the full
        // asset is parsed; only its "satellites" object is compared, by count and for the entry
        // with id "2".
        JSONObject satellites = new JSONObject(new Scanner(asset, "UTF-8").useDelimiter("\\A").next()).getJSONObject("satellites");
        Realm realm = Realm.getDefaultInstance();
        assertEquals(satellites.length(), realm.where(Satellite.class).findAll().size());
        Satellite hotBird = realm.where(Satellite.class).equalTo("id", "2").findFirst();
        assertEquals(satellites.getJSONObject("2").getString("name"), hotBird.getName());
        assertEquals(13.0f, hotBird.getPosition(), 0f);

        assertTrue(new AppPreferences(app()).isDbInserted());
        assertTrue(screen instanceof LocationActivity);
        // With true as the default, a missing extra also fails this check, so the location screen
        // must have been started with settings explicitly set to false.
        assertFalse(screen.getIntent().getBooleanExtra("settings", true));
    }
}
