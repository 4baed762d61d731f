package com.obletia.satpointer2018.models;

/**
 * One row of the cities database. Coordinates are in degrees; south and west are negative.
 */
public class City {
    public String name;
    public double latitude;
    public double longitude;
    public String country;

    public String getName() {
        return name;
    }
}
