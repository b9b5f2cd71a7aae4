package com.elvotia.apper_street.models;

/**
 * A place on the map. The current distance is set when sites are sorted by the user's position.
 */
public class Site {

    private double latitude;
    private double longitude;
    private double currentDistance;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getCurrentDistance() {
        return currentDistance;
    }

    public void setCurrentDistance(double currentDistance) {
        this.currentDistance = currentDistance;
    }
}
