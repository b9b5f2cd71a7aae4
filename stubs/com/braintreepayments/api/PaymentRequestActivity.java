// Stand-in for the Braintree drop-in payment screen (billing, not served here): it takes no
// payment and answers at once as cancelled, so the order is not paid.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Bundle;

public class PaymentRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
