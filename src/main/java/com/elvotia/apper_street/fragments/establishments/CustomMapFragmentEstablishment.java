package com.elvotia.apper_street.fragments.establishments;

import android.os.Bundle;

import com.elvotia.apper_street.models.Establishment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

/**
 * The map of one establishment, with a marker at it that names it and gives its address.
 */
public class CustomMapFragmentEstablishment extends SupportMapFragment {

    private static final String ARG_ESTABLISHMENT = "establishment";

    private Establishment establishment;
    private Marker marker;

    /**
     * Like HostMapFragmentEstablishment, the establishment is held in a field and in the arguments,
     * from which a fragment rebuilt by the system takes it.
     */
    public static CustomMapFragmentEstablishment getInstance(Establishment establishment) {
        CustomMapFragmentEstablishment fragment = new CustomMapFragmentEstablishment();
        fragment.establishment = establishment;
        Bundle args = new Bundle();
        args.putString(ARG_ESTABLISHMENT, new Gson().toJson(establishment));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (establishment == null) {
            establishment = new Gson().fromJson(getArguments().getString(ARG_ESTABLISHMENT), Establishment.class);
        }
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(establishment.getLatitude(), establishment.getLongitude()))
                        .title(establishment.getName())
                        .snippet(establishment.getAddress()));
            }
        });
    }

    /**
     * The map may not be ready when this is called (the host calls it right after adding this
     * fragment), so the work waits for it, after the marker of onCreate.
     */
    public void showMarkerInfoWindowAndNavigationControls() {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.getUiSettings().setMapToolbarEnabled(true);
                marker.showInfoWindow();
            }
        });
    }
}
