/*
 * Shows a camera preview with an overlay that steers the user toward the selected satellite.
 * onCreateView binds the views, starts the camera, builds the ArrowView overlay and adds a marker
 * at the satellite's azimuth and elevation. onResume registers either the rotation-vector sensor
 * or the accelerometer and magnetometer, and onPause unregisters them. Each sensor event becomes a
 * heading from 0 to 360 and a pitch in degrees, which feed the two rulers and the overlay's arrow.
 * SatelliteState's selectedSatellite must be set before the view is created, because
 * updateSatellite and every sensor event read it.
 */
package com.obletia.satpointer2018.Fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.ar.ArrowView;
import com.obletia.satpointer2018.models.Satellite;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CameraPreview;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.views.ImageMarkerView;
import com.obletia.satpointer2018.Widgets.Rlv.ProArHRLV;
import com.obletia.satpointer2018.Widgets.Rlv.ProArVRLV;

public class ProArFragment extends Fragment implements SensorEventListener {
    public ImageMarkerView satelliteInfo;
    RelativeLayout container;
    AppPreferences settings;
    @BindView(R.id.custom_camera_pro)
    CameraPreview mCameraView;
    @BindView(R.id.cursor_arrow_pro)
    ImageView cursor_arrow;
    @BindView(R.id.rulerView)
    ProArVRLV mRullerView;
    @BindView(R.id.horizontalRulerView)
    ProArHRLV mHorizontalRullerView;
    ArrowView arOverlay;
    public SensorManager sensorManager;
    /**
     * Last accuracy reported by any registered sensor. It starts at 0, the value of
     * SENSOR_STATUS_UNRELIABLE, so onSensorChanged drops every event until onAccuracyChanged
     * reports another level.
     */
    private int accuracy;
    // null until the first rotation-vector reading, which smooth then returns as it is
    float[] rotationVector;
    /**
     * Scratch matrices: matrix and remappedVectorMatrix serve the rotation-vector path, and
     * mRotationMatrix and remappedMatrix serve the accelerometer-magnetometer path.
     */
    float[] matrix = new float[16];
    float[] remappedVectorMatrix = new float[16];
    float[] rotationMatrix = new float[9];
    /**
     * getOrientation writes only the first three entries, azimuth, pitch and roll in radians; the
     * rotation-vector path converts them to degrees in place.
     */
    float[] orientationAngles = new float[16];
    float azimuth = 0;
    float pitch = 0;
    /**
     * Smoothed readings. They start as zero-filled arrays rather than null, which decides the
     * check in onSensorChanged.
     */
    float[] magnetometerData = new float[3];
    float[] accelerometerData = new float[3];
    float[] remappedMatrix = new float[16];
    float[] projectionMatrix = new float[16];
    float[] mRotationMatrix = new float[16];


    /**
     * A single accuracy value covers all sensors, so a report from any one of them gates the
     * events of all.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (this.accuracy != accuracy) {
            this.accuracy = accuracy;
        }

    }

    public static ProArFragment newInstance() {
        return new ProArFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_ar, container, false);
        // Binding must come before initViews, because startCamera uses the bound camera view.
        ButterKnife.bind(this, view);
        // initViews creates arOverlay, which the lines below configure and add to the container.
        initViews(view);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        settings = new AppPreferences(getActivity());

        int width = CoordinateUtils.getScreenWidth();
        int height = CoordinateUtils.getScreenHeight();

        // The overlay's size is kept in static fields of ArrowView and is set here from the
        // display metrics before the overlay is added.
        ArrowView.viewHeight = getActivity().getResources().getDisplayMetrics().heightPixels;

        ArrowView.viewWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

        arOverlay.enabled = true;
        // this.container is the RelativeLayout found in initViews, not the parent passed to
        // onCreateView.
        this.container.addView(arOverlay, width, height);

        // Reads selectedSatellite right away, so it must not be null at this point.
        updateSatellite();
        return view;
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
            return;

        if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            magnetometerData=CoordinateUtils.smooth(sensorEvent.values.clone(),magnetometerData);

        if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            accelerometerData=CoordinateUtils.smooth(sensorEvent.values.clone(),accelerometerData);

        // Both arrays are created non-null, so this block runs for every event, rotation-vector
        // events included, using the latest stored reading of each sensor.
        if (magnetometerData != null && accelerometerData!= null){
            SensorManager.getRotationMatrix(mRotationMatrix,null,accelerometerData, magnetometerData);
            // The camera's direction comes from the rotation alone, remapped as in the
            // rotation-vector block: the projection's scaling pushed the sine of a steep pitch past
            // 1.
            SensorManager.remapCoordinateSystem(mRotationMatrix,  SensorManager.AXIS_X,
                    SensorManager.AXIS_Z, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientationAngles);
            azimuth = (float) Math.toDegrees(orientationAngles[0]);
            // Wraps the signed angle into 0..360, so -30 becomes 330.
            if(azimuth<0){
                azimuth+=360;
            }
            pitch = (float) -Math.toDegrees(orientationAngles[1]);
        }

        // This block runs after the accelerometer-magnetometer block, so on rotation-vector events
        // its azimuth and pitch are the values shown.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            float[] reading = sensorEvent.values.clone();
            // The smoothed vector replaces the stored one and is passed back in on the next
            // reading.
            rotationVector=CoordinateUtils.smooth(reading,rotationVector);
            SensorManager.getRotationMatrixFromVector(matrix, rotationVector);
            SensorManager.remapCoordinateSystem(matrix,SensorManager.AXIS_X,SensorManager.AXIS_Z,remappedVectorMatrix);
            SensorManager.getOrientation(remappedVectorMatrix, orientationAngles);
            orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);
            orientationAngles[1] = (float) Math.toDegrees(orientationAngles[1]);
            orientationAngles[2] = (float) Math.toDegrees(orientationAngles[2]);
            // Adding 360 before the modulo maps getOrientation's -180..180 range onto 0..360: -30
            // gives 330 and 30 stays 30.
            azimuth = (orientationAngles[0] + 360F) % 360F;
            pitch = -orientationAngles[1];
        }




        // The vertical ruler shows pitch and the horizontal one azimuth.
        mRullerView.setElevation(pitch);
        mHorizontalRullerView.setAzimuth(azimuth);

        // Compares device heading and pitch with the satellite's azimuth and elevation.
        // selectedSatellite must be set before the sensors report.
        arOverlay.updateArrow(cursor_arrow,azimuth, pitch,SatelliteState.getInstance().selectedSatellite.getAzimuth(),SatelliteState.getInstance().selectedSatellite.getElevation());
        // Invalidate and update views
        arOverlay.postInvalidate();
    }


    /**
     * Chooses the sensor source and fills projectionMatrix. onResume calls it on every return, and
     * unregisterListener in onPause removes this listener from all sensors.
     */
    public void registerSensors() {

        float right, bottom, top, left, near, far;

        // A fixed 1080 by 1920 aspect ratio, 0.5625, which does not depend on the device.
        float screenRatio = 1080.0f / 1920.0f;

        right = screenRatio;
        left = -screenRatio;
        bottom = -1.0f;
        top = 1.0f;
        near = 0.5f;
        far = 1000f;


        // The fused rotation-vector sensor is used only when the preferences report a gyroscope
        // and the API level is above 18. Otherwise heading comes from the accelerometer and
        // magnetometer at the fastest rate.
        if (settings.isGyroscopeAvailable() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
        }

        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);

        // perspectiveM writes the whole matrix, using a 59 degree vertical field of view, aspect
        // 9/16, near 0.5 and far 1000.
        Matrix.perspectiveM(projectionMatrix, 0, 59, (float) 9 / 16, 0.5f, 1000f);
    }

    /**
     * Called from onCreateView after binding. It finds the container, configures the camera
     * preview and builds the overlay from the current azimuth and pitch, which are both still 0.
     */
    void initViews(View view) {
        container = (RelativeLayout) view.findViewById(R.id.ar_container);
        startCamera();
        arOverlay = new ArrowView(getActivity(), azimuth, pitch);
    }
    void startCamera() {
        mCameraView.configure();
    }

    /**
     * Each call creates a new ImageMarkerView anchored at the selected satellite's azimuth (x) and
     * elevation (y), labelled with its name, and hands it to addMarker.
     */
    public void updateSatellite(){
        Satellite satellite = SatelliteState.getInstance().selectedSatellite;
        satelliteInfo = new ImageMarkerView(getActivity());
        satelliteInfo.anchorX = satellite.getAzimuth();
        satelliteInfo.anchorY = satellite.getElevation();
        satelliteInfo.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_satellite);
        satelliteInfo.label = satellite.getName();
        arOverlay.addMarker(satelliteInfo);
        arOverlay.postInvalidate();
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
