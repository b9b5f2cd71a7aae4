/*
 * Container fragment that fetches the promotions valid for the current order. It then puts either
 * the promotions step or the send-order step into fl_shopping_cart_container_fragment, passing
 * itself as the NavigationShoppingCart of that step. Every onResume clears the cart's promotions
 * and fetches again. On success it clears the selected payment method, posts UPDATE so cart
 * listeners such as the edit list rebuild, and chooses the step; on failure it shows the message
 * as a toast. callFetchPromos makes the same fetch, with an optional blocking dialog, but does not
 * clear promotions first.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment
public class FragmentHostPromosSendShoppingCart
        extends FragmentBase
        implements NavigationShoppingCart {

    @ViewById
    protected View fl_shopping_cart_container_fragment;

    @Bean
    protected Api api;
    @Bean
    protected CustomToast customToast;

    @Bean
    protected ShoppingCart shoppingCart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return appearance.getTemplate().fragmentHostPromosSendShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        EventBus eventBus = EventBus.getDefault();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * With showDialog true, a loading dialog that cannot be cancelled is shown on the current
     * navigation activity and dismissed in the callback before the result is handled. With false,
     * the dialog is created but never shown.
     */
    public void callFetchPromos(final boolean showDialog) {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();

        if (showDialog) {
            dialogFragment.setCancelable(false);
            dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
        }

        api.fetchValidPromotionsForCurrentOrder(new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                if (showDialog) {
                    dialogFragment.dismiss();
                }

                if (!success) {
                    customToast.show(message);
                } else {
                    // The payment method is reset to null before UPDATE is posted, so listeners
                    // rebuild from a cart that has no payment method selected.
                    shoppingCart.setPaymentMethodSelected(null);

                    EventBus.getDefault().post(ShoppingCartActions.UPDATE);

                    // This route goes through goToPromos, which a subclass can override; the
                    // onResume route does not.
                    goToPromosOrSendOrder();
                }
            }
        });
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        if (shoppingCartActions == ShoppingCartActions.NEED_TO_RESET_PROMOS &&
            appearance.getBehaviour().isPromosActive()) {
        }
    }

    private void goToPromosOrSendOrder() {
        // Promos are shown when the behaviour allows them for the order's total promotions and its
        // discount flag; otherwise the order goes straight to sending. Either step takes the
        // container's place, so repeated fetches never stack a step twice.
        if (appearance.getBehaviour().shouldBePromosActive(
                shoppingCart.getOrder().getTotalPromotions(),
                shoppingCart.getOrder().isShowDiscount())) {

            // Promos
            goToPromos();
        } else {
            // Send Order
            replaceFragment(R.id.fl_shopping_cart_container_fragment, FragmentSendShoppingCart.getInstance(this));
        }
    }

    /**
     * Makes the same choice as goToPromosOrSendOrder, but calls replaceFragment directly rather
     * than the overridable navigation methods.
     */
    private void newGoToPromosOrSendOrder() {
        if (appearance.getBehaviour().shouldBePromosActive(
                shoppingCart.getOrder().getTotalPromotions(),
                shoppingCart.getOrder().isShowDiscount())) {

            // Promos
            replaceFragment(R.id.fl_shopping_cart_container_fragment, FragmentPromosShoppingCart.getInstance(this));
        } else {
            // Send Order
            replaceFragment(R.id.fl_shopping_cart_container_fragment, FragmentSendShoppingCart.getInstance(this));
        }
    }

    @Override
    public void back() {
        // This works on the child fragment manager, so it affects only this container's steps;
        // popBackStackImmediate does nothing when that stack is empty.
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void goToPromos() {
        replaceFragment(R.id.fl_shopping_cart_container_fragment, FragmentPromosShoppingCart.getInstance(this));
    }

    @Override
    public void goToSendOrder() {
        // Unlike the other paths, this adds the send step on top of the current one instead of
        // replacing it.
        addFragment(R.id.fl_shopping_cart_container_fragment, FragmentSendShoppingCart.getInstance(this), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first makes each resume start from an order with no promotions, before the
        // fetch decides which ones are valid.
        shoppingCart.clearAllPromotion();

        // No loading dialog is shown here, so the current view stays usable while the request
        // runs.
        api.fetchValidPromotionsForCurrentOrder(new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                if (!success) {
                    customToast.show(message);
                } else {
                    shoppingCart.setPaymentMethodSelected(null);

                    EventBus.getDefault().post(ShoppingCartActions.UPDATE);

                    newGoToPromosOrSendOrder();
                }
            }
        });
    }

    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        // Returns null, so this fragment passes no screen name to Google Analytics.
        return null;
    }

}
