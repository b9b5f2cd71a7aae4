/*
 * Creates a ProductCartLastOrderAdapter for a context and fills its injected text_cart_without
 * integer and Appearance. Each call returns a new adapter, which shows nothing until init is given
 * an order.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

public final class ProductCartLastOrderAdapter_
    extends ProductCartLastOrderAdapter
{

    private Context context_;

    private ProductCartLastOrderAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductCartLastOrderAdapter_ getInstance_(Context context) {
        return new ProductCartLastOrderAdapter_(context);
    }

    private void init_() {
        text_cart_without = context_.getResources().getInteger(R.integer.text_cart_without);
        appearance = Appearance_.getInstance_(context_);
    }
}
