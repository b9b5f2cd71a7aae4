/*
 * Provides the single Validations instance, created on first request with the application context.
 * It fills two integer limits from resources and injects the CurrentCustomer and Appearance beans.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.Context;
import android.content.res.Resources;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Validations_ extends Validations {
    private static Validations_ instance_;
    private Context context_;

    private Validations_(Context context) {
        context_ = context;
    }

    public static Validations_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Later calls return this same instance whatever context they pass, since only the
            // first context is used.
            instance_ = new Validations_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // Both integer fields come from resources of the same name, so changing the limits means
        // changing those resource values.
        text_non_repeat_validation = resources_.getInteger(R.integer.text_non_repeat_validation);
        text_max_characters_validation = resources_.getInteger(R.integer.text_max_characters_validation);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }
}
