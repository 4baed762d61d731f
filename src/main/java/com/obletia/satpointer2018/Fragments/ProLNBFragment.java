/*
 * Shows the phone's rotation in the screen plane against the selected satellite's polarisation on
 * a compass. When the preferences report a gyroscope it reads the gravity sensor; otherwise it
 * reads a smoothed accelerometer. Each event converts the X and Y parts of gravity into an angle.
 * onCreateView only sizes the compass margins; sensors are registered in onResume and unregistered
 * in onPause.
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
import com.obletia.satpointer2018.Widgets.Cpv.CompassViewLNB;

public class ProLNBFragment extends Fragment implements SensorEventListener {

    @BindView(R.id.compassLNB)
    CompassViewLNB mCompass;
    AppPreferences settings;
    float[] accelerometerValues;
    public SensorManager sensorManager;
    private double gravityY;
    private double gravityX;
    int marginBottom;


    public static ProLNBFragment newInstance() {
        return new ProLNBFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_lnb, container, false);
        ButterKnife.bind(this, view);
        settings = new AppPreferences(getActivity());
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        int width = CoordinateUtils.getScreenWidth();
        int height = CoordinateUtils.getScreenHeight();

        // Integer arithmetic: on a 1080 by 1920 screen, 1920 - 540 - 60 gives 1320.
        marginBottom = (height - width/2) - width/2/9 ;

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mCompass.getLayoutParams();
        // Sets right margin 10 and bottom margin -marginBottom, keeping the left and top margins
        // at 0.
        layoutParams.setMargins(0, 0, 10, -marginBottom);
        mCompass.setLayoutParams(layoutParams);


        return view;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Before any event, both gravity parts are 0.
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravityX=event.values[0];
            gravityY=event.values[1];
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = CoordinateUtils.smooth(event.values.clone(), accelerometerValues);
            gravityX = accelerometerValues[0];
            gravityY = accelerometerValues[1];
        }
        // atan2 gives -π..π, so after adding 2π the degrees lie in 180..540 and abs never changes
        // them. Phone upright (X 0, Y 9.8): π/2 + 2π gives 450.
        double rawInclination = Math.abs(Math.toDegrees(Math.atan2(gravityY,gravityX) + (2*(Math.PI))));

        try {
            int inclination = (int) rawInclination;
            // The branches fold 180..540 into about -180..180: 450 becomes 90, and 270 becomes
            // -(360 % 270) = -90.
            if(inclination>360){
                inclination = inclination%360;
            }else{
                inclination = (360 % inclination)*-1;
            }
            // The angle and the label are both inclination minus 90, so the upright example reads
            // 0°. The satellite's polarisation is cut to an int.
            mCompass.setHeading( inclination -90 ,(int) SatelliteState.getInstance().selectedSatellite.getPolarisation(),"°",(inclination - 90)+"°");

        } catch (Exception e){
            // Any exception in this block skips the compass update for this event.
            return;
        }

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
