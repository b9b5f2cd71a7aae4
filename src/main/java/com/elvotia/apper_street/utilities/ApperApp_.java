/*
 * Application entry point. It publishes itself, reads the client id from the resources and wires
 * the cart and the current customer before the parent's onCreate runs.
 */
package com.elvotia.apper_street.utilities;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;

public final class ApperApp_ extends ApperApp {
    private static ApperApp INSTANCE_;

    public static ApperApp getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // INSTANCE_ is set before init_ because CurrentCustomer_ reads ApperApp_.getInstance()
        // while it is being built.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        client_id = getResources().getString(R.string.client_id);
        shoppingCart = ShoppingCart_.getInstance_(this);
        currentCustomer = CurrentCustomer_.getInstance_(this);
    }
}
