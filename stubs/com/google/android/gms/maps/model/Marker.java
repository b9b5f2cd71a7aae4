// Stand-in for the Google Maps Marker, which is not served here: a line of text with the marker's
// title, and its snippet too once the info window is shown.
package com.google.android.gms.maps.model;

import android.widget.TextView;

public final class Marker {

    private final TextView view;
    private final MarkerOptions options;

    public Marker(TextView view, MarkerOptions options) {
        this.view = view;
        this.options = options;
        view.setText(options.getTitle());
    }

    public void showInfoWindow() {
        view.setText(options.getTitle() + "\n" + options.getSnippet());
    }
}
