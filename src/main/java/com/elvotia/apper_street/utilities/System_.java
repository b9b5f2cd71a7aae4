/*
 * Creates a new System on each getInstance_ call and gives it the context it was passed, which its
 * system-service lookups use.
 */
package com.elvotia.apper_street.utilities;

import android.content.Context;

public final class System_ extends System {
    private Context context_;

    private System_(Context context) {
        context_ = context;
        init_();
    }

    public static System_ getInstance_(Context context) {
        return new System_(context);
    }

    private void init_() {
        context = context_;
    }
}
