/*
 * Builds the one shared Appearance on the first request, on the application context rather than
 * the caller's, and wires its context and cache.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Appearance_ extends Appearance {
    private static Appearance_ instance_;
    private Context context_;

    private Appearance_(Context context) {
        context_ = context;
    }

    public static Appearance_ getInstance_(Context context) {
        if (instance_ == null) {
            // Building this object attaches it to no view notifier, because the current notifier
            // is cleared for the build and put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Appearance_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        cache = GlobalCache_.getInstance_(context_);
    }
}
