/*
 * Hosts the shopping cart as a three-page pager (edit order, delivery preselection, confirm with
 * promotions) under a summary bar showing unit count, discounted total and, when a discount
 * applies, the undiscounted total. Tab clicks and cart-related events arrive through the default
 * EventBus and are routed to editOrder, goToPreselection or confirmOrder. Moving forward passes
 * through login and address checks that open a dialog leading to the account screen, then slide
 * the pager back to page 0. The view comes from the appearance template, and initViews runs once
 * that view is bound.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.elvotia.apper_street.adapters.GenericFragmentPageAdapter;
import com.elvotia.apper_street.bind_views.views.BindShimmerTextView;
import com.elvotia.apper_street.bind_views.views_group.BindTabLayout;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.Tutorial;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.elvotia.apper_street.utilities.ui.UserActions;
import com.elvotia.apper_street.utilities.ui.animations.Animations;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment
public class FragmentHostShoppingCart extends FragmentBase {
    @ViewById protected BindTabLayout tab_layout;
    @ViewById protected BindViewPager vp_fragments;

    @ViewById protected TextView tv_units;
    @ViewById protected BindShimmerTextView tv_total_price;
    @ViewById protected BindShimmerTextView tv_total_without_discount;
    @ViewById protected View iv_arrow, tv_total_without_discount_strikethrough;

    @Bean protected Animations animations;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Establishments establishments;
    @Bean protected CustomToast customToast;
    @Bean protected Tutorial tutorial;

    @IntegerRes protected int color_background_id;
    @IntegerRes protected int color_text_id;
    @IntegerRes protected int text_non_connected_user;
    @IntegerRes protected int my_order;
    @IntegerRes protected int text_confirm;
    @IntegerRes protected int send_order;
    @IntegerRes protected int text_delivery;
    @IntegerRes protected int text_uds;
    @IntegerRes protected int text_incomplete_address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; the whole layout is supplied by the current
        // appearance template.
        return appearance.getTemplate().fragmentHostShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        // initViews can run again each time the view is recreated, while unregistering waits for
        // onDestroy. The guard stops a second register call, which EventBus rejects with an
        // exception for an already registered subscriber.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        updateViews();

        GenericFragmentPageAdapter adapter = new GenericFragmentPageAdapter(getChildFragmentManager());
        adapter.bindData(Arrays.asList(
                new FragmentEditOrderShoppingCart_(),
                new FragmentPreselectionShoppingCart_(),
                new FragmentHostPromosSendShoppingCart_()
        ));
        adapter.setTitle(Arrays.asList(
                appearance.getTextById(my_order),
                appearance.getTextById(text_delivery),
                appearance.getTextById(text_confirm)
        ));
        vp_fragments.setAdapter(adapter);
        // With swiping disabled, the only ways to change page are tab clicks and the events
        // handled below, so each move goes through its checks.
        vp_fragments.setPagingEnabled(false);
        setUpTabLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setUpTabLayout() {
        tab_layout.setViewPager(vp_fragments);
        tab_layout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Only tab 0 switches the page directly. Tabs 1 and 2 post events that come back
                // to onEvent in this class, so they get the same login, address and order-amount
                // checks as any other sender.
                if (position == 0) {
                    editOrder();
                } else if (position == 1) {
                    EventBus.getDefault().post(ShoppingCartActions.GO_TO_PRESELECTION);
                } else {
                    EventBus.getDefault().post(ShoppingCartActions.GO_TO_CONFIRM_ORDER);
                }
            }
        });

    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // Returning null gives this screen no analytics screen name.
        return null;
    }

    private void updateViews() {
        String uds = appearance.getTextById(text_uds);
        // For example, 3 products with a units text of "uds" shows "3 uds".
        tv_units.setText(shoppingCart.howMuchProducts() + " " + uds);
        tv_total_price.setText(appearance.getFormattedPrice(shoppingCart.getTotalPriceWithDiscounts()));
        tv_total_price.runOneTimeWithScaleUpYoYo();

        // The strikethrough total is shown whenever the applied discount is nonzero. For example,
        // a discounted total of 8.50 with 1.50 applied shows 10.00 crossed out above 8.50.
        if (shoppingCart.getValueDiscountApplied() > 0 || shoppingCart.getValueDiscountApplied() != 0) {
            tv_total_without_discount.setVisibility(View.VISIBLE);
            tv_total_without_discount_strikethrough.setVisibility(View.VISIBLE);
            tv_total_without_discount.setText(appearance.getFormattedPrice(shoppingCart.getTotalPriceWithDiscounts() + shoppingCart.getValueDiscountApplied()));
            tv_total_without_discount.runOneTimeWithScaleUpYoYo();
        } else {
            tv_total_without_discount.setVisibility(View.GONE);
            tv_total_without_discount_strikethrough.setVisibility(View.GONE);
        }
    }

    // region subscribers
    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        if (shoppingCartActions == ShoppingCartActions.UPDATE) {
            updateViews();
        } else if (shoppingCartActions == ShoppingCartActions.HAS_BEEN_SHOW) {
            // Opening the cart may show tutorial 3 and turns the arrow down. Hiding the cart turns
            // it back up.
            tutorial.showTutorialIfNeeded(getActivity(), 3);
            animations.rotateDown(null, iv_arrow);
        } else if (shoppingCartActions == ShoppingCartActions.HAS_BEEN_HIDDEN) {
            animations.rotateUp(iv_arrow);
        } else if (shoppingCartActions == ShoppingCartActions.NEED_TO_RESET_PROMOS) {
            // Promotions are cleared before updateViews so the totals no longer include them.
            shoppingCart.clearAllPromotion();
            updateViews();
        } else if (shoppingCartActions == ShoppingCartActions.GO_TO_CONFIRM_ORDER) {
            confirmOrder();
        } else if (shoppingCartActions == ShoppingCartActions.GO_TO_MY_ORDER) {
            editOrder();
        } else if (shoppingCartActions == ShoppingCartActions.GO_TO_PRESELECTION) {
            goToPreselection();
        }
    }

    @Subscribe
    public void onEvent(UserActions userActions) {
        if (userActions == UserActions.LOGOUT) {
            // The pager returns to page 0 first, then NEED_TO_RESET_PROMOS is posted. This
            // subscriber receives that event itself, which clears promotions and refreshes the
            // totals.
            editOrder();
            EventBus.getDefault().post(ShoppingCartActions.NEED_TO_RESET_PROMOS);
        }
    }
    // endregion

    private void editOrder() {
        vp_fragments.setCurrentItem(0);
    }

    private void goToPreselection() {
        // Two checks run in order. A logged-out user gets the login prompt, and a logged-in user
        // with an incomplete selected address gets the address prompt. In both cases the pager is
        // sent back to page 0. Only a user who passes both checks reaches page 1.
        if (!currentCustomer.isLogged()) {
            goToProfile(appearance.getTextById(text_non_connected_user));
            editOrderWithDelay();
        } else if (currentCustomer.needToCompleteCurrentSelectedAddress()) {
            goToProfile(appearance.getTextById(text_incomplete_address));
            editOrderWithDelay();
        } else {
            vp_fragments.setCurrentItem(1);
        }
    }

    private void editOrderWithDelay() {
        // The pager goes back to page 0 after 500 ms on the tab layout's UI thread rather than at
        // once.
        tab_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp_fragments.setCurrentItem(0);
            }
        }, 500);
    }

    private void confirmOrder() {
        // An empty string means the order amount is enough. Any other text is the message to show,
        // and the order goes no further.
        String isValid = shoppingCart.isCurrentOrderAmountEnough();
        if (!isValid.isEmpty()) {
            customToast.show(isValid);
            return;
        }

        if (!currentCustomer.isLogged()) {
            goToProfile(appearance.getTextById(text_non_connected_user));
            editOrderWithDelay();
        } else if (currentCustomer.needToCompleteCurrentSelectedAddress()) {
            goToProfile(appearance.getTextById(text_incomplete_address));
            editOrderWithDelay();
        } else {
            // If the third page's promos fragment is added, it is taken out of the adapter and
            // asked to fetch promotions before the pager moves to page 2. One not added yet
            // fetches them itself when the pager adds it.
            Fragment currentFragment = ((GenericFragmentPageAdapter) vp_fragments.getAdapter()).getItem(2);
            if (currentFragment != null && currentFragment instanceof FragmentHostPromosSendShoppingCart && currentFragment.isAdded()) {
                ((GenericFragmentPageAdapter) vp_fragments.getAdapter()).removeLastItem();
                ((FragmentHostPromosSendShoppingCart) currentFragment).callFetchPromos(true);
            }

            vp_fragments.setCurrentItem(2);

            // After the move, adapter position 1 is checked as well, and a fetch is requested only
            // if it holds a promos host.
            currentFragment = ((GenericFragmentPageAdapter) vp_fragments.getAdapter()).getItem(1);
            if (currentFragment instanceof FragmentHostPromosSendShoppingCart){
                ((FragmentHostPromosSendShoppingCart) currentFragment).callFetchPromos(true);
            }
        }
    }

    private void goToProfile(String message) {
        // The dialog's negative button does nothing, so cancelling leaves the user on the cart
        // with the pager already reset by editOrderWithDelay.
        final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(message);
        dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override
            public void onClickPositiveButton() {
                // The cart is collapsed before navigating to the account screen.
                EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
                FragmentAccountHost fragmentAccountHost = new FragmentAccountHost_();
                // The flags are read when the button is clicked, not when the dialog opens. An
                // incomplete address asks the account screen to reopen the cart after the address
                // is completed, and a logged-out user with no pending address asks it to reopen
                // the cart after login. A logged-in user with a complete address sets both flags
                // to false.
                fragmentAccountHost.setShowShoppingCartAfterUncompletedAddress(currentCustomer.needToCompleteCurrentSelectedAddress());
                fragmentAccountHost.setShowShoppingCartAfterLogin(!currentCustomer.isLogged() && !currentCustomer.needToCompleteCurrentSelectedAddress());
                app.getCurrentNavigationActivity().goToMyAccount(fragmentAccountHost);
            }

            @Override
            public void onClickNegativeButton() { }

        });
        // "isLogged" is the tag for this dialog in the child fragment manager.
        dialogFragment.show(getChildFragmentManager(), "isLogged");
    }
}
