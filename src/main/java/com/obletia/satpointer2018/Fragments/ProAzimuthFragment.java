/*
 * Drives a compass that compares the phone's heading with the selected satellite's azimuth. When
 * the preferences report a gyroscope it listens to the rotation-vector sensor; otherwise it
 * listens to the accelerometer and magnetometer. Each event ends with setHeading on the bound
 * CompassView. Sensors are registered in onCreateView and again in onResume, and onPause
 * unregisters the listener from all of them.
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
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.Widgets.Cpv.CompassView;

public class ProAzimuthFragment extends Fragment implements SensorEventListener {

    @BindView(R.id.compass)
    CompassView mCompass;
    AppPreferences settings;
    /**
     * getOrientation fills only the first three entries, in radians.
     */
    float[] orientationAngles = new float[16];
    /**
     * Has 16 entries, so both getRotationMatrixFromVector and getRotationMatrix write it as a 4x4
     * matrix.
     */
    float[] rotationMatrix = new float[16];
    float[] magneticValues = new float[3];
    float[] accelerometerValues = new float[3];
    public SensorManager sensorManager;
    /**
     * azimuthDegrees keeps the signed angle, -180 to 180, while azimuth holds the same heading as
     * a whole number from 0 to 359.
     */
    private float azimuthDegrees = 0;
    private int azimuth = 0;


    public static ProAzimuthFragment newInstance() {
        return new ProAzimuthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_azimuth, container, false);
        ButterKnife.bind(this, view);
        settings = new AppPreferences(getActivity());
        sensorManager =  (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        registerSensors();
        return view;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            accelerometerValues=CoordinateUtils.smooth(event.values.clone(),accelerometerValues);

        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            magneticValues=CoordinateUtils.smooth(event.values.clone(),magneticValues);

        if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){
            SensorManager.getRotationMatrixFromVector(
                    rotationMatrix, event.values);
            CoordinateUtils.smooth(rotationMatrix,orientationAngles);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            azimuthDegrees = (float)Math.toDegrees(orientationAngles[0]);
            // Adds 360 and then truncates, so -30.7 becomes 329.3 and then 329.
            azimuth = ((int) ( Math.toDegrees( orientationAngles[0] )+360 ) % 360);
        }

        // Both arrays are created non-null, so this block runs for every event, including
        // rotation-vector events.
        if (accelerometerValues != null && magneticValues != null){
            SensorManager.getRotationMatrix(rotationMatrix,null,accelerometerValues,magneticValues);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            azimuthDegrees = (float)Math.toDegrees(orientationAngles[0]);
            // The cast truncates toward zero before the wrap below, so -30.7 gives -30 and then
            // 330.
            azimuth = (int) (Math.toDegrees(orientationAngles[0]));
            if(azimuth<0){
                azimuth+=360;
            }

        }

        // selectedSatellite must be set. Its azimuth is cut to an int, and the label passed is a
        // single space.
        mCompass.setHeading(azimuthDegrees, (int)SatelliteState.getInstance().selectedSatellite.getAzimuth(),azimuth," ");
    }

    /**
     * Accuracy changes are ignored; every event is used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerSensors() {

        if (settings.isGyroscopeAvailable()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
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
