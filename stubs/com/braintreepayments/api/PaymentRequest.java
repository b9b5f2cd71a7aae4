// Stand-in for the Braintree drop-in PaymentRequest (billing, not served here): builds the intent of
// the card payment screen, PaymentRequestActivity, which answers unpaid whatever it is given.
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {

    public PaymentRequest disableAndroidPay() {
        return this;
    }

    public PaymentRequest disableVenmo() {
        return this;
    }

    public PaymentRequest amount(String amount) {
        return this;
    }

    public PaymentRequest clientToken(String clientToken) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, PaymentRequestActivity.class);
    }
}
