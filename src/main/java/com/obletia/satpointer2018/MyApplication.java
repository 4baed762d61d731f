/*
 * Runs before any activity. It keeps the application context in a static field and initialises
 * Realm and SatelliteState, which the rest of the code reaches through Realm.getDefaultInstance
 * and SatelliteState.getInstance.
 */
package com.obletia.satpointer2018;

import android.app.Application;
import android.content.Context;

import com.obletia.satpointer2018.Utils.SatelliteState;

import io.realm.Realm;

/**
 * Sets up Realm and the shared satellite state once per process, and hands out the application
 * context to code that has no activity at hand.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // Realm must be initialised before any getDefaultInstance call.
        Realm.init(this);
        // SatelliteState.getInstance returns null until init has run.
        SatelliteState.init();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
