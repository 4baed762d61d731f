/*
 * Shows the phone's tilt on a ruler. When the preferences report a gyroscope it reads the gravity
 * sensor; otherwise it reads a smoothed accelerometer. onResume registers one of them and onPause
 * unregisters the listener. Each event turns the Y and Z parts of gravity into an angle and passes
 * it to setElevation.
 */
package com.obletia.satpointer2018.Fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Widgets.Rlv.ProInclinationRLV;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProInclinationFragment extends Fragment implements SensorEventListener {

    @BindView(R.id.rulerView)
    ProInclinationRLV mProInclinationRLV;
    AppPreferences settings;
    public SensorManager sensorManager;
    /**
     * Starts null, so the first accelerometer reading goes to smooth with no earlier value.
     */
    float[] accelerometerValues;
    float inclination;
    float rawInclination;
    private double gravityZ;
    private double gravityY;

    public static ProInclinationFragment newInstance() {
        return new ProInclinationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_inclination, container, false);
        ButterKnife.bind(this, view);
        settings = new AppPreferences(getActivity());
        sensorManager =  (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        return view;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY){
            gravityY=event.values[1];
            gravityZ=event.values[2];
            // atan2 plus 90 degrees spans -90 to 270, and values above 90 fold back as 180 - x,
            // keeping the result within -90..90. Upright (Y 9.8, Z 0) gives 90. Lying on its back
            // (Y 0, Z 9.8) gives 180, which folds to 0. Y equal to Z gives 135, which folds to 45.
            rawInclination = (float) Math.toDegrees(Math.atan2(gravityZ, gravityY) + ((Math.PI / 2)));
            inclination = rawInclination > 90 ? 180 - rawInclination : rawInclination;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // Unlike the gravity path, accelerometer readings are smoothed before use.
            accelerometerValues=CoordinateUtils.smooth(event.values.clone(),accelerometerValues);
            gravityY = accelerometerValues[1];
            gravityZ = accelerometerValues[2];
            rawInclination = (float) Math.toDegrees(Math.atan2(gravityZ, gravityY) + ((Math.PI / 2)));
            inclination = rawInclination > 90 ? 180 - rawInclination : rawInclination;
            // A fixed 2 degrees is added on the accelerometer path only.
            inclination+=2;
        }

        // Runs for every event, and inclination is 0 until the first reading arrives.
        mProInclinationRLV.setElevation(inclination);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void registerSensors() {

        if (settings.isGyroscopeAvailable()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensors();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

}
