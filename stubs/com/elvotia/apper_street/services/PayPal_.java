// Stand-in (see PayPal): fills the bean's fields.
package com.elvotia.apper_street.services;

import android.content.Context;

import com.ElvoTia.sushigo.R;

public final class PayPal_ extends PayPal {

    private Context context_;

    private PayPal_(Context context) {
        context_ = context;
        init_();
    }

    public static PayPal_ getInstance_(Context context) {
        return new PayPal_(context);
    }

    private void init_() {
        text_payment_not_available = context_.getResources().getInteger(R.integer.text_payment_not_available);
        appearance = Appearance_.getInstance_(context_);
    }
}
