/*
 * Maps a navigation-drawer position to the fragment to show, building it from injected services
 * such as categories, banners and the current customer. A repeat request for the same position
 * returns null unless already_opened is true, so the caller can tell nothing new should be shown.
 * The cancel-order position starts an activity in a cleared task instead of returning a fragment.
 */
package com.elvotia.apper_street.services;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.fragments.FragmentNoRecords;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.customer.FragmentLastOrders_;
import com.elvotia.apper_street.fragments.dictionary.FragmentDictionary_;
import com.elvotia.apper_street.fragments.establishments.FragmentEstablishments_;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.fragments.products.FragmentFavoriteProducts_;
import com.elvotia.apper_street.fragments.products.FragmentProducts_;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions_;
import com.elvotia.apper_street.fragments.recipes.FragmentRecipes_;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

@EBean
public class Drawers {

    /**
     * Drawer positions passed to getFragmentByPosition; POSITION_MY_CREATIONS has no case in its
     * switch, so it yields null.
     */
    public static final int POSITION_CATEGORIES = 0;
    public static final int POSITION_PROMOTIONS = 1;
    public static final int POSITION_MY_ACCOUNT = 2;
    public static final int POSITION_LAST_ORDERS = 3;
    public static final int POSITION_MY_CREATIONS = 4;
    public static final int POSITION_MY_FAVORITES = 5;
    public static final int POSITION_ESTABLISHMENTS = 6;
    public static final int POSITION_DICTIONARY = 7;
    public static final int POSITION_RECIPES = 8;
    public static final int POSITION_CANCEL_ORDER = 9;


    @App
    protected ApperApp app;


    @Bean
    protected Appearance appearance;


    @Bean
    protected Banners banners;

    @Bean
    protected GlobalCache cache;

    @Bean
    protected CurrentCustomer currentCustomer;

    @Bean
    protected Categories categories;

    @Bean
    protected Products products;

    /**
     * Resource integer passed to FragmentNoRecords when the customer has no past orders.
     */
    @IntegerRes
    protected int text_not_yet_ordered;

    /**
     * Last requested position, null until the first call; it is updated on every accepted request,
     * including ones that return no fragment.
     */
    private Integer lastPosition;

    @Nullable
    public Fragment getFragmentByPosition(FragmentAccountHost fragmentCredentials, int position, boolean already_opened) {
        Fragment fragment = null;


        // Example: after position 1 was opened, a second call with 1 and already_opened false
        // returns null, while already_opened true builds the fragment again.
        if (lastPosition == null || (lastPosition != position || already_opened)) {
            lastPosition = position;


            switch (lastPosition) {
                case POSITION_CATEGORIES:
                    // A single category skips the category list and opens its products directly,
                    // after making it the current category in Products.
                    if (categories.hasOne()) {
                        products.setCurrentCategory(categories.getFirst());
                        fragment = new FragmentProducts_();
                    }else {
                        fragment = new FragmentCategories_();
                        ((FragmentCategories_) fragment).setCategoryId(0, true);
                    }

                    break;
                case POSITION_PROMOTIONS:
                    FragmentPromotions fragmentPromotions = new FragmentPromotions_();
                    fragmentPromotions.setPromotions(banners.getAllPromotions());
                    fragment = fragmentPromotions;
                    break;
                case POSITION_MY_ACCOUNT:
                    // The account fragment is owned by the caller and returned as is, not created
                    // here.
                    fragment = fragmentCredentials;
                    break;
                case POSITION_LAST_ORDERS:
                    // With no past orders a placeholder fragment is shown instead of the order
                    // list.
                    fragment = currentCustomer.hasLastOrders() ? new FragmentLastOrders_()
                            : FragmentNoRecords.getInstance(text_not_yet_ordered);
                    break;
                case POSITION_MY_FAVORITES:
                    fragment = new FragmentFavoriteProducts_();

                    break;
                case POSITION_ESTABLISHMENTS:
                    fragment = new FragmentEstablishments_();
                    break;
                case POSITION_DICTIONARY:
                    fragment = new FragmentDictionary_();
                    break;
                case POSITION_RECIPES:
                    fragment = new FragmentRecipes_();
                    break;
                case POSITION_CANCEL_ORDER:

                    // CLEAR_TASK together with NEW_TASK removes every activity of the current task
                    // before the preselection screen starts, so Back cannot return to it; fragment
                    // stays null for this position.
                    PreselectionGetDataActivity_.intent(app.getCurrentActivity())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                                    Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                    break;


            }
        }

        return fragment;

    }


}
