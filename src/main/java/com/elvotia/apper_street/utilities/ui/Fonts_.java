/*
 * Provides the single Fonts instance, created on first request with the application context,
 * string resources for the three font keys and the Appearance bean.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.Context;
import android.content.res.Resources;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Fonts_ extends Fonts {
    private static Fonts_ instance_;
    private Context context_;

    private Fonts_(Context context) {
        context_ = context;
    }

    public static Fonts_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is swapped for null while the instance is built and put
            // back afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton holds no activity.
            instance_ = new Fonts_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        normal_font = resources_.getString(R.string.normal_font);
        bold_font = resources_.getString(R.string.bold_font);
        pro_font = resources_.getString(R.string.pro_font);
        appearance = Appearance_.getInstance_(context_);
    }
}
