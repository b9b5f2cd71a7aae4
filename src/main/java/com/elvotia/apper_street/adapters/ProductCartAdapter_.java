/*
 * Creates a ProductCartAdapter for a context and fills the fields the base class marks for
 * injection: the text_cart_without integer resource and the Appearance and ShoppingCart services.
 * Each getInstance_ call returns a new adapter. Its init must still be called before the adapter
 * is attached.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.ShoppingCart_;

public final class ProductCartAdapter_
    extends ProductCartAdapter
{

    private Context context_;

    private ProductCartAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductCartAdapter_ getInstance_(Context context) {
        return new ProductCartAdapter_(context);
    }

    private void init_() {
        // The fields are set in the constructor, so shoppingCart is present before any caller can
        // reach init, which reads the cart's list from it.
        text_cart_without = context_.getResources().getInteger(R.integer.text_cart_without);
        appearance = Appearance_.getInstance_(context_);
        shoppingCart = ShoppingCart_.getInstance_(context_);
    }
}
