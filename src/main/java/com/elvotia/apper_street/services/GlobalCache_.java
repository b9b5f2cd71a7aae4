/*
 * Holds the one GlobalCache of the process. It is created on the first getInstance_ call and
 * returned on every later call. Its Persistence gets the application context, so its files sit in
 * the app's private storage.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.utilities.Persistence_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GlobalCache_ extends GlobalCache {
    private static GlobalCache_ instance_;
    private Context context_;

    private GlobalCache_(Context context) {
        context_ = context;
    }

    public static GlobalCache_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the lasting singleton
            // does not keep a screen's context alive.
            instance_ = new GlobalCache_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        persistence = Persistence_.getInstance_(context_);
    }
}
