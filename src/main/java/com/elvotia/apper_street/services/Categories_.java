/*
 * Each getInstance_ call builds a new Categories, wired to the GlobalCache_ of the given context.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

public final class Categories_ extends Categories {
    private Context context_;

    private Categories_(Context context) {
        context_ = context;
        init_();
    }

    public static Categories_ getInstance_(Context context) {
        return new Categories_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
