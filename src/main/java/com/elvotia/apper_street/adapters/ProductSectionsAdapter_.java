/*
 * Builds the adapter for a Context and fills the injected fields the base class declares: the
 * max-options resource id, the app instance and an Appearance instance. rebind swaps the Context
 * and repeats that injection.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class ProductSectionsAdapter_
    extends ProductSectionsAdapter
{

    private Context context_;

    /**
     * Private; instances come only from getInstance_, which builds a new adapter on each call.
     */
    private ProductSectionsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductSectionsAdapter_ getInstance_(Context context) {
        return new ProductSectionsAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        text_max_options_selected = resources_.getInteger(R.integer.text_max_options_selected);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
