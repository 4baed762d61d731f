/*
 * Realm model of a satellite holding an id, name, longitude, frequency bands, region, favorite
 * flag and three look angles toward it. The constructors fill it either from a name and longitude
 * or from a JSON object. The calculate methods take the observer's latitude and longitude and the
 * satellite longitude, compute azimuth, elevation or polarisation in degrees and store the result,
 * which the matching getters return. Every field is read and written through the
 * realmGet$/realmSet$ pairs; the "position" pair maps to the longitude field. isFavorite is the
 * one getter that runs a query on the default Realm instead of reading its field.
 */
package com.obletia.satpointer2018.models;

import io.realm.RealmObject;
import io.realm.SatelliteRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Satellite extends RealmObject implements SatelliteRealmProxyInterface {

    private  String id;
    private String name;
    /**
     * Degrees, with negative values west and positive values east, as the adapter shows them. The
     * position accessors read and write this field, and the adapter sorts by it.
     */
    private float longitude;
    /**
     * Filled from the JSON "band" array, one string per entry.
     */
    private RealmList<String> bands;
    private String region;
    /**
     * The name "isFavorite" is the field that isFavorite() queries on.
     */
    private boolean isFavorite;
    private float azimuth;
    private float elevation;
    private float polarisation;

    public Satellite(){
        // default field values
        realmSet$name("");
        realmSet$position(0);
    }

    public Satellite(String name, float position) {
        realmSet$name("");
        realmSet$position(0);
        realmSet$name(name);
        realmSet$position(position);
        realmSet$favorite(false);
    }

    /**
     * Reads name, then the band array, then longitude, then region. A JSONException stops at the
     * key that failed and only prints the trace. For example, a missing "band" key leaves the name
     * set but the longitude at 0 and the bands null.
     */
    public Satellite(String id, JSONObject satellite) {
        realmSet$name("");
        realmSet$position(0);
        realmSet$id(id);

        try {
            realmSet$name(satellite.getString("name"));
            JSONArray bandsJson = satellite.getJSONArray("band");
            RealmList<String> bandsBuffer = new RealmList<>();
            for (int i =0; i<bandsJson.length(); i++) {
                bandsBuffer.add(bandsJson.getString(i));
            }
            // getDouble accepts numbers stored in the JSON as strings too; the value is narrowed
            // to float.
            realmSet$position((float) satellite.getDouble("longitude"));
            realmSet$bands(bandsBuffer);
            realmSet$region(satellite.getString("region"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set on every path, including after a parse failure, so a new object never starts as a
        // favorite.
        realmSet$favorite(false);
    }

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public float getPosition() {
        return realmGet$position();
    }

    /**
     * Opens the default Realm and looks for any favorite satellite with this name. It returns true
     * if one exists, without reading this object's own flag.
     */
    public boolean isFavorite() {
        Satellite favorite = Realm.getDefaultInstance()
                .where(Satellite.class)
                .equalTo("isFavorite", true)
                .equalTo("name", this.getName())
                .findFirst();

        return favorite != null;
    }

    public void setFavorite(boolean fav) {
        realmSet$favorite(fav);
    }

    public float getAzimuth() {
        return realmGet$azimuth();
    }

    /**
     * The result is in degrees. The branches below adjust it depending on the sign of satLat and
     * on which longitude is larger; the last line brings it into 0–360.
     */
    public void calculateAzimuth(float satLat, float satLong, float earthLong) {

        // The point at longitude satLong is taken at latitude 0. That makes the sine term in c
        // zero and its cosine 1, so c reduces to acos(cos(satLat) * cos(earthLong - satLong)).
        double satLatitude = 0.0;
        double satLatitudeRadians = Math.toRadians(satLatitude);

        double satLatRad = Math.toRadians(satLat);

        double satLongitude = satLong;
        double satLongitudeRadians = Math.toRadians(satLongitude);

        double earthLongitude =  earthLong;
        double earthLongitudeRadians = Math.toRadians(earthLongitude);

        // c is the great-circle angle between the two points. When satLat is 0 and the longitudes
        // are equal, c is 0, sin(c) is 0 and a becomes NaN.
        double c = Math.acos(Math.sin(satLatitudeRadians) * Math.sin(satLatRad)
                + Math.cos(satLatitudeRadians) * Math.cos(satLatRad)*Math.cos(earthLongitudeRadians - satLongitudeRadians));

        // asin gives a result between -90 and 90 degrees, so the branches below move it into the
        // correct quadrant.
        double a = Math.asin((Math.cos(satLatitudeRadians) * Math.sin(earthLongitudeRadians - satLongitudeRadians)) / (Math.sin(c)));

        realmSet$azimuth((float) Math.toDegrees(a));

        // Example with satLat 45, satLong 19.2 and earthLong 10: c is about 45.7°, a is about
        // -12.9°, this branch gives 192.9 and the normalisation leaves it at 192.9. When satLat is
        // 0, or negative with satLong ≤ earthLong, no branch applies.
        if (satLatRad > 0 && satLongitudeRadians > earthLongitudeRadians) {
            realmSet$azimuth(180 - realmGet$azimuth());
        } else if (satLatRad > 0 && satLongitudeRadians <= earthLongitudeRadians) {
            realmSet$azimuth(180 - realmGet$azimuth());
        } else if (satLatRad < 0 && satLongitudeRadians > earthLongitudeRadians) {
            realmSet$azimuth(360 + realmGet$azimuth());
        }
        // Example of the wrap into 0–360: -12.9 becomes 347.1 and 400 becomes 40.
        realmSet$azimuth((realmGet$azimuth() % 360 + 360) % 360);
    }

    public float getElevation() {
        return realmGet$elevation();
    }

    /**
     * Stores the elevation angle in degrees. Results below zero mean the satellite is under the
     * horizon, and the adapter colors anything under 5 red.
     */
    public void calculateElevation(float earthLat, float earthLong, float satLong) {

        double earthLatitude = earthLat;
        double earthLatitudeRadians = Math.toRadians(earthLatitude);

        double earthLongitude =  earthLong;
        double earthLongitudeRadians = Math.toRadians(earthLongitude);


        double satelliteLongitude = satLong;
        double satelliteLongitudeRadians = Math.toRadians(satelliteLongitude);

        // 0.1512 is about the ratio of the Earth's radius to the geostationary orbit radius
        double elevationCoef = (Math.cos(satelliteLongitudeRadians - earthLongitudeRadians) * Math.cos(earthLatitudeRadians) - 0.1512f)
                / Math.sqrt(1 - Math.pow(Math.cos(earthLatitudeRadians), 2)
                * Math.pow(Math.cos(satelliteLongitudeRadians - earthLongitudeRadians), 2));

        // Example with earthLat 45 and a longitude gap of 9.2°: the numerator is about 0.547 and
        // the denominator about 0.716, giving roughly 37.4°. With earthLat 0 and equal longitudes
        // the denominator is 0, the ratio is infinite and atan gives exactly 90°.
        realmSet$elevation((float) Math.toDegrees(Math.atan(elevationCoef)));
    }

    public float getPolarisation () {
        return realmGet$polarisation();
    }

    /**
     * Stores the polarisation offset in degrees. It is 0 when the satellite shares the observer's
     * longitude, because atan2(tan|lat|, 0) is 90.
     */
    public void calculatePolarisation(float earthLat, float earthLong, float satLong) {

        double earthLatitude = earthLat;
        double earthLatitudeRadians = Math.toRadians(earthLatitude);

        double earthLongitude =  earthLong;
        double earthLongitudeRadians = Math.toRadians(earthLongitude);

        double satelliteLongitude = satLong;
        double satelliteLongitudeRadians = Math.toRadians(satelliteLongitude);

        // Example with earthLat 45 and a longitude gap of 9.2°: atan2(1, 0.160) is about 80.9°,
        // and subtracting 90 gives about -9.1°.
        double polarisationBearing = Math.toDegrees(Math.atan2(Math.tan(Math.abs(earthLatitudeRadians)), Math.sin(satelliteLongitudeRadians - earthLongitudeRadians)));
        polarisationBearing = polarisationBearing - 90;

        // For a southern observer the sign flips, so earthLat -45 with the same gap gives about
        // +9.1°.
        if(earthLatitudeRadians < 0){
            polarisationBearing = -polarisationBearing;
        }

        realmSet$polarisation((float) polarisationBearing);
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    /**
     * The "position" setter writes the longitude field; there is no field named position.
     */
    @Override
    public void realmSet$position(float position) {
        this.longitude = position;
    }

    @Override
    public void realmSet$bands(RealmList bands) {
        this.bands = bands;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    /**
     * Writes the stored flag directly, which is the flag isFavorite() queries on.
     */
    @Override
    public void realmSet$favorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    @Override
    public void realmSet$azimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    @Override
    public void realmSet$elevation(float elevation) {
        this.elevation = elevation;
    }

    @Override
    public void realmSet$polarisation(float polarisation) {
        this.polarisation = polarisation;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public float realmGet$position() {
        return this.longitude;
    }

    @Override
    public RealmList realmGet$bands() {
        return this.bands;
    }

    @Override
    public String realmGet$region() {
        return this.region;
    }

    @Override
    public boolean realmGet$favorite() {
        return this.isFavorite;
    }

    @Override
    public float realmGet$azimuth() {
        return this.azimuth;
    }

    @Override
    public float realmGet$elevation() {
        return this.elevation;
    }

    @Override
    public float realmGet$polarisation() {
        return this.polarisation;
    }
}
