package com.elvotia.apper_street.utilities;

import android.location.Location;

import com.elvotia.apper_street.models.Site;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Orders sites by their distance to the user.
 */
@EBean
public class Comparators {

    /**
     * Returns the sites nearest first, each with its distance in metres set. Without a position
     * they keep their order and their distances.
     */
    public <T extends Site> List<T> sortSitesByUserLatLngAndSetCurrentDistance(List<T> sites, LatLng latLng) {
        List<T> sorted = new ArrayList<>(sites);
        if (latLng == null) return sorted;

        float[] distance = new float[1];
        for (T site : sorted) {
            Location.distanceBetween(latLng.latitude, latLng.longitude, site.getLatitude(), site.getLongitude(), distance);
            site.setCurrentDistance(distance[0]);
        }
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T first, T second) {
                return Double.compare(first.getCurrentDistance(), second.getCurrentDistance());
            }
        });
        return sorted;
    }
}
