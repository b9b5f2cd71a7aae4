/*
 * Creates a new Api on each getInstance_ call and wires it to the app instance, the shared
 * GlobalCache and the current customer and cart it reads from. Its Retrofit client is built later,
 * on the first request or on init.
 */
package com.elvotia.apper_street.services.api;

import android.content.Context;

import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class Api_
    extends Api
{

    private Context context_;

    private Api_(Context context) {
        context_ = context;
        init_();
    }

    public static Api_ getInstance_(Context context) {
        return new Api_(context);
    }

    private void init_() {
        // Reads the instance the application set in onCreate, so the app must have started before
        // this bean is built.
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
        currentCustomer = CurrentCustomer_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
    }

}
