/*
 * Builds the one CurrentCustomer for the whole process and wires its collaborators, including the
 * shared GlobalCache and Products, a new Api and a new Establishments. The parent's
 * downloadAllergensIcons is replaced so that its work runs on the main thread.
 */
package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrentCustomer_ extends CurrentCustomer {
    private static CurrentCustomer_ instance_;
    private Context context_;

    private CurrentCustomer_(Context context) {
        context_ = context;
    }

    public static CurrentCustomer_ getInstance_(Context context) {
        if (instance_ == null) {
            // Detaches the current OnViewChangedNotifier while the bean is built and puts it back
            // afterwards, so building the bean does not involve any view being built at that
            // moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CurrentCustomer_(context.getApplicationContext());
            // instance_ is already set when init_ runs. Api_'s init_ asks for CurrentCustomer_
            // again, gets this instance back and does not recurse.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = ApperApp_.getInstance();
        cache = GlobalCache_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
        api = Api_.getInstance_(context_);
        establishments = Establishments_.getInstance_(context_);
        products = Products_.getInstance_(context_);
        customToast = CustomToast_.getInstance_(context_);
    }

    @Override
    public void downloadAllergensIcons() {
        // Queues the parent's download on the main thread with no delay, so any thread may call
        // this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CurrentCustomer_.super.downloadAllergensIcons();
            }
        }, 0L);
    }
}
