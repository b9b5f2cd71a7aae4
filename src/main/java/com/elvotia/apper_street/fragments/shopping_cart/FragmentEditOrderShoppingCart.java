/*
 * Fragment that lists the shopping cart's products in a vertical RecyclerView, with an edit toggle
 * and a confirm action. initViews registers the fragment on the default EventBus and sets up the
 * list. Each UPDATE event rebuilds the adapter, except while the current activity's panel is
 * expanded. The edit click switches the rows' swipe layouts open or closed, and the confirm click
 * only posts GO_TO_PRESELECTION for whatever handles it. The fragment stays on the bus until
 * onDestroy.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.activities.AppActivity;
import com.elvotia.apper_street.adapters.ProductCartAdapter;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment
public class FragmentEditOrderShoppingCart
        extends FragmentBase {

    @IntegerRes
    protected int text_ga_screen_edit_order;

    @ViewById
    protected RecyclerView rv_products_shopping_cart;

    @Bean
    protected ShoppingCart shoppingCart;
    @Bean
    protected ProductCartAdapter adapter;
    @Bean
    protected CustomToast customToast;

    private boolean isOpen;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view comes from the appearance template, so the inflater and container are not used.
        return appearance.getTemplate().fragmentEditOrderShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        EventBus eventBus = EventBus.getDefault();

        // initViews runs each time the views are created, and EventBus throws if one subscriber
        // registers twice, so the check keeps a second view from failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        setUpRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This undoes the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }


    private void setUpRecyclerView() {
        // The layout manager is kept in a field because the adapter's swipe open and close calls
        // need it.
        layoutManager = new LinearLayoutManager(getActivity());

        rv_products_shopping_cart.setLayoutManager(layoutManager);
        rv_products_shopping_cart.setHasFixedSize(true);
        rv_products_shopping_cart.setAdapter(adapter.init());
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // The cast throws ClassCastException if the current navigation activity is not an
        // AppActivity.
        final AppActivity appActivity = (AppActivity) app.getCurrentNavigationActivity();

        if (shoppingCartActions == ShoppingCartActions.UPDATE &&
            !appActivity.isPanelExpanded()) {

            // Calling adapter.init again and setting it anew rebuilds the list from the cart's
            // current state.
            rv_products_shopping_cart.setAdapter(adapter.init());
        }
    }

    @Click
    protected void rl_edit() {
        // isOpen starts false, so the first click opens the swipe layouts and the second closes
        // them.
        isOpen = !isOpen;

        if (isOpen) {
            adapter.openSwipeLayout(layoutManager);
        } else {
            adapter.closeSwipeLayout(layoutManager);
        }
    }

    @Click
    protected void vg_confirm_order() {
        // Nothing navigates here; the effect depends on the subscriber that handles
        // GO_TO_PRESELECTION.
        EventBus.getDefault().post(ShoppingCartActions.GO_TO_PRESELECTION);
    }

    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_edit_order);
    }
}
