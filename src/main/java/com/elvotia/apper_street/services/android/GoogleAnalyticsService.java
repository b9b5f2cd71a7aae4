package com.elvotia.apper_street.services.android;

import com.elvotia.apper_street.utilities.ApperApp;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;

import org.androidannotations.annotations.EBean;

/**
 * Sends the screens the user opens to the app's analytics tracker.
 */
@EBean
public class GoogleAnalyticsService {

    public void sendScreenView(String screenName) {
        Tracker tracker = ApperApp.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(Collections.singletonMap("&t", "screenview"));
    }
}
