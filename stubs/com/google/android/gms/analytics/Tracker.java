// Stand-in for the Google Analytics Tracker, which is not served here: it sends nothing and keeps
// the screen name of each hit it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<String> sentScreenNames = new ArrayList<>();
    private String screenName;

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        sentScreenNames.add(screenName);
    }

    public List<String> getSentScreenNames() {
        return sentScreenNames;
    }
}
