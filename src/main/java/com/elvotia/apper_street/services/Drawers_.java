/*
 * Builds Drawers instances bound to a Context, with init_ filling each injected field from the
 * context's resources and from each dependency's getInstance_. rebind swaps the context and
 * repeats that wiring, and getInstance_ returns a new object on every call.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class Drawers_
    extends Drawers
{

    private Context context_;

    private Drawers_(Context context) {
        context_ = context;
        init_();
    }

    public static Drawers_ getInstance_(Context context) {
        return new Drawers_(context);
    }

    private void init_() {
        text_not_yet_ordered = context_.getResources().getInteger(R.integer.text_not_yet_ordered);
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
        banners = Banners_.getInstance_(context_);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
        categories = Categories_.getInstance_(context_);
        products = Products_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
