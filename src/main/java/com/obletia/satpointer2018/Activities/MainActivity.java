/*
 * Sets up the main screen. It records in AppPreferences whether the device has a magnetic sensor
 * and a gyroscope, asks for the camera permission, then builds the three tab fragments once and
 * keeps them for the activity's life. A tab tap updates SatelliteState.shownTab at once and passes
 * the fragment to showFragment, which hides the shown fragment and shows or adds the chosen one.
 * The listener and the posted switch share currentFragment and the three fragment fields, and both
 * run on the main thread.
 */
package com.obletia.satpointer2018.Activities;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.obletia.satpointer2018.Fragments.ArFragment;
import com.obletia.satpointer2018.Fragments.SatelliteFragment;
import com.obletia.satpointer2018.Fragments.SettingsFragment;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.BottomNavigationViewHelper;
import com.obletia.satpointer2018.Utils.SatelliteState;

import permissions.dispatcher.PermissionUtils;

/**
 * Main screen: the satellite list, the AR view and the settings in one container, switched from
 * the bottom navigation. SatelliteState.shownTab holds the index of the shown tab (0 list, 1 AR,
 * 2 settings).
 */
public class MainActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigation;

    /**
     * The fragment now visible in the container; showFragment compares against it and hides it
     * before showing another.
     */
    private Fragment currentFragment;
    private Fragment satelliteFragment;
    private Fragment arFragment;
    private Fragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView; window features cannot be requested once content has
        // been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from Lollipop on. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_main);

        // The fragments read these flags when their views are built, so they are stored before
        // setupFragments.
        AppPreferences settings = new AppPreferences(this);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // A null SensorManager counts as no sensor, so both flags are always written and are true
        // only when the sensor exists.
        settings.setCompassAvailable(sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
        settings.setGyroscopeAvailable(sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null);

        // The AR tab's camera preview opens the camera; asked before that tab can be shown. If it
        // is refused, the AR tab goes on without a camera.
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            // The request is asynchronous; set-up below goes on without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // Runs before item 0 is checked; the helper re-applies each item's current checked state
        // while it loops.
        BottomNavigationViewHelper.configure(bottomNavigation);

        // Creates the three fragments and puts the list in the container. The listener below uses
        // these fields, so this must run before any item can be tapped.
        setupFragments();

        // Item 0 is checked to match the list that setupFragments shows first.
        bottomNavigation.getMenu().getItem(0).setChecked(true);
        SatelliteState.getInstance().shownTab = 0;

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // shownTab follows the tab order; SatelliteFragment.onResume reads 2 (settings)
                // to refresh its list. Unknown ids fall back to the list.
                switch (item.getItemId()) {
                    case R.id.action_satellites:
                        showFragment(satelliteFragment);
                        // shownTab changes at once, while the fragment switch itself runs later
                        // from the posted runnable.
                        SatelliteState.getInstance().shownTab = 0;
                        break;
                    case R.id.action_ar:
                        // Example: tapping AR and then Settings first adds the AR fragment, then
                        // hides AR and adds settings; tapping Satellites afterwards shows the
                        // existing list fragment without adding anything.
                        showFragment(arFragment);
                        SatelliteState.getInstance().shownTab = 1;
                        break;
                    case R.id.action_settings:
                        showFragment(settingsFragment);
                        SatelliteState.getInstance().shownTab = 2;
                        break;

                    default:
                        showFragment(satelliteFragment);
                        SatelliteState.getInstance().shownTab = 0;
                }
                // Returning true lets the tapped item show as selected.
                return true;
            }
        });
    }

    /**
     * Each fragment is created once and reused for the life of the activity. Only the list goes
     * into the container here; the others are added on their first selection in showFragment.
     */
    private void setupFragments() {
        satelliteFragment = SatelliteFragment.newInstance();
        arFragment = ArFragment.newInstance();
        settingsFragment = SettingsFragment.newInstance();

        // commit is asynchronous, so the list appears when the manager runs the transaction.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, satelliteFragment).commit();
        currentFragment = satelliteFragment;
    }

    /**
     * The switch is posted with zero delay, so the transaction runs after the current navigation
     * callback returns. Selecting the fragment already shown does nothing.
     */
    private void showFragment(final Fragment fragment) {
        // new Handler() is bound to the looper of the calling thread, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The comparison runs inside the runnable against currentFragment as it is at run
                // time, so quick taps are compared in the order they run.
                if (currentFragment == fragment) {
                    return;
                }

                // Only a fragment not yet in the manager gets the container id passed with it.
                if (!fragment.isAdded()) {
                    // hide keeps the old fragment and its views in the manager instead of removing
                    // them, so going back to a tab finds it as it was left.
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.main_container, fragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
                }
                currentFragment = fragment;
            }
        }, 0);
    }
}
