/*
 * Runs the cart's promotions step: three lists of promotions (to apply, applied, pending), a
 * promotional code field and a loyalty points block, all drawn from the ShoppingCart bean. User
 * actions change the cart's state, then callFetchPromos asks the Api for the promotions valid for
 * the current order behind a non-cancelable loading dialog. On success updateViews rebuilds every
 * list from the cart and posts ShoppingCartActions.UPDATE on the EventBus. Confirming the order
 * either moves on through NavigationShoppingCart or first shows a choice dialog when promotions
 * exist but none is applied. The navigation callback must be set, by getInstance or in initViews,
 * before a fetch returns or the order is confirmed.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotionProducts;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotionProducts_;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotions;
import com.elvotia.apper_street.dialogs.DialogFragmentPromotions_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.products.FragmentCategories;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.Promotion;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

@EFragment
public class FragmentPromosShoppingCart extends FragmentBase {

    @ViewById protected LinearLayout loyalty_layout;
    @ViewById protected BindTextView loyalty_tv;
    @ViewById protected BindTextView loyalty_apply_tv;
    @ViewById protected BindTextView loyalty_price_tv;
    @ViewById protected LinearLayout rl_delete;

    @Bean protected ShoppingCart shoppingCart;

    @ViewById protected BindFormEditText et_code_promotion;
    @ViewById protected BindTextView et_apply_code;

    @ViewById protected ViewGroup vg_wrapper_promotional_code;
    @ViewById protected ViewGroup vg_promos_to_apply;
    @ViewById protected ViewGroup vg_promos_applied;
    @ViewById protected ViewGroup vg_promos_pending;
    @ViewById protected ViewGroup vg_root_promos_to_apply;
    @ViewById protected ViewGroup vg_root_promos_applied;
    @ViewById protected ViewGroup vg_root_promos_pending;

    @Bean protected CustomToast customToast;

    /**
     * These hold resource ids, not text: they are resolved through appearance.getTextById or
     * passed straight to the dialog button setters.
     */
    @IntegerRes protected int text_ga_screen_promotions;
    @IntegerRes protected int text_generic_error;
    @IntegerRes protected int text_have_a_gift;
    @IntegerRes protected int text_choose_gift;
    @IntegerRes protected int text_no_promos_selected;
    @IntegerRes protected int text_accept;
    @IntegerRes protected int text_almost_can_apply_promo;
    @IntegerRes protected int text_continue_buying;
    @IntegerRes protected int text_go_to_category;
    @IntegerRes protected int text_not_interested;

    /**
     * Receives goToSendOrder; null until getInstance sets it or initViews takes it from the parent
     * fragment.
     */
    private NavigationShoppingCart navigationShoppingCart;
    /**
     * Set true only after a successful fetch sent with a non-empty code; it keeps the code box
     * visible and turns the send button into a removal action.
     */
    private boolean appliedCode = false;
    /**
     * Mirrors the code field's text through the watcher; callFetchPromos reads it to tell whether
     * a code was sent, so a fetch before any typing clears the order's code.
     */
    private String promoCode = "";

    /**
     * The navigation callback is set here, and confirming or fetching an empty result needs it, so
     * create this fragment through this method. Recreated by the system, it takes its host's.
     */
    public static FragmentPromosShoppingCart getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        FragmentPromosShoppingCart fragment = new FragmentPromosShoppingCart_();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return appearance.getTemplate().fragmentPromosShoppingCart(); }

    @AfterViews
    protected void initViews() {
        // Fallback when the fragment was not built by getInstance; the parent fragment must then
        // implement NavigationShoppingCart or this cast fails.
        if (navigationShoppingCart == null) navigationShoppingCart = (NavigationShoppingCart) getParentFragment();
        String pointsString = appearance.getTextById(R.integer.you_have_x_points);
        String points = currentCustomer.getLoyaltyPoints() + "";
        rl_delete.setVisibility(View.GONE);
        loyalty_price_tv.setText("0,00 €");

        // The template text has "__" where the count goes, so with 120 loyalty points that spot
        // becomes "120"; when appearance returns null, the layout's own text is used as the
        // template instead.
        if (pointsString != null) {
            pointsString = pointsString.replace("__", points);
            loyalty_tv.setText(pointsString);
        }
        else if (loyalty_tv.getText() != null) {
            pointsString = loyalty_tv.getText().toString().replace("__", points);
            loyalty_tv.setText(pointsString);
        }

        String euros = currentCustomer.getLoyaltyDiscount() + " €";
        loyalty_price_tv.setText(euros);


        // Applying points flips both cart flags, redraws the lists from the cart's current state,
        // then refetches; the block is dimmed to 0.6 alpha and made unclickable until the delete
        // row undoes it.
        loyalty_apply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCart.setApplyLoyaltyPoints(true);
                shoppingCart.setRemoveLoyaltyPoints(false);
                setUpPromotionsViews(true);
                callFetchPromos();
                loyalty_layout.setAlpha(0.6f);
                loyalty_apply_tv.setClickable(false);
                rl_delete.setVisibility(View.VISIBLE);

            }
        });

        // Exact inverse of the apply handler: flags swapped, full alpha restored, apply clickable
        // again, and the delete row hidden.
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCart.setApplyLoyaltyPoints(false);
                shoppingCart.setRemoveLoyaltyPoints(true);
                setUpPromotionsViews(true);
                callFetchPromos();
                loyalty_layout.setAlpha(1f);
                loyalty_apply_tv.setClickable(true);
                rl_delete.setVisibility(View.GONE);
            }
        });

        // Both sections start hidden; setUpPromotionsViews(true) below then shows each one only if
        // its cart list is non-empty.
        vg_root_promos_to_apply.setVisibility(View.GONE);
        vg_root_promos_applied.setVisibility(View.GONE);
        vg_wrapper_promotional_code.setVisibility(shoppingCart.getOrder().isShowDiscount() ? View.VISIBLE : View.GONE);
        setUpPromotionsViews(true);
        setEditTextListener();
    }

    /**
     * Clears old rows first so repeated calls never duplicate them, hides the whole section on an
     * empty list, and adds one row per applied promotion with no click handling.
     */
    private void setUpPromosApplied() {
        vg_promos_applied.removeAllViews();
        List<Promotion> promotions = shoppingCart.getAppliedPromotions();

        if (promotions.isEmpty()) {
            vg_root_promos_applied.setVisibility(View.GONE);
        }
        else {
            vg_root_promos_applied.setVisibility(View.VISIBLE);
        }

        for (Promotion promotion : promotions) {
            ViewGroup root = appearance.getTemplate().shoppingCartPromoItemApplied();
            ImageView iv_image = root.findViewById(R.id.iv_image);
            TextView tv_title = root.findViewById(R.id.tv_title);
            tv_title.setText(promotion.getName());
            String url = promotion.getUrlImage();
            // Rows without an image URL hide the ImageView; otherwise Picasso's fit() scales the
            // download to the view's measured size and centerCrop fills it.
            iv_image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(app)
                        .load(url)
                        .fit()
                        .centerCrop()
                        .into(iv_image);
            }
            vg_promos_applied.addView(root);
        }
    }

    /**
     * Same row building as the applied list, but each row is clickable and leads to applying its
     * promotion.
     */
    private void setUpPromos() {
        vg_promos_to_apply.removeAllViews();
        final List<Promotion> promotions = shoppingCart.getPromotionsToApply();

        if (promotions.isEmpty()) {
            vg_root_promos_to_apply.setVisibility(View.GONE);
        }
        else {
            vg_root_promos_to_apply.setVisibility(View.VISIBLE);
        }

        for (final Promotion promotion : promotions) {
            ViewGroup root = appearance.getTemplate().shoppingCartPromoItem();
            View vg_root = root.findViewById(R.id.vg_root);
            ImageView iv_image = root.findViewById(R.id.iv_image);
            TextView tv_title = root.findViewById(R.id.tv_title);
            tv_title.setText(promotion.getName());
            String url = promotion.getUrlImage();
            iv_image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(url)) {
                Picasso.with(app)
                        .load(url)
                        .fit()
                        .centerCrop()
                        .into(iv_image);
            }

            {
                vg_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //if promotion has products to choose. Open dialog to choose product

                        if (promotion.hasProductsToChoose()) {
                            showDialogToChooseProducts(promotion);
                        }

                        //if not, set promotion to apply
                        else {
                            // Marking the promotion applied only changes the cart; the redraw and
                            // refetch run on a later main-thread pass through onClickWithDelay.
                            shoppingCart.addPromotionAsApplied(promotion);
                            onClickWithDelay();
                        }
                    }
                });
            }
            vg_promos_to_apply.addView(root);
        }
    }

    /**
     * Pending rows cannot be applied here; tapping one only informs the user about it.
     */
    private void setUpPendingPromos() {
        vg_promos_pending.removeAllViews();
        List<Promotion> promotions = shoppingCart.getPromotionsPending();

        if (promotions.isEmpty()) {
            vg_root_promos_pending.setVisibility(View.GONE);
        } else {
            vg_root_promos_pending.setVisibility(View.VISIBLE);
        }

        for (final Promotion promotion : promotions) {
            ViewGroup root = appearance.getTemplate().shoppingCartPromoItem();
            View vg_root = root.findViewById(R.id.vg_root);
            ImageView iv_image = root.findViewById(R.id.iv_image);
            TextView tv_title = root.findViewById(R.id.tv_title);
            tv_title.setText(promotion.getName());
            String url = promotion.getUrlImage();
            iv_image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(url)) {
                Picasso.with(app)
                        .load(url)
                        .fit()
                        .centerCrop()
                        .into(iv_image);
            }

            vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single Banner is built from the promotion's name, message and image so the
                    // promotions dialog can show it as a one-item list.
                    Banner banner = new Banner();
                    banner.setTitle(promotion.getName());
                    banner.setDescription(promotion.getMessage());
                    banner.setImageUrl(promotion.getUrlImage());

                    DialogFragmentPromotions dialogFragment = new DialogFragmentPromotions_();
                    dialogFragment.setPromotions(Arrays.asList(banner));
                    dialogFragment.setCancelable(true);
                    dialogFragment.show(getChildFragmentManager(), "tag");
                }
            });
            vg_promos_pending.addView(root);
        }
    }

    /**
     * The product chooser is shown on the current activity's fragment manager, unlike the pending
     * and confirmation dialogs, which use this fragment's child manager.
     */
    private void showDialogToChooseProducts(final Promotion promotion) {
        final DialogFragmentPromotionProducts dialogFragment = new DialogFragmentPromotionProducts_();
        dialogFragment.bind(promotion, new DialogFragmentPromotionProducts.Listener() {
            @Override
            public void onSelectionDone() {
                // Once the user finishes choosing, the promotion is applied in the cart, the
                // refresh is queued and the chooser is closed.
                shoppingCart.addPromotionAsApplied(promotion);
                onClickWithDelay();
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * AndroidAnnotations posts this to the UI thread's handler, so the refresh runs after the
     * current click or dialog callback has returned rather than inside it.
     */
    @UiThread(delay = 0)
    public void onClickWithDelay() {
        setUpPromotionsViewsAndFetchPromos();
    }

    /**
     * INVISIBLE keeps the two lists' space in the layout while a fetch runs, so the screen does
     * not jump; updateViews or a failed fetch makes them VISIBLE again.
     */
    private void setUpPromotionsViews(boolean updateViews) {
        vg_promos_pending.setVisibility(View.INVISIBLE);
        vg_promos_to_apply.setVisibility(View.INVISIBLE);
        et_code_promotion.setBackgroundEditText(0);
        et_code_promotion.enableFloatingLabel(false);

        if (updateViews) {
            updateViews();
        }
    }

    /**
     * Passing false skips the redraw because the fetch response redraws from fresh data.
     */
    private void setUpPromotionsViewsAndFetchPromos() {
        setUpPromotionsViews(false);
        callFetchPromos();
    }

    /**
     * Rebuilds all three lists from the cart, then posts UPDATE so other EventBus subscribers can
     * refresh their cart views.
     */
    private void updateViews() {
        setUpPromos();
        setUpPromosApplied();
        setUpPendingPromos();
        // The code box shows when a code was applied even if the order no longer offers discounts;
        // for example appliedCode false with isShowDiscount true still shows it.
        vg_wrapper_promotional_code.setVisibility(appliedCode || shoppingCart.getOrder().isShowDiscount() ? View.VISIBLE : View.GONE);
        vg_promos_pending.setVisibility(View.VISIBLE);
        vg_promos_to_apply.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(ShoppingCartActions.UPDATE);
    }

    /**
     * The loading dialog cannot be cancelled and is dismissed first thing in the callback, on
     * failure and on success alike.
     */
    private void callFetchPromos() {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        api.fetchValidPromotionsForCurrentOrder(new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                dialogFragment.dismiss();
                if (!success) {
                    customToast.show(message);
                    // The lists hidden for the fetch are shown again as they were.
                    vg_promos_pending.setVisibility(View.VISIBLE);
                    vg_promos_to_apply.setVisibility(View.VISIBLE);
                }
                else {
                    // Every successful fetch clears the chosen payment method.
                    shoppingCart.setPaymentMethodSelected(null);

                    // An empty field means no code: the order's code is cleared and appliedCode
                    // reset. A non-empty one is treated as accepted, and the server message is
                    // shown.
                    if (promoCode.isEmpty()) {
                        appliedCode = false;
                        shoppingCart.getOrder().setPromotionalCode("");
                        et_apply_code.setText(appearance.getTextById(221));
                    }
                    else {
                        customToast.show(message);
                        appliedCode = true;
                        et_apply_code.setText(appearance.getTextById(10));
                    }

                    // The lists are only redrawn after a successful response.
                    updateViews();

                    // When the response leaves nothing to show on this screen (no discount box,
                    // all three lists empty, no code applied), the user is sent straight on to the
                    // order.
                    if (!shoppingCart.getOrder().isShowDiscount() && shoppingCart.getAppliedPromotions().size() == 0 && shoppingCart.getPromotionsPending().size() == 0 && shoppingCart.getPromotionsToApply().size() == 0 && !appliedCode) {
                        navigationShoppingCart.goToSendOrder();
                    }
                }
            }
        });
    }

    private void setEditTextListener() {
        et_code_promotion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String promotionalCode = editable.toString();
                promoCode = promotionalCode;
                // Only non-empty text reaches the cart, so clearing the field by hand keeps the
                // previous code in the cart; the next fetch still sees promoCode empty and clears
                // the order's code.
                if (!promotionalCode.isEmpty()) {
                    shoppingCart.setPromotionalCode(promotionalCode);
                }
            }
        });
    }

    @Click
    protected void rl_delete() {
        // Drops every promotion from the cart, then hides the lists and refetches.
        shoppingCart.clearAllPromotion();
        setUpPromotionsViewsAndFetchPromos();
    }

    @Click
    protected void rpv_send_promotional_code() {
        // With a code already applied the button removes it: the field and the cart's code are
        // cleared, so the following fetch sees an empty promoCode and resets appliedCode.
        if (appliedCode) {
            et_code_promotion.setText("");
            shoppingCart.setPromotionalCode("");
        }
        setUpPromotionsViewsAndFetchPromos();
    }

    @Click
    protected void vg_confirm_order() {

        //show a dialog if there are promotions to apply or pending and none applied
        if ((shoppingCart.getOrder().getPromotionsToApply().size() > 0 || shoppingCart.getOrder().getPendingPromotions().size() > 0) && shoppingCart.getOrder().getAppliedPromotions().size() == 0) {

            // Pending promotions take priority, and only the first one is offered.
            if (shoppingCart.getOrder().getPendingPromotions().size() > 0) {
                final Promotion promotion = shoppingCart.getOrder().getPendingPromotions().get(0);
                final String typeId = promotion.getType_id();

                final DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
                fragment.setTitle(appearance.getTextById(text_almost_can_apply_promo));
                fragment.setMessage(promotion.getMessage());
                // The positive label depends on whether the promotion carries a type id: with "12"
                // the button reads "go to category" and opens category 12, while an empty id gives
                // "continue buying" and category 0.
                fragment.setTextPositiveButton(TextUtils.isEmpty(typeId) ? text_continue_buying : text_go_to_category);
                fragment.setTextNegativeButton(text_not_interested);
                fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        // GO_TO_MY_ORDER is posted before the navigation, which goToCategoryScreen
                        // defers by 500 ms.
                        EventBus.getDefault().post(ShoppingCartActions.GO_TO_MY_ORDER);
                        int categoryId = TextUtils.isEmpty(typeId) ? 0 : Integer.parseInt(typeId);
                        goToCategoryScreen(categoryId);
                    }

                    @Override
                    public void onClickNegativeButton() {
                        navigationShoppingCart.goToSendOrder();
                    }
                });
                fragment.show(getChildFragmentManager(), "tag");
            } else  if (shoppingCart.getOrder().getPromotionsToApply().size() > 0 && shoppingCart.getOrder().getPromotionsToApply().get(0).hasProductsToChoose()) {

                final DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
                fragment.setMessage(appearance.getTextById(text_have_a_gift));
                fragment.setTextPositiveButton(text_choose_gift);
                fragment.setTextNegativeButton(text_not_interested);
                fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        Promotion promotion = shoppingCart.getOrder().getPromotionsToApply().get(0);
                        showDialogToChooseProducts(promotion);
                    }

                    @Override
                    public void onClickNegativeButton() {
                        navigationShoppingCart.goToSendOrder();
                    }
                });
                fragment.show(getChildFragmentManager(), "tag");

            } else {
                final DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
                fragment.setMessage(appearance.getTextById(text_no_promos_selected));
                fragment.setTextPositiveButton(text_accept);
                fragment.setTextNegativeButton(text_not_interested);
                fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                    @Override
                    public void onClickPositiveButton() {
                        return;
                    }

                    @Override
                    public void onClickNegativeButton() {
                        navigationShoppingCart.goToSendOrder();
                    }
                });
                fragment.show(getChildFragmentManager(), "tag");
            }
        } else {
            // Nothing is available, or something is already applied, so the order proceeds without
            // a dialog.
            navigationShoppingCart.goToSendOrder();
        }
    }

    /**
     * Runs on the UI thread 500 ms after the call. It replaces the screen with category 0, clears
     * the customer's free-meat flag, then stacks the target category on top, so with categoryId 0
     * both screens show category 0.
     */
    @UiThread(delay = 500)
    protected void goToCategoryScreen(int categoryId) {
        FragmentCategories fragmentCategoriesAll = new FragmentCategories_();
        fragmentCategoriesAll.setCategoryId(0, true);
        app.getCurrentNavigationActivity().replaceFragment(fragmentCategoriesAll);
        currentCustomer.setIsFreeMeatActive(false);
        FragmentCategories fragmentCategories = new FragmentCategories_();
        fragmentCategories.setCategoryId(categoryId, true);
        app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
        EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() { return appearance.getTextGoogleAnalyticsById(text_ga_screen_promotions); }
}
