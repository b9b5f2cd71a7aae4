/*
 * Answers questions about the device for other services: the user's last known position, the
 * country name, whether a network is connected, and hiding the soft keyboard. Each answer comes
 * from an Android system service reached through the injected context. The position lookup hands
 * its result to a callback instead of returning it.
 */
package com.elvotia.apper_street.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.functions.Action1;

/**
 * What the device knows: its location, country, network and keyboard.
 */
@EBean
public class System {

    @RootContext
    protected Context context;

    /**
     * Gives the newest last known location of the enabled providers, or null when there is none
     * or the location permission is not granted.
     */
    public void getCurrentLatLngUser(Action1<LatLng> callback) {
        Location last = null;
        // Only the coarse-location permission is checked. Without it the callback still runs, with
        // null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers. Each provider's cached fix is read
            // without starting updates, so the result can be old or missing.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the largest time. For example, fixes taken at 1000 ms and
                // 5000 ms leave the one at 5000 ms, and a null fix is skipped.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        // The callback runs on the caller's thread before this method returns.
        callback.call(last == null ? null : new LatLng(last.getLatitude(), last.getLongitude()));
    }

    /**
     * The device country's name in the device language.
     */
    public String getCountry() {
        // The name follows the default locale, so both the country and its language change with
        // the device settings.
        return Locale.getDefault().getDisplayCountry();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened. The view's window token chooses which
        // window loses it.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
