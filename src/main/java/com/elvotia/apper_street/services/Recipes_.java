/*
 * Builds a new Recipes on each getInstance_ call and wires it to the shared GlobalCache that its
 * getAll reads from.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

public final class Recipes_ extends Recipes {
    private Context context_;

    private Recipes_(Context context) {
        context_ = context;
        init_();
    }

    public static Recipes_ getInstance_(Context context) {
        return new Recipes_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
    }
}
