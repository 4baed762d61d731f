/*
 * Exercises the screen where the user picks a location, run under Robolectric: the alphabet fast
 * scroller, choosing a country and city by hand, automatic location from the shadowed
 * LocationManager, and a refused permission. Each test drives the screens through the AppRunner
 * helpers. It then checks what landed in AppPreferences and in the satellites of the default
 * Realm, whose elevation and azimuth are recomputed for the chosen place. The private helpers look
 * a satellite up by orbital position and build GPS fixes, which the automatic-location tests hand
 * to the shadow location manager.
 */
package com.obletia.satpointer2018.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.follow;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.launch;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static com.obletia.satpointer2018.AppRunner.rowOf;
import static com.obletia.satpointer2018.AppRunner.start;
import static com.obletia.satpointer2018.AppRunner.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /**
     * Positions are compared with ==, so the argument must equal the stored float exactly. get()
     * throws NoSuchElementException when no satellite sits at that longitude, which fails the
     * calling test.
     */
    private static Satellite satelliteAt(float longitude) {
        return Realm.getDefaultInstance().where(Satellite.class).findAll().stream()
                .filter(s -> s.getPosition() == longitude).findFirst().get();
    }

    private static ShadowLocationManager locationManager() {
        // The shadow lets a test set a last known fix or push a new fix to registered listeners,
        // with no device behind it.
        return shadowOf((LocationManager) app().getSystemService(LocationManager.class));
    }

    private static Location fix(double latitude, double longitude) {
        // The provider here matches the one passed to setLastKnownLocation, so the stored fix is
        // filed under the provider it claims to come from.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void alphabetIndexScrollsTheCountries() {
        Activity location = launch();
        RecyclerView countries = location.findViewById(R.id.countries_recycler);
        RecyclerView alphabet = location.findViewById(R.id.fast_scroller_alphabet);
        int egypt = rowOf(countries, R.id.county_name, "Egypt");
        // Egypt's row is found first and the list is then sent back to the top, so a passing check
        // can't come from the list already resting at Egypt.
        countries.scrollToPosition(0);
        idle();

        int letter = rowOf(alphabet, R.id.tv_word, "E");
        // Only the text view inside the letter's row is clicked, because that view is what carries
        // the jump.
        alphabet.findViewHolderForAdapterPosition(letter).itemView.findViewById(R.id.tv_word).performClick();
        idle();
        // Read after idle() so the scroll the letter tap started has been laid out; Egypt must
        // then be the first visible country.
        assertEquals(egypt, ((LinearLayoutManager) countries.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void manualLocationComputesThePointingValues() {
        RecyclerView list = mainScreenAt("France", "Paris").findViewById(R.id.satellites_recycler);

        AppPreferences settings = new AppPreferences(app());
        // Choosing Paris by hand stores its latitude and name and turns automatic location off.
        assertEquals(48.8566f, settings.getLatitude(), 1e-4f);
        assertEquals("Paris", settings.getCityName());
        assertFalse(settings.isAutoLocation());
        // values for Paris from the dish-pointing formulas
        Satellite hotBird = satelliteAt(13.0f);
        // Hot Bird at 13° E, seen from Paris at about 2.35° E, stands about 33° up at about 166°,
        // a little east of due south, as a satellite east of the site should.
        assertEquals(33.0f, hotBird.getElevation(), 0.05f);
        assertEquals(165.98f, hotBird.getAzimuth(), 0.05f);
        // The satellite at 180° is on the far side of the globe from Paris, so its elevation comes
        // out at -47°: stored values are not clamped at the horizon.
        assertEquals(-47.0f, satelliteAt(180.0f).getElevation(), 0.1f);

        rowOf(list, R.id.satellite_name, hotBird.getName());
    }

    /** Brisbane and Galaxy 15 (133° W) lie on either side of ±180°. */
    @Test
    public void azimuthAcrossTheDateLineStaysWithin360() {
        mainScreenAt("Australia", "Brisbane");

        // Brisbane at about 153° E and a satellite at 133° W are 74° apart across ±180°, while a
        // plain difference of longitudes gives 286°. The expected azimuth of about 82°, east of
        // north, shows the difference is wrapped and the result stays within 0 to 360.
        assertEquals(82.45f, satelliteAt(-133.0f).getAzimuth(), 0.5f);
    }

    @Test
    public void aCityChosenFromTheSettingsShowsThereOnReturn() {
        // Setting Paris first gives the later Berlin choice a stored location to replace.
        mainScreenAt("France", "Paris").finish();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = screen.get();
        main.findViewById(R.id.action_settings).performClick();
        idle();
        main.findViewById(R.id.location_layout).performClick();
        // The main screen is paused by hand, as it would be when covered by the location screen,
        // so that resume() later runs with Berlin already chosen.
        screen.pause();

        Activity location = start(nextIntent());
        RecyclerView countries = location.findViewById(R.id.countries_recycler);
        countries.findViewHolderForAdapterPosition(rowOf(countries, R.id.county_name, "Germany")).itemView.performClick();
        Activity cities = start(nextIntent());
        RecyclerView cityList = cities.findViewById(R.id.cities_recycler);
        tapRow(cityList, rowOf(cityList, R.id.county_name, "Berlin"));

        // Picking a city closes both the city and the country screens and starts nothing new,
        // which leaves the user on the paused main screen.
        assertTrue(cities.isFinishing() && location.isFinishing());
        assertNull(nextIntent());
        // Berlin lies north of Paris, so Hot Bird's elevation drops from about 33° to about
        // 29.95°.
        assertEquals(29.95f, satelliteAt(13.0f).getElevation(), 0.05f);
        screen.resume();
        idle();
        // Places chosen by hand are shown as "City, Country".
        assertEquals("Berlin, Germany", ((TextView) main.findViewById(R.id.location_mode)).getText().toString());
    }

    @Test
    public void automaticLocationTakesTheLastKnownFix() {
        Activity location = launch();
        // Both permissions are granted after launch but before the tap, so they are already held
        // when automatic location is chosen.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.8566, 2.3522));

        location.findViewById(R.id.auto_location).performClick();
        MainActivity main = (MainActivity) follow(nextIntent());

        assertTrue(new AppPreferences(app()).isAutoLocation());
        // The fix uses Paris's coordinates, so it must give the same 33° for Hot Bird as choosing
        // Paris by hand.
        assertEquals(33.0f, satelliteAt(13.0f).getElevation(), 0.05f);
        main.findViewById(R.id.action_settings).performClick();
        idle();
        // In automatic mode the settings label shows the Automatic string rather than a place
        // name.
        assertEquals(app().getString(R.string.Automatic), ((TextView) main.findViewById(R.id.location_mode)).getText().toString());
    }

    @Test
    public void automaticLocationWithoutALastFixWaitsForAFreshOne() {
        Activity location = launch();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        location.findViewById(R.id.auto_location).performClick();
        // With no last known fix, the tap alone stores nothing.
        assertFalse(new AppPreferences(app()).isLocationSet());

        // The Sydney fix is delivered to the registered listeners. The stored longitude of
        // 151.2093 proves this fix was used, and only then does the main screen open.
        locationManager().simulateLocation(fix(-33.8688, 151.2093));
        idle();
        assertTrue(new AppPreferences(app()).isLocationSet());
        assertEquals(151.2093f, new AppPreferences(app()).getLongitude(), 1e-4f);
        assertTrue(follow(nextIntent()) instanceof MainActivity);
    }

    @Test
    public void refusedPermissionStoresNothing() {
        LocationActivity location = (LocationActivity) launch();
        // A last fix is available, so if nothing gets stored, it is because permission was
        // refused.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.8566, 2.3522));

        location.findViewById(R.id.auto_location).performClick();
        // The tap asks for permission with request code 0, and the test answers that same code
        // with both permissions denied.
        assertEquals(0, shadowOf(location).getLastRequestedPermission().requestCode);
        location.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        assertFalse(new AppPreferences(app()).isLocationSet());
        // No intent means the location screen stays open rather than moving on to the main screen.
        assertNull(nextIntent());
    }
}
