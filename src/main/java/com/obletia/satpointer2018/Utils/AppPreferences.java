/*
 * Stores app settings and state in two SharedPreferences files: the default preferences hold
 * flags, counters, location and database details, and a private file named "fav" holds favorite
 * satellite ids. Each setter opens an editor, writes one key and commits it synchronously, so the
 * new value can be read as soon as the setter returns. Each getter passes a default that is
 * returned when the key has never been written, which decides the behaviour on a fresh install.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private Context context;
    SharedPreferences defaultPrefs;
    SharedPreferences favoritesPrefs;

    public AppPreferences(Context context){
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Favorites are kept apart from the settings so that each key in this file is a satellite
        // id and nothing else.
        this.favoritesPrefs = context.getSharedPreferences("fav", Context.MODE_PRIVATE);
        this.context = context;
    }

    public void setFirstStart(boolean isFirstStart){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("firstStart", isFirstStart);
        // commit writes to disk on the calling thread before returning; its boolean result is not
        // checked here or in the other setters.
        prefsEditor.commit();
    }

    public boolean isRated(){
        return defaultPrefs.getBoolean("isRated", false);
    }

    public void setRated(boolean isRated){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("isRated", isRated);
        prefsEditor.commit();
    }

    public void incrementRunCounter(){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        // Reads the current count, which is 0 when never stored, and writes one more, so the first
        // call stores 1.
        prefsEditor.putInt("runCounter", getRunCounter() + 1);
        prefsEditor.commit();
    }

    public int getRunCounter(){
        return defaultPrefs.getInt("runCounter", 0);
    }

    public boolean isDbInserted(){
        return defaultPrefs.getBoolean("dbInserted", false);
    }

    public void setDbInserted(boolean isDbInserted){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("dbInserted", isDbInserted);
        prefsEditor.commit();
    }

    public String getDbVersion(){
        // The version is stored as a string, and "0" is returned when no version has been saved
        // yet.
        return defaultPrefs.getString("dbVersion", "0");
    }

    public void setDbVersion(String dbVersion){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putString("dbVersion", dbVersion);
        prefsEditor.commit();
    }

    public void setDbDate(String dbDate){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putString("dbDate", dbDate);
        prefsEditor.commit();
    }

    /**
     * Only ever writes true, so through this class the flag can be set but not cleared.
     */
    public void setLocationSet(){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("locationIsSet", true);
        prefsEditor.commit();
    }

    public boolean isLocationSet(){
        return defaultPrefs.getBoolean("locationIsSet", false);
    }

    public boolean isAutoLocation(){
        // Defaults to true, so automatic location is on until it is explicitly turned off.
        return defaultPrefs.getBoolean("autoLocation", true);
    }

    public boolean isPremium() {return defaultPrefs.getBoolean("isPremium", false);}

    public void setPremium(boolean isPremium) {
        SharedPreferences.Editor prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("isPremium", isPremium);
        prefsEditor.commit();
    }

    public void setAutoLocation(boolean isAutoLocation) {
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("autoLocation", isAutoLocation);
        prefsEditor.commit();
    }

    public boolean isHorizonVisible(){
        // Horizon and orbit both default to visible when the keys have never been written.
        return defaultPrefs.getBoolean("horizonVisibility", true);
    }

    public void setHorizonVisible(boolean isVisible){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("horizonVisibility", isVisible);
        prefsEditor.commit();
    }

    public boolean isOrbitVisible(){
        return defaultPrefs.getBoolean("orbitVisibility", true);
    }

    public void setOrbitVisible(boolean isVisible){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("orbitVisibility", isVisible);
        prefsEditor.commit();
    }

    public boolean isOnlyFavorites(){
        // The getter and setter share the key spelled "isOnlyfavorites"; changing the spelling in
        // one alone would lose the stored value.
        return defaultPrefs.getBoolean("isOnlyfavorites", false);
    }

    public void setOnlyFavorites(boolean isOnlyFavorites){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("isOnlyfavorites", isOnlyFavorites);
        prefsEditor.commit();
    }


    public void setCityName(String cityName){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putString("cityName", cityName);
        prefsEditor.commit();
    }

    public String getCityName(){
       // The default is the four-letter string "null", not a Java null, so callers comparing with
       // null will not detect an unset city.
       return defaultPrefs.getString("cityName", "null");
    }


    public void setLongitude(float longitude){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putFloat("longitude", longitude);
        prefsEditor.commit();
    }

    public float getLongitude(){
        // An unset longitude or latitude reads as 0, which is also a valid coordinate, so this
        // getter alone cannot tell the two apart.
        return defaultPrefs.getFloat("longitude", 0);
    }


    public void setLatitude(float latitude){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putFloat("latitude", latitude);
        prefsEditor.commit();
    }

    public float getLatitude(){
        return defaultPrefs.getFloat("latitude", 0);
    }

    public void setCountryName(String countryName){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putString("countryName", countryName);
        prefsEditor.commit();
    }

    public String getCountryName(){
        return defaultPrefs.getString("countryName", "null");
    }


    public void setSatelliteDisplayLabel(int type){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putInt("satelliteDisplayLabel", type);
        prefsEditor.commit();
    }

    public int getSatelliteDisplayLabel(){
        // Returns 0 when no label type has been stored.
        return defaultPrefs.getInt("satelliteDisplayLabel", 0);
    }

    public void addFavorite(String satelliteId){
        SharedPreferences.Editor  prefsEditor = favoritesPrefs.edit();
        // The id is both key and value, so adding the same id twice leaves a single entry.
        prefsEditor.putString(satelliteId, satelliteId);
        prefsEditor.commit();
    }

    public void removeFavorite(String satelliteId){
        SharedPreferences.Editor  prefsEditor = favoritesPrefs.edit();
        // Removing an id that is not a favorite leaves the file unchanged.
        prefsEditor.remove(satelliteId);
        prefsEditor.commit();
    }


    public int getSatelliteDetailsOpenCount(){
        return defaultPrefs.getInt("satelliteDetailsOpenCount", 0);
    }


    public void setSatelliteDetailsOpenCount(int count){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putInt("satelliteDetailsOpenCount", count);
        prefsEditor.commit();
    }

    public boolean isCompassAvailable(){
        // Compass and gyroscope availability read as false until a setter has stored a value.
        return defaultPrefs.getBoolean("compassAvailability", false);
    }

    public void setCompassAvailable(boolean isAvailable){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("compassAvailability", isAvailable);
        prefsEditor.commit();
    }

    public boolean isGyroscopeAvailable(){
        return defaultPrefs.getBoolean("gyroscopeAvailability", false);
    }

    public void setGyroscopeAvailable(boolean isAvailable){
        SharedPreferences.Editor  prefsEditor = defaultPrefs.edit();
        prefsEditor.putBoolean("gyroscopeAvailability", isAvailable);
        prefsEditor.commit();
    }

}
