/*
 * Shows details of one satellite passed in intent extras: longitude, azimuth, elevation and
 * polarisation. It marks the satellite reachable when its elevation is at least 5°. The align
 * button goes to ProActivity when a compass is available and the user is premium, to the purchase
 * screen when only a compass is available, and otherwise shows a no-compass popup. The options
 * menu handles back, deleting the satellite's Realm record, and toggling the favourite flag both
 * in Realm and in AppPreferences. A Realm instance is opened in onCreate and closed in onDestroy,
 * and non-premium users may see an interstitial ad.
 */
package com.obletia.satpointer2018.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifImageView;

public class SatelliteDetailsActivity extends AppCompatActivity implements AnimationListener {

    @BindView(R.id.satellite_logitude) TextView mSatelliteLongitude;
    @BindView(R.id.satellite_name) TextView mSatelliteNameLabel;
    @BindView(R.id.satellite_attenuation) TextView mSatelliteAttenuation;
    @BindView(R.id.azimuth_value) TextView mAzimuthValue;
    @BindView(R.id.elevation_value) TextView mElevationValue;
    @BindView(R.id.polarisation_value) TextView mPolarisationValue;
    @BindView(R.id.satellite_align_btn) Button mSatelliteAlignBtn;

    Bundle extras;
    /**
     * This is the shared selected satellite from SatelliteState, and favourite toggling writes to
     * it. Deletion instead looks up the record by satelliteId from the extras.
     */
    Satellite satellite;
    AppPreferences appPreferences;
    /**
     * These defaults are overwritten from the extras in onCreate.
     */
    String satelliteId = "";
    String satelliteName = "";
    Boolean isFavorite = false;
    float satellitePosition = 0;
    float satelliteAzimuth = 0;
    float satelliteElevation = 0;
    float satellitePolarisation = 0;
    /**
     * Owned by this activity, opened in onCreate and closed in onDestroy.
     */
    Realm realm;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_satdetails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Informations));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Callers must supply extras. Without any, getExtras returns null and the next line
        // throws.
        extras = getIntent().getExtras();
        satelliteId = extras.getString("satelliteId");
        satelliteName = extras.getString("satelliteName");
        // A missing float extra reads as 0, which would display as 0.0° E and below the horizon.
        satellitePosition = extras.getFloat("satellitePosition");
        satellitePolarisation = extras.getFloat("satellitePolarisation");
        satelliteAzimuth = extras.getFloat("satelliteAzimuth");
        satelliteElevation = extras.getFloat("satelliteElevation");
        isFavorite = extras.getBoolean("satelliteFav");
        satellite = SatelliteState.getInstance().selectedSatellite;

        appPreferences = new AppPreferences(getApplicationContext());
        // The open counter is increased before showInterstitialAd reads it, so the very first open
        // reads 1.
        appPreferences.setSatelliteDetailsOpenCount(appPreferences.getSatelliteDetailsOpenCount()+1);

        realm = Realm.getDefaultInstance();

        // Binding must happen before the text views are filled below.
        ButterKnife.bind(this);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // This uses the same sign rule as ProActivity: -30 is shown as "30.0° W" and 0 is shown as
        // east.
        if (satellitePosition < 0) {
            mSatelliteLongitude.setText((satellitePosition * -1f) + "° W");
        } else {
            mSatelliteLongitude.setText(satellitePosition + "° E");
        }

        mSatelliteNameLabel.setText(satelliteName);
        mAzimuthValue.setText(getResources().getString(R.string.Azimuth) + " : " + CoordinateUtils.formatDecimal(satelliteAzimuth) + "°");
        mElevationValue.setText(getResources().getString(R.string.Elevation) + " : " + CoordinateUtils.formatDecimal(satelliteElevation) + "°");
        mPolarisationValue.setText(getResources().getString(R.string.Polarization) + " : " + CoordinateUtils.formatDecimal(satellitePolarisation) + "°");

        // The reachability cutoff is 5° elevation. A value of 4.9 disables the button and greys
        // it; 5.0 enables it.
        if (satelliteElevation < 5) {
            mSatelliteAttenuation.setText(getResources().getString(R.string.below_horizon));
            mSatelliteAttenuation.setTextColor(Color.RED);

            mSatelliteAlignBtn.setEnabled(false);
            mSatelliteAlignBtn.setBackgroundColor(Color.DKGRAY);
        } else {
            mSatelliteAttenuation.setText(getResources().getString(R.string.Reachable));
            mSatelliteAttenuation.setTextColor(Color.GREEN);

            mSatelliteAlignBtn.setEnabled(true);

        }

        mSatelliteAlignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compass check comes first, so a device without a compass never reaches the
                // premium check.
                if(appPreferences.isCompassAvailable()){
                    if(appPreferences.isPremium()) {
                        Intent intent = new Intent(SatelliteDetailsActivity.this, ProActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Only the route to the pro screen uses the slide-up transition.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        Intent intent = new Intent(SatelliteDetailsActivity.this, InAppPurchaseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
                else {
                    showNoCompassPopup((getApplicationContext()));
                }

            }
        });

        // Premium users never load an ad; others pass through the open-count rule in
        // showInterstitialAd.
        if(!appPreferences.isPremium()) {
            showInterstitialAd();

        }

    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Every case falls through to the superclass call at the end, so its result is returned in
        // all cases.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_delete:
                confirmDelete(menuItem);
                break;
            case R.id.action_favorite:

                // Realm-managed objects can only be changed inside a transaction. The
                // AppPreferences favourite list is updated alongside, so both stores agree.
                realm.beginTransaction();
                if (satellite.isFavorite()) {
                    satellite.setFavorite(false);
                    menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_border_24dp));
                    appPreferences.removeFavorite(satellite.getId());
                } else {
                    satellite.setFavorite(true);
                    menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_24dp));
                    appPreferences.addFavorite(satellite.getId());
                }
                realm.commitTransaction();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the Realm instance opened in onCreate. Any use of realm after this point
        // would fail.
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.satellites_details_menu, menu);

        // The initial star comes from the extras flag, not from the satellite object that later
        // toggles read.
        if (isFavorite) {
            menu.findItem(R.id.action_favorite).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_24dp));
        } else {
            menu.findItem(R.id.action_favorite).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_border_24dp));
        }
        return true;
    }

    /**
     * Asks before deleting. Confirming removes the id from the favourites, deletes the matching
     * Realm record inside a transaction, and closes the screen.
     */
    public void confirmDelete(final MenuItem item){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The satellite name is formatted into the localized message.
        builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_from_the_database, satelliteName));
        builder.setPositiveButton(getResources().getString(R.string.delete_satellite), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                appPreferences.removeFavorite(satelliteId);
                realm.beginTransaction();
                // This expects a record with this id to exist; findFirst returns null when none
                // matches.
                Satellite satellite = realm.where(Satellite.class).equalTo("id", satelliteId).findFirst();
                 satellite.deleteFromRealm();
                realm.commitTransaction();

                finish();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void showInterstitialAd(){

        // The ad is requested on the first open and on every open whose count is a multiple of 5.
        // Counts 1, 5, 10 and 15 qualify, while 2, 3, 4 and 6 do not.
        if(appPreferences.getSatelliteDetailsOpenCount()==1 || ((appPreferences.getSatelliteDetailsOpenCount()%5)==0) ) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // Loading is asynchronous, so the ad is shown from the listener only once it has
            // loaded. If loading fails, nothing is shown.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
        }
    }

    /**
     * Builds the no-compass dialog from popup_no_compass and sets its header and description; the
     * image keeps whatever the layout defines. It uses the same transparent, undimmed window as
     * the info popup.
     */
    public void showNoCompassPopup(Context context){
        AlertDialog.Builder informationDialog = new AlertDialog.Builder(SatelliteDetailsActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.popup_no_compass, (ViewGroup) findViewById(R.id.layout_root));

        GifImageView imageView = (GifImageView) layout.findViewById(R.id.image_info);
        TextView header = (TextView) layout.findViewById(R.id.info_header_text);
        TextView description = (TextView) layout.findViewById(R.id.info_description_text);

        header.setText(R.string.compass_unavailable);
        description.setText(R.string.compass_unavailable_desc);

        informationDialog.setView(layout);

        AlertDialog dialog = informationDialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

}
