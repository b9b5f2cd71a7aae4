/*
 * Holds the single builder instance: getInstance_ creates it on the first call and returns that
 * same object on every later call.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.Context;

public final class NewPreselectionOrderBuilder_ extends NewPreselectionOrderBuilder {

    private static NewPreselectionOrderBuilder_ instance_;

    private NewPreselectionOrderBuilder_() {
    }

    public static NewPreselectionOrderBuilder_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new NewPreselectionOrderBuilder_();
        }
        return instance_;
    }
}
