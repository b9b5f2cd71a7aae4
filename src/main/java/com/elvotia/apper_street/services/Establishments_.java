/*
 * Creates a new Establishments on each getInstance_ call. It wires in the shared GlobalCache and a
 * new System and Comparators built on the context it was given, which is kept as passed.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.utilities.Comparators_;
import com.elvotia.apper_street.utilities.System_;

public final class Establishments_ extends Establishments {
    private Context context_;

    private Establishments_(Context context) {
        context_ = context;
        init_();
    }

    public static Establishments_ getInstance_(Context context) {
        return new Establishments_(context);
    }

    private void init_() {
        cache = GlobalCache_.getInstance_(context_);
        system = System_.getInstance_(context_);
        comparators = Comparators_.getInstance_(context_);
    }
}
