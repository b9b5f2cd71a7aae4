/*
 * Holds the one Products of the process, so the category set in one screen is the one that later
 * screens read. The first getInstance_ call creates it against the application context and wires
 * the shared GlobalCache.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Products_ extends Products {
    private static Products_ instance_;
    private Context context_;

    private Products_(Context context) {
        context_ = context;
    }

    public static Products_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Later calls return this object whatever context they pass, so the current category
            // survives a change of screens.
            instance_ = new Products_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
