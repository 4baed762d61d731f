/*
 * Shows the camera preview with an ArLayoutView drawn over it, which holds eight compass letters,
 * an optional horizon line and a label for each satellite from Realm, and moves them on every
 * sensor event to follow the device orientation. onCreateView binds the views, adds the AR view
 * and gets the sensor manager half a second later. onResume starts the camera, rebuilds the
 * markers and registers the sensors half a second later; onPause and onDetach unregister them.
 * Satellites are sorted by longitude and cut to a run above 5 degrees elevation, and the highest
 * one's index and elevation are stored in SatelliteState. Ads and a purchase offer show unless the
 * user is premium.
 */
package com.obletia.satpointer2018.Fragments;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.obletia.satpointer2018.Activities.InAppPurchaseActivity;
import com.obletia.satpointer2018.MyApplication;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CameraPreview;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.ar.ArLayoutView;
import com.obletia.satpointer2018.models.Satellite;
import com.obletia.satpointer2018.views.CircleLabelView;
import com.obletia.satpointer2018.views.HorizonLineView;
import com.obletia.satpointer2018.views.LabelView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ArFragment extends Fragment implements SensorEventListener {


    /**
     * setupArView replaces it each time the layout is created.
     */
    public ArLayoutView arView;
    /**
     * Static, so every instance shares it. refreshMarkers leaves it on the last label it created,
     * and it keeps the old one when no satellite is listed.
     */
    public static LabelView lastSatelliteMarker;
    @BindView(R.id.azimuth_label)
    public TextView mAzimuthLabel;
    @BindView(R.id.elevation_label)
    public TextView mElevationLabel;
    @BindView(R.id.adscontainer)
    LinearLayout mAdsLayout;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.ar_layout_container)
    RelativeLayout mLayoutContainer;
    @BindView(R.id.progress_bar)
    ProgressBar progressbar;
    @BindView(R.id.longitude_label)
    TextView mLongitudeLabel;
    @BindView(R.id.latitude_label)
    TextView mLatitudeLabel;
    @BindView(R.id.ar_container)
    RelativeLayout mArContainer;
    @BindView(R.id.custom_camera)
    CameraPreview mCameraView;
    @BindView(R.id.inapp_purchase)
    RelativeLayout mInnAppPurchase;
    @BindView(R.id.hide_inapp_purchase)
    ImageView mHideInnAppPurchase;
    public SensorManager sensorManager;
    AppPreferences settings;
    Realm realm;
    HorizonLineView horizonMarker;
    /**
     * Live Realm results written by querySatellites. They belong to realm and cannot be used once
     * onDestroyView closes it.
     */
    RealmResults<Satellite> sortedSatellites;
    RealmResults<Satellite> aboveHorizon;
    RealmResults<Satellite> belowHorizon;
    private NumberFormat numberFormat;
    /**
     * Degrees; onSensorChanged keeps azimuth within 0 to 360.
     */
    public double azimuth = 0.0D;
    public double elevation = 0.0D;
    /**
     * Scratch array: it first holds the rotation vector values, then the azimuth, pitch and roll
     * in radians that getOrientation writes.
     */
    float[] orientationAngles = new float[3];
    float[] rotationMatrix = new float[16];
    /**
     * Stays all zeros until registerSensors takes the camera view's matrix.
     */
    float[] projectionMatrix = new float[16];
    float[] resultMatrix = new float[16];
    float[] remappedMatrix = new float[16];
    /**
     * Both start as zero vectors. Only accelerometer and magnetometer events write them, each
     * passing through CoordinateUtils.smooth together with the previous value.
     */
    float[] geomagnetic = new float[3];
    float[] gravity = new float[3];
    String[] directions = new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    /**
     * The x and y components of gravity, from either the accelerometer or the gravity sensor, from
     * which heading is derived.
     */
    private double cosValue;
    private double sinValue;
    int heading = 0;
    int headingOffset = 0;

    public static ArFragment newInstance() {
        return new ArFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_arlayout, container, false);
        ButterKnife.bind(this, v);
        // Must follow ButterKnife.bind, since it adds the AR view to the bound mArContainer.
        setupArView();
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        // sensorManager stays null until this runs, hence the checks in onPause and onDetach. It
        // is posted before the registerSensors call in onResume, with the same delay, so it runs
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sensorManager = (SensorManager) MyApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
            }
        }, 500);

        realm = Realm.getDefaultInstance();
        settings = new AppPreferences(getActivity());
        // onResume also hides the whole ads container whenever the premium flag is set.
        if (!settings.isPremium()) {
            setupAds();
        } else {
            mAdView.setVisibility(View.GONE);
        }
        mHideInnAppPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInnAppPurchase.setVisibility(View.GONE);

            }
        });


        mInnAppPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), InAppPurchaseActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        return v;
    }

    private void setupAds() {
        mAdsLayout.setPadding(0, 0, 0, 0);
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The purchase offer is shown only after an ad has loaded; a failed load does not
                // show it.
                mInnAppPurchase.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    public void refreshMarkers() {
        // Clearing first means each refresh builds the markers anew from the current settings and
        // favourites.
        arView.reset();

        for (int i = 0; i < directions.length; ++i) {
            CircleLabelView circleMarker = new CircleLabelView(MyApplication.getContext());
            circleMarker.label = directions[i];
            // Letter i sits at i times 45 degrees: i 2 puts E at 90 and i 7 puts NW at 315.
            circleMarker.azimuth = i * 45;
            arView.addArrow(circleMarker);
        }

        if (settings.isHorizonVisible()) {
            horizonMarker = new HorizonLineView(MyApplication.getContext());
            arView.setPointer(horizonMarker);
        }


        List<Satellite> satellites = this.querySatellites(settings.isOnlyFavorites());
        // The guard is needed because Collections.max in findNearestSatellite throws on an empty
        // list.
        if (satellites.size() > 0) {
            indexOfNearest(satellites);
        }
        int c = 0;
        for (Satellite satellite : satellites) {
            // c is the satellite's position in the list, the same index that indexOfNearest stored
            // as nearestIndex.
            LabelView marker = new LabelView(
                    MyApplication.getContext(),
                    c,
                    satellite.getAzimuth(),
                    satellite.getElevation(),
                    satellite.getPosition(),
                    satellite.getName(),
                    settings.getSatelliteDisplayLabel());

            lastSatelliteMarker = marker;
            arView.addSatellite(marker);
            ++c;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startCameraPreview();
        // Delayed like the sensorManager lookup, because registerSensors uses that field without a
        // null check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerSensors();
            }
        }, 500);

        mLatitudeLabel.setText(CoordinateUtils.formatLatitude(settings.getLatitude()));
        mLongitudeLabel.setText(CoordinateUtils.formatLongitude(settings.getLongitude()));

        refreshMarkers();
        if (settings != null) {
            if (settings.isPremium()) {
                mAdsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tabs hide and show this screen without pausing it, so the markers are rebuilt on showing
     * it, with what changed meanwhile: the only-favourites and horizon switches, the favourites.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && settings != null) {
            refreshMarkers();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers them again.
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onCreateView. The RealmResults fields become unusable with
        // it, and the next onCreateView opens a new one.
        realm.close();
    }

    void setupArView() {
        this.arView = new ArLayoutView(getActivity());
        mArContainer.addView(this.arView);
    }

    void startCameraPreview() {
        mCameraView.configure();
    }


    /**
     * Sensors are unregistered here as in onPause; the null check covers a detach before the
     * delayed assignment ran.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }


    /**
     * Nothing is stored here; the views and markers are rebuilt from preferences and Realm when
     * the fragment is created again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Each event type updates only its own inputs; the layout at the end of this method runs
        // on every event, whatever its type.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            gravity = CoordinateUtils.smooth(sensorEvent.values.clone(), gravity);
            // The accelerometer's x and y take the place of the gravity sensor's, so heading works
            // in both sensor modes.
            cosValue = gravity[0];
            sinValue = gravity[1];
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = CoordinateUtils.smooth(sensorEvent.values.clone(), geomagnetic);
        }


        // gravity sensor supplies the heading components directly
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GRAVITY) {
            cosValue = sensorEvent.values[0];
            sinValue = sensorEvent.values[1];
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            orientationAngles = sensorEvent.values.clone();
            // Calculate the rotation matrix
            SensorManager.getRotationMatrixFromVector(rotationMatrix, orientationAngles);

            // resultMatrix, the projection times the rotation, is what the markers are laid out
            // with below.
            Matrix.multiplyMM(resultMatrix, 0, projectionMatrix, 0, rotationMatrix, 0);
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientationAngles);

            // Convert from radians to degrees
            azimuth = Math.toDegrees(orientationAngles[0]);
            // Wraps into 0 to 360: -30 becomes 330.
            azimuth = (azimuth + 360) % 360;
            elevation = -Math.toDegrees(orientationAngles[1]);
        }
        // Runs on every event. With the gyroscope sensors, the gravity sensor only writes cosValue
        // and sinValue, so these arrays keep whatever the accelerometer and magnetometer last
        // left, zeros if they never ran.
        if (gravity != null && geomagnetic != null) {

            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);

            Matrix.multiplyMM(resultMatrix, 0, projectionMatrix, 0, rotationMatrix, 0);
            // The camera's direction comes from the rotation alone, remapped for a camera looking
            // out of the back: the projection is all zeros until a camera has opened (none, or its
            // permission refused, left the readings at 0), and its scaling pushed the sine of a
            // steep pitch past 1 (a phone lying flat read NaN).
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientationAngles);

            azimuth = (float) Math.toDegrees(orientationAngles[0]);
            // For example, -90 becomes 270.
            if (azimuth < 0.0d) {
                azimuth += 360.0d;
            }

            this.elevation = -Math.toDegrees(orientationAngles[1]);
        }

        // atan2 gives -180 to 180 degrees, and adding 2π lifts heading to between 180 and 540. It
        // is therefore never 0, so the modulus below cannot divide by zero. For example, cosValue
        // 0 and sinValue 9.8 give 90 + 360 = 450.
        heading = (int) Math.abs(Math.toDegrees(Math.atan2(sinValue, cosValue) + 2 * Math.PI));
        // Above 360 the offset is heading mod 360; otherwise it is the negated remainder of 360
        // divided by heading. So 450 gives 90 and 270 gives -90, which make the first argument
        // below 0 and 180.
        headingOffset = heading > 360 ? heading % 360 : 360 % heading * -1;
        arView.setOrientation((headingOffset - 90) * -1, (float) azimuth, (float) elevation);

        arView.layoutMarkers(resultMatrix);
        if (settings.isHorizonVisible()) {
            // The horizon line is laid out only while its setting is on, matching refreshMarkers,
            // which creates it only then.
            arView.layoutPointer(resultMatrix, (float) Math.toRadians(azimuth));
        }

        arView.layoutArrows(resultMatrix);
        // getResources throws once the fragment is no longer attached.
        try {
            mAzimuthLabel.setText(getResources().getString(R.string.azimuth_0f, azimuth));
            mElevationLabel.setText(getResources().getString(R.string.elevation_0f, elevation));
        } catch (Exception e) {
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }


    /**
     * With a gyroscope, the rotation vector and gravity sensors are used, otherwise the
     * accelerometer and magnetometer; all at game rate.
     */
    public void registerSensors() {
        if (settings.isGyroscopeAvailable()) {
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
        } else {
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        }
        if (this.mCameraView != null) {
            // The matrix is taken again on each registration, after startCameraPreview has run
            // earlier in onResume.
            this.projectionMatrix = this.mCameraView.getProjectionMatrix();
        }
    }

    List<Satellite> querySatellites(boolean onlyFavorites) {
        if (onlyFavorites) {
            // above takes elevation over 5 and below takes under 5, so a satellite at exactly 5
            // counts as neither.
            sortedSatellites = realm.where(Satellite.class).equalTo("isFavorite", true).findAllSorted("longitude", Sort.ASCENDING);
            aboveHorizon = realm.where(Satellite.class).equalTo("isFavorite", true).greaterThan("elevation", 5F).findAllSorted("longitude", Sort.ASCENDING);
            belowHorizon = realm.where(Satellite.class).equalTo("isFavorite", true).lessThan("elevation", 5F).findAllSorted("longitude", Sort.ASCENDING);
        } else {
            sortedSatellites = realm.where(Satellite.class).findAllSorted("longitude", Sort.ASCENDING);
            aboveHorizon = realm.where(Satellite.class).greaterThan("elevation", 5F).findAllSorted("longitude", Sort.ASCENDING);
            belowHorizon = realm.where(Satellite.class).lessThan("elevation", 5F).findAllSorted("longitude", Sort.ASCENDING);
        }
        List<Satellite> list = new ArrayList<Satellite>();

        if (sortedSatellites.size() == 0) {
            // Collections.emptyList is immutable, but refreshMarkers only reads the list.
            list = Collections.emptyList();
        } else if (belowHorizon.size() == 0) {
            // No satellite is below the horizon, so every one is shown in longitude order.
            list = sortedSatellites;
        } else if (sortedSatellites.indexOf(belowHorizon.first()) == 0) {
            // Compared as objects: a satellite added by hand has no id.
            list = aboveHorizon;
        } else {
            List<Satellite> orderedlist = new ArrayList<Satellite>();

            int i0 = sortedSatellites.indexOf(belowHorizon.first());
            int i1 = sortedSatellites.indexOf(belowHorizon.last());

            // The first by longitude is visible, so the visible arc crosses 180 degrees and the
            // ones below the horizon lie between i0 and i1: takes those after i1 to the end, then
            // those before i0; e.g. size 8, i0 2, i1 5 gives 6, 7, 0, 1.
            for (int i = i1 + 1; i < sortedSatellites.size(); i++)
                orderedlist.add(sortedSatellites.get(i));
            for (int i = 0; i < i0; i++)
                orderedlist.add(sortedSatellites.get(i));
            list = orderedlist;
        }
        return list;
    }

    /**
     * Returns, and stores as SatelliteState.nearestIndex, the list position of the satellite with
     * the highest elevation; indexOf gives the first entry equal to it.
     */
    int indexOfNearest(List<Satellite> satellites) {
        // findNearestSatellite runs twice, so nearestElevation is written twice; the stored index
        // equals the returned one.
        SatelliteState.getInstance().nearestIndex = satellites.indexOf(findNearestSatellite(satellites));
        return satellites.indexOf(findNearestSatellite(satellites));
    }

    Satellite findNearestSatellite(List<Satellite> satellites) {
        // Collections.max with this comparator picks the highest elevation, and it throws on an
        // empty list.
        Satellite satellite = Collections.max(satellites, new SatelliteOrderComparator());
        SatelliteState.getInstance().nearestElevation = satellite.getElevation();
        return satellite;
    }

    /**
     * Orders by elevation, ascending.
     */
    class SatelliteOrderComparator implements Comparator<Satellite> {
        @Override
        public int compare(Satellite c1, Satellite c2) {
            // For example, elevations 10 and 30 compare as -1, so 30 is the greater.
            return c1.getElevation() < c2.getElevation() ? -1 : c1.getElevation() == c2.getElevation() ? 0 : 1;
        }
    }

}
