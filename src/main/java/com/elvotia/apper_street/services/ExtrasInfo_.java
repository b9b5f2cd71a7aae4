/*
 * Builds a new ExtrasInfo on each getInstance_ call and wires it to the shared GlobalCache, which
 * holds the data it reads.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

public final class ExtrasInfo_ extends ExtrasInfo {
    private Context context_;

    private ExtrasInfo_(Context context) {
        context_ = context;
        init_();
    }

    public static ExtrasInfo_ getInstance_(Context context) {
        return new ExtrasInfo_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
