// Stand-in for the Realex (Global Payments) payment page (billing, not served here): it takes no
// payment and answers at once with RESULT_FIRST_USER and an "error_msg", so the order is not paid.
package com.elvotia.apper_street.fragments.shopping_cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

public class RealexActivity extends Activity {

    /**
     * Set by the caller before the page is started.
     */
    public static boolean IS_LIVE;
    public static String REQUEST_LANG;
    public static String REQUEST_TOKEN;
    public static String ERROR_GENERIC;
    public static String REQUEST_ORDER_CONTROLLER_JSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = Appearance_.getInstance_(this).getTextById(getResources().getInteger(R.integer.text_payment_not_available));
        setResult(RESULT_FIRST_USER, new Intent().putExtra("error_msg", message));
        finish();
    }
}
