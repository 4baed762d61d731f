/*
 * Runs LocationActivity's two location actions only when both fine and coarse location permission
 * are held, and asks the system first when they are not. Each check method either calls its action
 * at once or requests the permissions under its own request code, 0 for requestLastLocation and 1
 * for createLocationRequest. handlePermissionResult maps the code back to the same action once the
 * user answers, and does nothing on a refusal or on any other code.
 */
package com.obletia.satpointer2018.Activities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissions {
    private static final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] permissionsForLocationRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


    static void checkLocationPermission(LocationActivity locationActivity) {
        if (PermissionUtils.hasSelfPermissions(locationActivity, permissions)) {
            locationActivity.requestLastLocation();
        } else {
            ActivityCompat.requestPermissions(locationActivity, permissions, 0);
        }
    }

    static void checkLocationRequestPermission(LocationActivity locationActivity) {
        if (PermissionUtils.hasSelfPermissions(locationActivity, permissionsForLocationRequest)) {
            locationActivity.createLocationRequest();
        } else {
            ActivityCompat.requestPermissions(locationActivity, permissionsForLocationRequest, 1);
        }
    }

    static void handlePermissionResult(LocationActivity locationActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // verifyPermissions passes only when every entry of grantResults is granted, so
                // granting one of the two permissions is not enough.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    locationActivity.requestLastLocation();
                    return;
                }
                return;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    locationActivity.createLocationRequest();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
