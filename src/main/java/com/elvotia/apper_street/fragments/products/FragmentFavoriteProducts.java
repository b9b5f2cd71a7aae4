package com.elvotia.apper_street.fragments.products;

import android.support.annotation.Nullable;

import com.elvotia.apper_street.models.Product;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The customer's favourite products, in the rows of FragmentProducts. A product unmarked here
 * leaves the list.
 */
@EFragment
public class FragmentFavoriteProducts extends FragmentProducts {

    @IntegerRes protected int text_ga_screen_favorites;

    @Override
    protected List<Product> getProducts() {
        return currentCustomer.getFavoriteProducts();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_favorites);
    }
}
