package com.obletia.satpointer2018.models;

import io.realm.ac;
import io.realm.ak;
import io.realm.t;
import io.realm.y;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Satellite extends ac implements ak {

    private  String id;
    private String name;
    private float longitude;
    private y<String> bands;
    private String region;
    private boolean isFavorite;
    private float azimuth;
    private float elevation;
    private float polarisation;

    /**
     * Goes through the setters below, not the fields directly, so the name starts as "" and the
     * longitude as 0.
     */
    public Satellite(){
        // default field values
        b("");
        a(0);
    }

    public Satellite(String name, float position) {
        b("");
        a(0);
        b(name);
        a(position);
        b(false);
    }

    /**
     * If any key is missing, the JSONException stops parsing at that point. Earlier values are
     * kept and later ones keep their defaults; for example, a missing "band" leaves longitude,
     * bands and region unset. Favorite is always cleared afterwards.
     */
    public Satellite(String id, JSONObject satellite) {
        b("");
        a(0);
        a(id);

        try {
            b(satellite.getString("name"));
            JSONArray bandsJson = satellite.getJSONArray("band");
            y<String> bandsBuffer = new y<>();
            for (int i =0; i<bandsJson.length(); i++) {
                bandsBuffer.add(bandsJson.getString(i));
            }
            // getInt truncates a fractional longitude. For example, 19.2 is stored as 19.
            a(satellite.getInt("longitude"));
            a(bandsBuffer);
            c(satellite.getString("region"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        b(false);
    }

    public String getId() {
        return h();
    }

    public String getName() {
        return i();
    }

    public float getPosition() {
        return j();
    }

    /**
     * The status comes from a lookup keyed on "isFavorite" = true and this satellite's name, not
     * from the isFavorite field. Satellites that share a name therefore share the status, and a
     * null result means not a favorite.
     */
    public boolean isFavorite() {
        Satellite favorite = t.l()
                .a(Satellite.class)
                .a("isFavorite", true)
                .a("name", this.getName())
                .b();

        return favorite != null;
    }

    public void setFavorite(boolean fav) {
        b(fav);
    }

    public float getAzimuth() {
        return n();
    }

    /**
     * The result is in degrees. The branches below adjust it depending on the sign of satLat and
     * on which longitude is larger.
     */
    public void calculateAzimuth(float satLat, float satLong, float earthLong) {

        double satLatitude = 0.0;
        double satLatitudeRadians = Math.toRadians(satLatitude);

        double satLatRad = Math.toRadians(satLat);

        double satLongitude = satLong;
        double satLongitudeRadians = Math.toRadians(satLongitude);

        double earthLongitude =  earthLong;
        double earthLongitudeRadians = Math.toRadians(earthLongitude);

        double c = Math.acos(Math.sin(satLatitudeRadians) * Math.sin(satLatRad)
                + Math.cos(satLatitudeRadians) * Math.cos(satLatRad)*Math.cos(earthLongitudeRadians - satLongitudeRadians));

        double a = Math.asin((Math.cos(satLatitudeRadians) * Math.sin(earthLongitudeRadians - satLongitudeRadians)) / (Math.sin(c)));

        b((float) Math.toDegrees(a));

        if (satLatRad > 0 && satLongitudeRadians > earthLongitudeRadians) {
            b(180 - n());
        } else if (satLatRad > 0 && satLongitudeRadians < earthLongitudeRadians) {
            b(180 - n());
        } else if (satLatRad < 0 && satLongitudeRadians > earthLongitudeRadians) {
            b(360 + n());
        }
    }

    public float getElevation() {
        return o();
    }

    /**
     * Inputs are in degrees and the result is stored in degrees. For example, at latitude 45 with
     * the satellite due south (equal longitudes): (0.7071 - 0.1512) / sqrt(1 - 0.5) = 0.786, and
     * atan of that is about 38.2°.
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

        c((float) Math.toDegrees(Math.atan(elevationCoef)));
    }

    public float getPolarisation () {
        return p();
    }

    /**
     * Inputs are in degrees. For example, at latitude 45 with equal longitudes, atan2(1, 0) = 90,
     * which gives 0 after the shift. With a 90° longitude difference, atan2(1, 1) = 45, which
     * gives -45.
     */
    public void calculatePolarisation(float earthLat, float earthLong, float satLong) {

        double earthLatitude = earthLat;
        double earthLatitudeRadians = Math.toRadians(earthLatitude);

        double earthLongitude =  earthLong;
        double earthLongitudeRadians = Math.toRadians(earthLongitude);

        double satelliteLongitude = satLong;
        double satelliteLongitudeRadians = Math.toRadians(satelliteLongitude);

        double polarisationBearing = Math.toDegrees(Math.atan2(Math.tan(Math.abs(earthLatitudeRadians)), Math.sin(satelliteLongitudeRadians - earthLongitudeRadians)));
        polarisationBearing = polarisationBearing - 90;

        // Southern latitudes mirror the angle, because the abs() above removed the sign of the
        // latitude.
        if(earthLatitudeRadians < 0){
            polarisationBearing = -polarisationBearing;
        }

        d((float) polarisationBearing);
    }

    /**
     * Plain setters and getters for the fields. The constructors and calculations go through these
     * methods, not the fields.
     */
    @Override
    public void a(String realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void b(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public void a(float realmGet$position) {
        this.longitude = realmGet$position;
    }

    @Override
    public void a(y realmGet$bands) {
        this.bands = realmGet$bands;
    }

    @Override
    public void c(String realmGet$region) {
        this.region = realmGet$region;
    }

    @Override
    public void b(boolean realmGet$favorite) {
        this.isFavorite = realmGet$favorite;
    }

    @Override
    public void b(float realmGet$azimuth) {
        this.azimuth = realmGet$azimuth;
    }

    @Override
    public void c(float realmGet$elevation) {
        this.elevation = realmGet$elevation;
    }

    @Override
    public void d(float realmGet$polarisation) {
        this.polarisation = realmGet$polarisation;
    }

    @Override
    public String h() {
        return this.id;
    }

    @Override
    public String i() {
        return this.name;
    }

    @Override
    public float j() {
        return this.longitude;
    }

    @Override
    public y k() {
        return this.bands;
    }

    @Override
    public String l() {
        return this.region;
    }

    @Override
    public boolean m() {
        return this.isFavorite;
    }

    @Override
    public float n() {
        return this.azimuth;
    }

    @Override
    public float o() {
        return this.elevation;
    }

    @Override
    public float p() {
        return this.polarisation;
    }
}
