/*
 * Builds a new Tutorial on each getInstance_ call and wires the shared GlobalCache, which supplies
 * the tutorial's steps.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

public final class Tutorial_ extends Tutorial {
    private Context context_;

    private Tutorial_(Context context) {
        context_ = context;
        init_();
    }

    public static Tutorial_ getInstance_(Context context) {
        return new Tutorial_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
