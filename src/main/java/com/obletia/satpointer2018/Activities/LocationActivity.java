/*
 * Drives both ways of setting the user's place. The country list comes from CityDatabaseHelper
 * after prepareDatabase and feeds CountryAdapter and an alphabet index built from the sorted
 * names. The auto location button goes through LocationPermissions, which calls back
 * requestLastLocation and, when there is no cached fix, createLocationRequest; storeLocation
 * writes the fix to AppPreferences. Both paths end in the static finishLocationSetup, which
 * depends on the static fromSettings and openScreen being set in onCreate, so it also works when
 * the calling activity is CitiesActivity.
 */
package com.obletia.satpointer2018.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CityDatabaseHelper;
import com.obletia.satpointer2018.Utils.RVFastScroller;
import com.obletia.satpointer2018.adapters.CountryAdapter;
import com.obletia.satpointer2018.models.Satellite;
import com.obletia.satpointer2018.models.TleData;
import com.viethoa.models.AlphabetItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sets the user's place, either from the device location or by picking a country here and a city
 * in CitiesActivity. Started with the boolean extra "settings": false on first start (from
 * SplashActivity), true from SettingsFragment.
 */
public class LocationActivity extends AppCompatActivity {

    // CitiesActivity is started by CountryAdapter without the extra, so the flag is kept here for
    // finishLocationSetup.
    static boolean fromSettings;
    // The open location screen, so finishLocationSetup can close it when called from
    // CitiesActivity.
    private static LocationActivity openScreen;

    Button mAutoLocation;
    RecyclerView mCountriesRecycler;
    RVFastScroller mFastScroller;

    AppPreferences settings;
    LocationManager locationManager;
    /**
     * Read by index when the alphabet is built; each row's getLine1 is taken as the country name.
     */
    List<TleData> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // An absent extra gives false, so any start without it is treated as first start.
        fromSettings = getIntent().getBooleanExtra("settings", false);
        // Set on every creation, so a newer LocationActivity replaces the reference; onDestroy
        // clears it only while it still points to this one.
        openScreen = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.location_title));
        setSupportActionBar(toolbar);
        // On first start there is no screen to go back to.
        if (fromSettings) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        settings = new AppPreferences(this);
        // Used for the cached fix lookup, for the update request, and by the one-shot listener to
        // remove itself.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mAutoLocation = (Button) findViewById(R.id.auto_location);
        mCountriesRecycler = (RecyclerView) findViewById(R.id.countries_recycler);
        mFastScroller = (RVFastScroller) findViewById(R.id.fast_scroller);

        mAutoLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls back requestLastLocation once the permission is there.
                LocationPermissions.checkLocationPermission(LocationActivity.this);
            }
        });

        setupCountries();
    }

    /**
     * Lists the countries of the cities database, with one index letter per first letter.
     */
    private void setupCountries() {
        CityDatabaseHelper databaseHelper = new CityDatabaseHelper(this);
        // Prepared here before getCountries reads from it; CitiesActivity later opens its own
        // helper and does not make this call.
        databaseHelper.prepareDatabase();
        countries = databaseHelper.getCountries();

        mCountriesRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCountriesRecycler.setAdapter(new CountryAdapter(this, countries));

        // Countries come sorted, so the first row with a new letter is where that letter starts.
        // The letter is taken as CountryAdapter.getBubbleText takes it.
        List<AlphabetItem> alphabet = new ArrayList<>();
        Set<String> letters = new HashSet<>();
        // Example: for Albania, Algeria and Belgium the items are (0, "A") and (2, "B"); Algeria
        // adds nothing because "A" is already in the set. Rows with a null or empty name get no
        // letter but still use up their index, so later positions keep matching the list rows.
        for (int i = 0; i < countries.size(); i++) {
            String name = countries.get(i).getLine1();
            if (name == null || name.length() < 1) {
                continue;
            }
            String letter = name.substring(0, 1);
            // Set.add returns false for a letter already seen, so only the first row of each
            // letter is recorded. The letters are case-sensitive, so "a" and "A" would be two
            // entries.
            if (letters.add(letter)) {
                alphabet.add(new AlphabetItem(i, letter, false));
            }
        }

        // The scroller gets the list before the letters, so a tapped letter has a list to scroll.
        mFastScroller.setRecyclerView(mCountriesRecycler);
        mFastScroller.setUpAlphabet(alphabet);
    }

    /**
     * Uses the last known fix (GPS first, then network). Without one, asks for a fresh fix.
     */
    void requestLastLocation() {
        // The first non-null cached fix is used; the network fix is read only when GPS has none.
        Location location = lastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (location != null) {
            storeLocation(location);
        } else {
            // Calls back createLocationRequest once the permission is there.
            LocationPermissions.checkLocationRequestPermission(this);
        }
    }

    @SuppressLint("MissingPermission") // called once LocationPermissions has found it granted
    private Location lastKnownLocation(String provider) {
        // Returns null when the provider has no cached fix, which lets requestLastLocation fall
        // through to the next step.
        return locationManager.getLastKnownLocation(provider);
    }

    /**
     * Asks for one fresh fix from an enabled provider. Network comes first because it answers
     * quickly and indoors; a city-level position is precise enough for pointing a dish.
     */
    @SuppressLint("MissingPermission") // called once LocationPermissions has found it granted
    void createLocationRequest() {
        String provider;
        // If neither provider is enabled, only a toast is shown; nothing is stored and the screen
        // stays open.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            Toast.makeText(this, getResources().getString(R.string.location_services_off), Toast.LENGTH_LONG).show();
            return;
        }

        // A minimum time and distance of 0 take updates as soon as they come, and the listener
        // removes itself after the first one, so only one is handled. Callbacks run on the main
        // looper, so storeLocation can write preferences and start activities directly.
        locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // One fix is enough: stop listening before storing it.
                locationManager.removeUpdates(this);
                storeLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private void storeLocation(Location location) {
        settings.setLatitude((float) location.getLatitude());
        settings.setLongitude((float) location.getLongitude());
        // True marks a device fix, while CitiesActivity stores false; the city and country names
        // are not written on this path.
        settings.setAutoLocation(true);
        settings.setLocationSet();

        finishLocationSetup(this);
    }

    /**
     * Common last step of both ways of setting the place, called once the coordinates are in
     * AppPreferences: computes every satellite's azimuth, elevation and polarisation for them in
     * one transaction, then leaves the location screens. On first start the main screen opens in
     * a fresh task, so Back does not return here; from the settings, the location screens close
     * and the settings show again.
     */
    public static void finishLocationSetup(Activity activity) {
        // The coordinates are read back from preferences instead of being passed in, so both
        // callers must store them before calling.
        AppPreferences settings = new AppPreferences(activity);
        float latitude = settings.getLatitude();
        float longitude = settings.getLongitude();

        // Realm allows changes to managed objects only inside a write transaction; every satellite
        // is updated in this one and committed together.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Satellite satellite : realm.where(Satellite.class).findAll()) {
            // Each angle is worked out from the stored place and the satellite's own position.
            satellite.calculateAzimuth(latitude, longitude, satellite.getPosition());
            satellite.calculateElevation(latitude, longitude, satellite.getPosition());
            satellite.calculatePolarisation(latitude, longitude, satellite.getPosition());
        }
        realm.commitTransaction();

        // Example from the settings through CitiesActivity: activity is CitiesActivity, so the
        // country list in openScreen is finished here and CitiesActivity by the last line. Through
        // auto location, activity is openScreen itself, so only the last line finishes it.
        if (fromSettings) {
            if (openScreen != null && openScreen != activity) {
                openScreen.finish();
            }
        } else {
            // On first start, NEW_TASK with CLEAR_TASK drops every earlier screen of the task
            // before the main screen opens.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LocationPermissions uses the request code to decide which callback, if any, to run.
        LocationPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if no newer LocationActivity has replaced it.
        if (openScreen == this) {
            openScreen = null;
        }
        super.onDestroy();
    }
}
