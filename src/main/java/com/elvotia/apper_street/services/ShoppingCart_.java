/*
 * Supplies the singleton ShoppingCart: getInstance_ builds it once, then init_ fills the string
 * and integer resources and the injected beans before the instance is returned. Later calls return
 * that same instance whatever context they pass.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.res.Resources;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.Persistence_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCart_
    extends ShoppingCart
{

    private Context context_;

    private ShoppingCart_(Context context) {
        context_ = context;
    }

    private static ShoppingCart_ instance_;

    public static ShoppingCart_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is swapped out while the bean is built and restored
            // afterwards, so the caller's notifier is left in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the context passed in.
            instance_ = new ShoppingCart_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        am = resources_.getString(R.string.am);
        pm = resources_.getString(R.string.pm);
        text_valid_min_order = resources_.getInteger(R.integer.text_valid_min_order);
        text_at_time = resources_.getInteger(R.integer.text_at_time);
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
        persistence = Persistence_.getInstance_(context_);
        establishments = Establishments_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

}
