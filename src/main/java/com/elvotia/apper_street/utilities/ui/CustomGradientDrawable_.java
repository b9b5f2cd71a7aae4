/*
 * Subclass whose getInstance_ builds a new CustomGradientDrawable on every call, with no caching.
 * Each instance takes the 1dp width from resources and the Appearance bean from the given context.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.Context;
import android.content.res.Resources;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

public final class CustomGradientDrawable_ extends CustomGradientDrawable {
    private Context context_;

    private CustomGradientDrawable_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomGradientDrawable_ getInstance_(Context context) {
        return new CustomGradientDrawable_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        width = resources_.getDimensionPixelOffset(R.dimen._1dp);
        appearance = Appearance_.getInstance_(context_);
    }

    /**
     * Points the instance at another context and reloads width and appearance from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
