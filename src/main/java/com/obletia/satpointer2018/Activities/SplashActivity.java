/*
 * Decides the first screen on launch. While no satellite database is marked inserted, it reads the
 * bundled satellites.json into Realm in a background transaction. When that commits, it records
 * the flag and opens LocationActivity for onboarding. Later launches go to MainActivity after half
 * a second if a location is stored, or to onboarding otherwise. Each path finishes this activity
 * after starting the next one, except a failed transaction.
 */
package com.obletia.satpointer2018.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Opened only on the first-run path and closed by whichever transaction callback runs.
     */
    Realm realm;
    AppPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Check if satellite database is inserted, if not start onboarding
         *
         */
        settings = new AppPreferences(getApplicationContext());
        if (!settings.isDbInserted()) {
            realm = Realm.getDefaultInstance();
            loadSatelliteDatabase();
        } else if (settings.isLocationSet()) {
            openMainAfterDelay();
        } else {
            Intent in = new Intent(this, LocationActivity.class);
            in.putExtra("settings", false); //First start (onboarding)
            startActivity(in);
            finish();
        }

    }

    public void openMainAfterDelay() {
        new Handler().postDelayed(new Runnable() {// This method will be executed once the timer is over
            @Override
            public void run() {
                Intent in = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(in);
                finish();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void loadSatelliteDatabase() {
        // The body runs on a background thread with its own Realm, passed in as the parameter that
        // hides this field. The success and error callbacks return to this thread, where the field
        // is closed.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String json = null;
                try {
                    InputStream is = getAssets().open("satellites.json");
                    // The buffer is sized by available() and filled with a single read, then taken
                    // as one UTF-8 string.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    json = new String(buffer, "UTF-8");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                try {
                    JSONObject obj = new JSONObject(json);

                    JSONObject info = obj.getJSONObject("info").getJSONObject("database");
                    settings.setDbVersion(info.getString("version"));
                    settings.setDbDate(info.getString("date"));

                    JSONObject satellites = obj.getJSONObject("satellites");
                    Iterator<String> satIds = satellites.keys();
                    // Each key of satellites is an id whose object builds one Satellite. A
                    // JSONException is caught inside the body, so the transaction still commits
                    // with the satellites copied before it, and onSuccess marks the database
                    // inserted.
                    while (satIds.hasNext()) {
                        String id = satIds.next();
                        JSONObject satInfo = satellites.getJSONObject(id);
                        Satellite satellite = new Satellite(id, satInfo);
                        realm.copyToRealm(satellite);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The flag is set only after the commit, and it makes every later launch skip the
                // load.
                settings.setDbInserted(true);
                realm.close();
                Intent in = new Intent(SplashActivity.this, LocationActivity.class);
                in.putExtra("settings", false); //First start (onboarding)
                startActivity(in);
                finish();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // The flag stays false, so the next launch tries the load again; this activity
                // stays open.
                realm.close();
            }
        });
    }

}
