// Stand-in for the Google Maps GoogleMap, which is not served here: each marker becomes a line of
// text in the stand-in map's view.
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private final ViewGroup view;
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView text = new TextView(view.getContext());
        text.setPadding(24, 24, 24, 24);
        view.addView(text);
        return new Marker(text, options);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
