/*
 * Creates a new GoogleAnalyticsService on each getInstance_ call. Nothing is wired, because
 * sending a screen view only uses the app's tracker.
 */
package com.elvotia.apper_street.services.android;

import android.content.Context;

public final class GoogleAnalyticsService_ extends GoogleAnalyticsService {
    private Context context_;

    private GoogleAnalyticsService_(Context context) {
        context_ = context;
    }

    public static GoogleAnalyticsService_ getInstance_(Context context) {
        return new GoogleAnalyticsService_(context);
    }
}
