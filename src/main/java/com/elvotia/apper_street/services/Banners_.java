/*
 * Each getInstance_ call builds a new Banners, wired to the GlobalCache_ of the given context.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

public final class Banners_ extends Banners {
    private Context context_;

    private Banners_(Context context) {
        context_ = context;
        init_();
    }

    public static Banners_ getInstance_(Context context) {
        return new Banners_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
