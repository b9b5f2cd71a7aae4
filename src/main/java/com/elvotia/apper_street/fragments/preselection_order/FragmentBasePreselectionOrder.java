/*
 * Base for the preselection-order steps. It injects toast, appearance, establishments and
 * shopping-cart services and holds one listener, which the host registers. The root view's alpha
 * is both the dimmed look and the step's state: 1 means active and 0.3 means dimmed.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.support.annotation.Nullable;

import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.ShoppingCart;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class FragmentBasePreselectionOrder extends FragmentBase {

    @Bean
    protected CustomToast customToast;
    @Bean
    protected Appearance appearance;
    @Bean
    protected Establishments establishmentService;
    @Bean
    protected ShoppingCart shoppingCart;
    /**
     * Holds a single listener; a later call to addPreselectionOrderListener replaces the earlier
     * one.
     */
    protected PreselectionOrderListener listener;

    public void addPreselectionOrderListener(PreselectionOrderListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // Steps report no screen name of their own.
        return null;
    }

    /**
     * Needs the fragment's view to exist, because getView() is dereferenced without a check.
     */
    protected void setVisibilityViews(boolean showViews) {
        if (showViews) {
            getView().setAlpha(1f);
        } else {
            getView().setAlpha(0.3f);
        }
    }

    protected boolean areViewActives() {
        // An exact comparison works because this class only ever sets 1f or 0.3f. The step counts
        // as active only after setVisibilityViews(true).
        return getView().getAlpha() == 1f;
    }
}
