// Stand-in for the PayPal payment service (billing, not served here): it takes no payment and
// answers every payment with onError, so the order is not paid.
package com.elvotia.apper_street.services;

import android.app.Activity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public class PayPal {

    @Bean
    protected Appearance appearance;

    @IntegerRes
    protected int text_payment_not_available;

    public void createPayment(Response response, Activity activity) {
        response.onError(appearance.getTextById(text_payment_not_available));
    }

    public interface Response {
        void onSuccess();

        void onCancelUser();

        void onError(String error);
    }
}
