/*
 * Builds a new Dictionary on each getInstance_ call and wires it to the shared GlobalCache that
 * its getAll reads from.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

public final class Dictionary_ extends Dictionary {
    private Context context_;

    private Dictionary_(Context context) {
        context_ = context;
        init_();
    }

    public static Dictionary_ getInstance_(Context context) {
        return new Dictionary_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
