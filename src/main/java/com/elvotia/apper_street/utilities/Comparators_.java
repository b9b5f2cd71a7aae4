/*
 * Creates a new Comparators on each getInstance_ call. It needs no wiring, because sorting uses
 * only its arguments.
 */
package com.elvotia.apper_street.utilities;

import android.content.Context;

public final class Comparators_ extends Comparators {
    private Context context_;

    private Comparators_(Context context) {
        context_ = context;
    }

    public static Comparators_ getInstance_(Context context) {
        return new Comparators_(context);
    }
}
