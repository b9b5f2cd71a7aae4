/*
 * Creates a new Persistence on each getInstance_ call and gives it the context it was passed, so
 * its files go to that context's private storage.
 */
package com.elvotia.apper_street.utilities;

import android.content.Context;

public final class Persistence_ extends Persistence {
    private Context context_;

    private Persistence_(Context context) {
        context_ = context;
        init_();
    }

    public static Persistence_ getInstance_(Context context) {
        return new Persistence_(context);
    }

    private void init_() {
        context = context_;
    }
}
