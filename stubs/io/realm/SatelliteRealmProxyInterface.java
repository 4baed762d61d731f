/*
 * Pairs one realmSet$ and one realmGet$ per model field; bands uses the raw RealmList type.
 */
package io.realm;

/**
 * Stands in for the accessor interface that Realm's annotation processor generates for the
 * Satellite model (no processor runs here, see Realm). The model implements it itself.
 */
public interface SatelliteRealmProxyInterface {
    void realmSet$id(String id);

    void realmSet$name(String name);

    void realmSet$position(float position);

    void realmSet$bands(RealmList bands);

    void realmSet$region(String region);

    void realmSet$favorite(boolean favorite);

    void realmSet$azimuth(float azimuth);

    void realmSet$elevation(float elevation);

    void realmSet$polarisation(float polarisation);

    String realmGet$id();

    String realmGet$name();

    float realmGet$position();

    RealmList realmGet$bands();

    String realmGet$region();

    boolean realmGet$favorite();

    float realmGet$azimuth();

    float realmGet$elevation();

    float realmGet$polarisation();
}
