/*
 * Creates a new Animations on each getInstance_ call. There is nothing to wire, since each method
 * works only on the view it is given.
 */
package com.elvotia.apper_street.utilities.ui.animations;

import android.content.Context;

public final class Animations_ extends Animations {
    private Context context_;

    private Animations_(Context context) {
        context_ = context;
    }

    public static Animations_ getInstance_(Context context) {
        return new Animations_(context);
    }
}
