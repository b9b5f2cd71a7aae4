/*
 * Runs the last checkout step of the shopping cart: it shows a recap of the delivery or take-away
 * choice, collects a payment method and one option per extra info, and enables the confirm button
 * once the scroll view reports its bottom. A confirm tap runs checks in a fixed order (payment
 * method, each extra info, delivery minimum, payment surcharge) and then routes through Braintree,
 * Realex, PayPal or a direct send, all of which end in sendOrder. Three fields carry the state
 * between these steps: isPaymentMethodSelected, the isOptionsSelected flags (kept in the order of
 * extrasInfo.getAll()) and the isSended guard. A successful send shows the sent-order dialog, then
 * an optional rate prompt, and finally restarts the app at the preselection activity in a cleared
 * task.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.Gson;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView_;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.dialogs.RateThisAppDialog;
import com.elvotia.apper_street.dialogs.RateThisAppDialog_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Notification;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.ExtrasInfo;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.PayPal;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

@EFragment
public class FragmentSendShoppingCart extends FragmentBase {

    /**
     * One flag per extra info, in the same order as extrasInfo.getAll(). setUpExtrasInfo fills it
     * with false, a selection sets that slot to true, and vg_confirm_order refuses to continue
     * while any slot is false.
     */
    private List<Boolean> isOptionsSelected;
    /**
     * Stays false until the user taps a payment method, because the list is bound with no default
     * selection. Nothing in this class resets it to false.
     */
    private boolean isPaymentMethodSelected;

    @Bean
    protected PayPal payPal;
    @Bean
    protected ExtrasInfo extrasInfo;
    @Bean
    protected ShoppingCart shoppingCart;
    @Bean
    protected CustomToast toast;
    @Bean
    protected com.elvotia.apper_street.utilities.System system;
    @Bean
    protected GlobalCache cache;

    /**
     * Integer resource values injected by field name; they are not shown directly but passed as
     * keys to appearance.getTextById.
     */
    @IntegerRes
    protected int text_payment_method;
    @IntegerRes
    protected int text_select_payment_method;
    @IntegerRes
    protected int text_select_option;
    @IntegerRes
    protected int text_extra_charge;
    @IntegerRes
    protected int text_generic_error;
    @IntegerRes
    protected int no_internet_connection;
    @IntegerRes
    protected int text_establishment_name;
    @IntegerRes
    protected int text_establishment_address;
    @IntegerRes
    protected int text_selected_method;
    @IntegerRes
    protected int text_time_order;
    @IntegerRes
    protected int text_take_away;
    @IntegerRes
    protected int text_delivery;
    @IntegerRes
    protected int text_name;
    @IntegerRes
    protected int text_address;
    @IntegerRes
    protected int text_now;

    @IntegerRes
    protected int text_min_order_not_reached;
    @IntegerRes
    protected int text_ga_screen_sent_order;
    @IntegerRes
    protected int text_postcode;

    @ViewById
    protected BindTextView loyalty_tv;

    @ViewById
    protected View vg_root, vg_confirm_order, vg_root_shopping_cart_send, vg_back;
    @ViewById
    protected ViewGroup ll_recap_container, ll_extrasInfo;
    @ViewById
    protected ExclusiveOptionView eov_optionsPaymentMethod, eov_paymentMethods;
    @ViewById
    protected BindFormEditText et_observations;
    @ViewById
    protected BindScrollView sv_shopping_cart_send;

    /**
     * Distance from the bottom within which the scroll view counts as scrolled to the end; handed
     * to the scroll view through the bottom-reached listener.
     */
    @DimensionRes(R.dimen._60dp)
    protected float bottomOffset;
    /**
     * Top spacing applied to each extra info view after it is added to ll_extrasInfo.
     */
    @DimensionRes(R.dimen._10dp)
    protected float topMargin;

    /**
     * Host that handles going back from this step; it is kept only in this field and not in the
     * fragment arguments.
     */
    private NavigationShoppingCart navigationShoppingCart;
    /**
     * Set before an order request and cleared only on a failed response, so at most one send is in
     * flight and none follows a success.
     */
    private boolean isSended = false;

    /*****************************************
     ************LIFECYCLE********************
     /****************************************/

    public static FragmentSendShoppingCart getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        // Creates the generated subclass so that the annotation processing applies, then stores
        // the callback directly on the instance.
        FragmentSendShoppingCart fragment = new FragmentSendShoppingCart_();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the appearance template instead of the inflater; the @ViewById
        // fields are bound only after this returns, which is why setup happens in initViews.
        return appearance.getTemplate().fragmentSendShoppingCart();
    }

    @AfterViews
    protected void initViews() {
        // Recreated by the system, this fragment lost the callback from getInstance: its host.
        if (navigationShoppingCart == null) navigationShoppingCart = (NavigationShoppingCart) getParentFragment();
        // Registration lasts until onDestroy, which can outlive a recreated view, so initViews
        // checks first; EventBus throws if the same subscriber registers twice.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Loyalty system
        String pointsString = appearance.getTextById(R.integer.points_x_order);
        // Points are the order total truncated to an int and then integer-divided by the loyalty
        // rule; for example, 27.90 with a rule of 5 gives 27 / 5 = 5 points.
        double orderPrice = shoppingCart.getTotalPriceWithDiscounts();
        int price = (int) orderPrice;
        int rule = currentCustomer.getLoyaltyRule();
        int orderPoints = price / rule;
        String points = orderPoints + "";

        // The points number replaces "__" in the text from appearance; when that text is null, the
        // placeholder in the text already set in the layout is replaced instead.
        if (pointsString != null) {
            pointsString = pointsString.replace("__", points);
            loyalty_tv.setText(pointsString);
        } else {
            if (loyalty_tv.getText() != null) {
                pointsString = loyalty_tv.getText().toString().replace("__", points);
                loyalty_tv.setText(pointsString);
            }
        }

        // Setup views
        setUpRecap();
        setUpPaymentMethods();
        setUpExtrasInfo();
        setUpObservations();
        // The alpha doubles as the enabled state of the confirm button: vg_confirm_order ignores
        // taps while it is below 1, and only the bottom-reached listener raises it to 1.
        vg_confirm_order.setAlpha(0.3f);

        // Setup navigation
        Order order = shoppingCart.getOrder();
        // The back button is shown only when the behaviour says the promotions step applies,
        // judged from the order's total promotions and its show-discount flag.
        if (appearance.getBehaviour().shouldBePromosActive(order.getTotalPromotions(), order.isShowDiscount())) {
            vg_back.setVisibility(View.VISIBLE);
        } else {
            vg_back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initViews, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // Other parts of the cart flow post this event to have the recap rebuilt after the
        // delivery or take-away choice changes; other actions are ignored.
        if (shoppingCartActions == ShoppingCartActions.NEED_RECAP_ODER) {
            setUpRecap();
        }
    }

    /*****************************************
     ************PRIVATE**********************
     /****************************************/
    public void setUpRecap() {
        // Until either a delivery address or a take-away establishment exists there is nothing to
        // recap, so the existing rows are left as they are.
        if (shoppingCart.getAddressDelivery() == null && shoppingCart.getEstablishmentTakeAway() == null) {
            return;
        }

        List<Notification> items = new ArrayList<>();
        sv_shopping_cart_send.fullScroll(View.FOCUS_UP);


        // Take-away produces three rows (method, establishment name and address); delivery
        // produces five (method, address name, address, and the associated establishment's name
        // and address). Both are followed by one time row.
        if (shoppingCart.isForTakeAway()) {
            items.add(new Notification(appearance.getTextById(text_selected_method), appearance.getTextById(text_take_away).toUpperCase()));
            items.add(new Notification(appearance.getTextById(text_establishment_name), shoppingCart.getEstablishmentTakeAway().getName().toUpperCase()));
            items.add(new Notification(appearance.getTextById(text_establishment_address), shoppingCart.getEstablishmentTakeAway().getAddress()));
        } else {
            Address address = shoppingCart.getAddressDelivery();
            items.add(new Notification(appearance.getTextById(text_selected_method), appearance.getTextById(text_delivery).toUpperCase()));
            items.add(new Notification(appearance.getTextById(text_name), address.getAddressName()));
            items.add(new Notification(appearance.getTextById(text_address), address.getAddress()));
            items.add(new Notification(appearance.getTextById(text_establishment_name), address.getAssociatedEstablishment().getName()));
            items.add(new Notification(appearance.getTextById(text_establishment_address), address.getAssociatedEstablishment().getAddress()));
        }

        // The time row reads the "now" text when the order is for now and otherwise the cart's
        // formatted date and time.
        String timeOrder = shoppingCart.orderNow() ? appearance.getTextById(text_now) : shoppingCart.getDateTimeFormatted();
        items.add(new Notification(appearance.getTextById(text_time_order), timeOrder));

        // Old rows are removed first so that repeated calls from onEvent replace the recap instead
        // of appending to it; each row is a fresh recapItem view from the template.
        ll_recap_container.removeAllViews();
        for (Notification item : items) {
            View view = appearance.getTemplate().recapItem();
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_description)).setText(item.getMessage());

            ll_recap_container.addView(view);
        }
    }

    private void setUpPaymentMethods() {
        String nameSection = appearance.getTextById(text_payment_method);
        List<String> values = extrasInfo.getPaymentMethodsAsString();
        // With no payment methods both selectors are hidden; isPaymentMethodSelected then stays
        // false, so every confirm tap stops at the select-payment-method dialog.
        if (values.isEmpty()) {
            eov_paymentMethods.setVisibility(View.GONE);
            eov_optionsPaymentMethod.setVisibility(View.GONE);
        } else {
            // -1 selects nothing, so the user has to tap a method before confirm can pass its
            // first check.
            int defaultIndexSelection = -1;

            // Options of a payment method are only shown once a method with options is selected
            eov_optionsPaymentMethod.setVisibility(View.GONE);

            eov_paymentMethods.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
                @Override
                public void onSelected(View v, int position, String nameValue) {
                    isPaymentMethodSelected = true;

                    // The tapped position indexes getPaymentMethods(), which relies on
                    // getPaymentMethodsAsString listing the methods in the same order.
                    Order.ExtraInfo paymentMethod = extrasInfo.getPaymentMethods().get(position);
                    shoppingCart.setPaymentMethodSelected(paymentMethod);
                    // The options row is hidden for a method without options so that options left
                    // over from a previously tapped method do not stay on screen.
                    if (paymentMethod.hasOptions()) {
                        setUpOptionsPaymentMethod(paymentMethod);
                    } else {
                        eov_optionsPaymentMethod.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void setUpOptionsPaymentMethod(Order.ExtraInfo paymentMethod) {
        final List<Order.ExtraInfo.Option> options;

        String nameSection = paymentMethod.getNameAssociatedOptions();
        List<String> values = extrasInfo.getOptionsForPaymentMethodAsString(paymentMethod);
        options = paymentMethod.getOptions();

        // Set first selected
        Order.ExtraInfo.Option selectedOption = paymentMethod.getSelectedOption();
        // The earlier choice (if any) is mapped to its position in options; the option at that
        // position is written back at once, so the method has a selected option even if the user
        // never taps one. Options of payment methods are therefore not tracked in
        // isOptionsSelected.
        int defaultIndexSelection = extrasInfo.getPositionForOptionPaymentMethod(selectedOption, options);
        paymentMethod.setSelectedOption(options.get(defaultIndexSelection));

        eov_optionsPaymentMethod.setVisibility(View.VISIBLE);
        // Each call rebinds this one view with the newly selected method's options, replacing the
        // previous method's values.
        eov_optionsPaymentMethod.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View v, int position, String nameValue) {
                // position indexes options, which must list the options in the same order as the
                // strings from getOptionsForPaymentMethodAsString.
                paymentMethod.setSelectedOption(options.get(position));
            }
        });
    }

    private void setUpExtrasInfo() {
        // A new list is built on each call, with one false flag added per extra info in iteration
        // order.
        isOptionsSelected = new ArrayList<>();
        if (extrasInfo.getAll().isEmpty()) {
            ll_extrasInfo.setVisibility(View.GONE);
        } else {
            int index = 0;
            for (final Order.ExtraInfo extraInfo : extrasInfo.getAll()) {
                isOptionsSelected.add(false);

                // Each extra info gets its own ExclusiveOptionView built at runtime, colored from
                // the template and switched to reversed colors.
                final ExclusiveOptionView optionView = ExclusiveOptionView_.build(getActivity());
                int backgroundColor = appearance.getTemplate()
                        .getBackgroundColorExclusiveOptionForFragmentSendShoppingCart();
                optionView.setBackgroundColor(backgroundColor);
                optionView.setColorReverse();
                String nameSection = extraInfo.getName();
                final List<String> values = extrasInfo.getOptionsForExtraInfoAsString(extraInfo);
                final List<Order.ExtraInfo.Option> options = extraInfo.getOptions();
                // The listener keeps its own copy of the position, because index keeps changing as
                // the loop continues.
                final int indexOptionSelected = index;
                index++;
                int defaultIndexSelection = -1;
                optionView.bindValues(nameSection, values, defaultIndexSelection, new ExclusiveOptionView.ValueListener() {
                    @Override
                    public void onSelected(View v, int position, String nameValue) {
                        // remove(int) takes the slot out by position (not by Boolean value), and
                        // add puts true back at the same position, so the list size and the order
                        // of the other flags stay unchanged.
                        isOptionsSelected.remove(indexOptionSelected);
                        isOptionsSelected.add(indexOptionSelected, true);

                        // The chosen option is stored on the extra info, and then the whole extras
                        // list is handed to the cart on every selection.
                        extraInfo.setSelectedOption(options.get(position));
                        shoppingCart.setExtrasInfo(extrasInfo.getAll());
                    }
                });

                // LinearLayout assigns layout params during addView, so they are read only
                // afterwards; the cast relies on ll_extrasInfo being a LinearLayout. The margin is
                // changed on the params object the view holds and takes effect at the next layout
                // pass.
                ll_extrasInfo.addView(optionView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) optionView.getLayoutParams();
                layoutParams.topMargin = (int) topMargin;
            }
        }
    }

    private void setUpObservations() {
        // Move focus away from the observations field and scroll to the top
        vg_root.requestFocus();
        et_observations.clearFocus();
        sv_shopping_cart_send.fullScroll(View.FOCUS_UP);

        et_observations.setBackgroundEditText(0);
        et_observations.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cart holds the observations text as typed, so nothing needs to be read from
                // the field at confirm time.
                shoppingCart.setObservations(editable.toString());
            }
        });
        // Tapping anywhere on the root background closes the keyboard opened for the observations
        // field.
        vg_root_shopping_cart_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                system.hideKeyboard(et_observations);
            }
        });

        // The confirm button is enabled once the bottom of the scroll is reached
        sv_shopping_cart_send.fullScroll(View.FOCUS_UP);
        sv_shopping_cart_send.setOnBottomReachedListener(new BindScrollView.OnBottomReachedListener() {
            @Override
            public float getBottomOffset() {
                return bottomOffset;
            }

            @Override
            public void onBottomReached() {
                // Alpha is raised to 1 here and nothing lowers it again, so once the bottom has
                // been reached confirm stays enabled for the life of the view.
                vg_confirm_order.setAlpha(1f);
            }
        });
        // Runs the bottom check once without any user scroll, through the delayed method below.
        enableSendOrderButtonIfNecessary();
    }

    /**
     * Posted 100 ms later on the UI thread, after this setup returns, so the bottom check sees the
     * views added above. By then a later fetch of the promotions may have put a new step in this
     * one's place and its views are gone.
     */
    @UiThread(delay = 100)
    protected void enableSendOrderButtonIfNecessary() {
        if (sv_shopping_cart_send != null) {
            sv_shopping_cart_send.executeListenerIfBottomIsReached();
        }
    }

    /*****************************************
     ************CLICKS***********************
     /****************************************/

    @Click
    protected void vg_back() {
        // Going back is left to the host navigation, which picks the previous step.
        navigationShoppingCart.back();
    }

    @Click
    protected void vg_confirm_order() {
        // Taps are ignored while the button is still dimmed, that is before the bottom of the
        // scroll view has been reached.
        if (vg_confirm_order.getAlpha() < 1) {
            return;
        }

        // Checks run in order and each failing check shows a single dialog and returns: payment
        // method, then each extra info, then the delivery minimum, then the surcharge
        // confirmation.
        if (!isPaymentMethodSelected) {
            DialogFragmentSingleChoice fragment = new DialogFragmentSingleChoice_();
            fragment.setMessage(appearance.getTextById(text_select_payment_method));
            fragment.show(getChildFragmentManager(), "tag");
            return;
        }

        int i = 0;
        // i follows the flags in step with extrasInfo.getAll(), so the dialog title names the
        // first extra info still unselected.
        for (boolean isOptionSelected : isOptionsSelected) {
            if (!isOptionSelected) {
                DialogFragmentSingleChoice fragment = new DialogFragmentSingleChoice_();
                fragment.setTitle(extrasInfo.getAll().get(i).getName());
                fragment.setMessage(appearance.getTextById(text_select_option));
                fragment.show(getChildFragmentManager(), "tag");
                return;
            }

            i++;
        }

        /***************************************************************************
         * For Delivery Order
         * Check Min Order not reach
         ***************************************************************************/


        Address address = shoppingCart.getAddressDelivery();
        // The zone is looked up only for a delivery address with an associated establishment,
        // using the address zip code and its zone zip code; in every other case it stays null.
        Establishment establishment = address == null ? null : address.getAssociatedEstablishment();
        Establishment.SupportedZipCode.Zone zone = establishment == null ? null : establishment.getZoneForZipCode(address.getZipCode(), address.getZoneZipCode());

        double orderPrice = shoppingCart.getTotalPriceWithDiscounts();
        // Take-away orders skip the minimum check because of the short-circuit. For delivery the
        // message fills two "__" placeholders in turn: first the order total, then the zone
        // minimum, for example 12.00 then 15.00.
        if (!shoppingCart.isForTakeAway() && !zone.canOrder(orderPrice)) {
            String message = appearance.getTextById(text_min_order_not_reached);
            message = message.replaceFirst("__", appearance.getFormattedPrice(orderPrice));
            message = message.replaceFirst("__", appearance.getFormattedPrice(zone.getMinimumOrder()));

            DialogFragmentSingleChoice fragment = new DialogFragmentSingleChoice_();
            fragment.setMessage(message);
            fragment.show(getChildFragmentManager(), "min_order_not_reached");
            return;
        }

        /***************************************************************************
         * Show alert for extra charges of the selected payment method
         ***************************************************************************/
        String extraCharges = "";
        // A positive surcharge for the selected payment method becomes one line of the form
        // "-<payment method label>: <price>"; a surcharge of zero or less adds nothing.
        double extraChargePaymentMethod = shoppingCart.getExtraChargePaymentMethod();
        if (extraChargePaymentMethod > 0) {
            extraCharges += System.getProperty("line.separator") + "-" + appearance.getTextById(text_payment_method) + ": " + appearance.getFormattedPrice(extraChargePaymentMethod);
        }

        // With no surcharge the confirmation dialog is skipped and payment starts at once.
        if (extraCharges.isEmpty()) {
            handlePaymentMethodIfNeeded();
            return;
        }

        extraCharges += System.getProperty("line.separator");
        String messageExtraCharge = appearance.getTextById(text_extra_charge);
        // Three "__" placeholders are filled in order: the order total, the surcharge lines, and
        // the sum; for example 20.00 and a 1.50 surcharge give 21.50.
        messageExtraCharge = messageExtraCharge.replaceFirst("__", appearance.getFormattedPrice(orderPrice));
        messageExtraCharge = messageExtraCharge.replaceFirst("__", extraCharges);
        messageExtraCharge = messageExtraCharge.replaceFirst("__", appearance.getFormattedPrice((orderPrice + extraChargePaymentMethod)));


        DialogFragmentDoubleChoice fragment = new DialogFragmentDoubleChoice_();
        fragment.setMessage(messageExtraCharge);
        fragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override
            public void onClickPositiveButton() {
                // Payment starts only from the positive button; the negative button just closes
                // the dialog and leaves the user on this screen.
                handlePaymentMethodIfNeeded();
            }

            @Override
            public void onClickNegativeButton() {
            }
        });
        fragment.show(getChildFragmentManager(), "extraCharges");
    }

    private void handlePaymentMethodIfNeeded() {
        // Connectivity is checked before any provider is launched. The selected method is then
        // tested for online payment (Braintree), Realex and PayPal in that order, and a method
        // matching none of them sends the order directly.
        if (!system.isNetworkAvailable()) {
            toast.show(this.no_internet_connection);
        } else if (shoppingCart.getPaymentMethodSelected().isOnlinePayment()) {
            launchBraintreePayment();
        } else if (shoppingCart.getPaymentMethodSelected().isRealex()) {
            launchRealexPayment();
        } else if (shoppingCart.getPaymentMethodSelected().isPayPal()) {
            launchPaypalPayment();
        } else {
            sendOrder();
        }
    }

    private void launchPaypalPayment() {
        // PayPal gets the app's current navigation activity when there is one and otherwise this
        // fragment's activity. In both cases success sends the order, a user cancel does nothing,
        // and an error message is shown as a toast.
        if (app.getCurrentNavigationActivity() != null) {
            payPal.createPayment(new PayPal.Response() {
                @Override
                public void onSuccess() {
                    sendOrder();
                }

                @Override
                public void onCancelUser() {

                }

                @Override
                public void onError(String error) {
                    toast.show(error);
                }
            }, app.getCurrentNavigationActivity());
        } else {
            payPal.createPayment(new PayPal.Response() {
                @Override
                public void onSuccess() {
                    sendOrder();
                }

                @Override
                public void onCancelUser() {

                }

                @Override
                public void onError(String error) {
                    toast.show(error);
                }
            }, getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment results are not handled here; they arrive through the RxActivityResult
        // subscriptions started in the launch methods.
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void launchBraintreePayment() {
        // The drop-in is charged the total with discounts plus final charges, formatted with the
        // app's price formatter; Android Pay and Venmo are turned off and the client token comes
        // from the cache.
        PaymentRequest paymentRequest = new PaymentRequest()
                .disableAndroidPay()
                .disableVenmo()
                .amount(appearance.getFormattedPrice(shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges()))
                .clientToken(cache.getTokenBrainTreePayments());

        RxActivityResult.on(this)
                .startIntent(paymentRequest.getIntent(getActivity()))
                .subscribe(new Action1<Result<FragmentSendShoppingCart>>() {
                    @Override
                    public void call(Result<FragmentSendShoppingCart> result) {
                        Intent data = result.data();
                        switch (result.resultCode()) {
                            case Activity.RESULT_OK:
                                // On success the payment method nonce is stored in the cart before
                                // sendOrder runs.
                                PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                                String nonce = paymentMethodNonce.getNonce();
                                shoppingCart.setNonce(nonce);
                                sendOrder();
                                break;
                            // Braintree drop-in error results
                            case 2:
                            case 3:
                            case 4:
                                // The error arrives as a serialized Throwable; when present its
                                // message is added on a new line under the generic error text.
                                Throwable throwable = (Throwable) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE");
                                String errorDetail = "";
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                    errorDetail = "\n" + throwable.getMessage();
                                }
                                toast.show(appearance.getTextById(text_generic_error) + errorDetail);
                                break;
                            // Any other result code, including a user cancel, leaves the screen
                            // unchanged.
                            default:
                                break;
                        }
                    }
                });
    }

    private void launchRealexPayment() {
        // RealexActivity is configured through its static fields rather than intent extras, so
        // they must all be set before the intent is started, and they remain set afterwards.
        Intent intent = new Intent(getContext(), RealexActivity.class);
        RealexActivity.IS_LIVE = cache.getGlobalPaymentsLive();
        RealexActivity.REQUEST_LANG = app.getResources().getConfiguration().locale.getLanguage();
        RealexActivity.REQUEST_TOKEN = app.getClientId();

        RealexActivity.ERROR_GENERIC = appearance.getTextById(text_generic_error);
        // The final total is written onto the order first so that the serialized order inside the
        // payload carries it.
        final double total = shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges();
        shoppingCart.getOrder().setTotalPriceWithDiscountsPlusFinalCharges(total);
        // The payload combines token, language, action, order and customer; Gson serializes it as
        // a HashMap into the JSON that RealexActivity reads from its static field.
        HashMap<String, Object> payload = new HashMap<String, Object>() {{
            put("token", RealexActivity.REQUEST_TOKEN);
            put("lang", RealexActivity.REQUEST_LANG);
            put("action", ActionApi.SEND_ORDER.toString());
            put("order", shoppingCart.getOrder());
            put("customer", currentCustomer.getCustomer());
        }};
        RealexActivity.REQUEST_ORDER_CONTROLLER_JSON = new Gson().toJson(payload, HashMap.class);

        RxActivityResult.on(this)
                .startIntent(intent)
                .subscribe(new Action1<Result<FragmentSendShoppingCart>>() {
                    @Override
                    public void call(Result<FragmentSendShoppingCart> result) {
                        Intent data = result.data();
                        switch (result.resultCode()) {
                            case Activity.RESULT_OK:
                                // On success the payment page response is sent to the server for
                                // confirmation before the order itself is submitted.
                                String hppResponse = data.getStringExtra("hppResponse");
                                sendRealexConfirmOrderController(hppResponse);
                                break;
                            // RESULT_FIRST_USER marks a failed payment; an empty or missing
                            // error_msg leaves only the generic error text.
                            case Activity.RESULT_FIRST_USER:
                                String errorDetail = data.getStringExtra("error_msg");
                                if (!TextUtils.isEmpty(errorDetail)) {
                                    errorDetail = "\n" + errorDetail;
                                } else {
                                    errorDetail = "";
                                }
                                toast.show(appearance.getTextById(text_generic_error) + errorDetail);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void sendRealexConfirmOrderController(String hhpResponse) {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        // The loading dialog cannot be cancelled by the user and is dismissed in the callback for
        // both outcomes. It goes to the current navigation activity's fragment manager when there
        // is one.
        dialogFragment.setCancelable(false);
        if (app.getCurrentNavigationActivity() != null) {
            dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
        } else {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
        }

        api.sendRealexConfirmOrderController(hhpResponse, new Api.Callback() {
            @Override
            public void onResponse(boolean success, String feedback) {
                dialogFragment.dismiss();

                // A failure is shown and stops the flow; a success continues to send the order.
                if (!success) {
                    toast.show(feedback);
                } else {
                    // The data refresh response is ignored, and sendOrder starts right away
                    // without waiting for it.
                    api.getData(ActionApi.GET_DATA, new Api.Callback() {
                        @Override
                        public void onResponse(boolean success, String feedback) {

                        }
                    });
                    sendOrder();
                }
            }
        });
    }

    private void sendOrder() {
        // Guards against submitting the same order twice, for example from a repeated confirm tap
        // or a second payment callback, and so against a loading dialog nothing would dismiss. The
        // flag is cleared only when the server reports a failure, so after a success this fragment
        // never sends again.
        if (!isSended) {
            // The flag is set before the request so that a second call during the request returns
            // without doing anything.
            isSended = true;
            final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
            dialogFragment.setCancelable(false);
            if (app.getCurrentNavigationActivity() != null) {
                dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
            } else {
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
            }

            api.sendOrder(new Api.Callback() {
                @Override
                public void onResponse(boolean success, String feedback) {
                    dialogFragment.dismiss();

                    if (!success) {
                        // Only a failure clears the flag, so the user can tap confirm again after
                        // reading the error.
                        isSended = false;
                        toast.show(feedback);
                    } else {
                        // Silent call
                        api.getData(ActionApi.GET_DATA, new Api.Callback() {
                            @Override
                            public void onResponse(boolean success, String feedback) {

                            }
                        });

                        DialogFragmentSentOrder fragment = new DialogFragmentSentOrder_();
                        // Closing the sent-order dialog leads to the rate prompt, which in turn
                        // ends at the preselection screen.
                        fragment.setOnDismissListener(new DialogFragmentSentOrder.Listener() {
                            @Override
                            public void onDismiss() {
                                showRateThisAppIfNeeded();

                            }
                        });
                        if (app.getCurrentNavigationActivity() != null) {
                            fragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
                        } else {
                            fragment.show(getActivity().getSupportFragmentManager(), "tag");
                        }
                    }
                }
            });
        }

    }

    /**
     * Runs on the UI thread one second after the sent-order dialog closes.
     */
    @UiThread(delay = 1000)
    protected void showRateThisAppIfNeeded() {
        RateThisAppDialog rateThisAppDialog = new RateThisAppDialog_();
        rateThisAppDialog.setCancelable(false);
        rateThisAppDialog.setCallbackRateDialog(new RateThisAppDialog.CallbackRateDialog() {
            @Override
            public void onDismiss() {
                // Closing the rate dialog and skipping it both end at the preselection screen.
                goToPreselectionOrder();
            }
        });

        // askToRateThisApp decides whether the prompt should appear; when it returns false the app
        // moves on without showing anything.
        if (rateThisAppDialog.askToRateThisApp(getActivity())) {
            if (app.getCurrentNavigationActivity() != null) {
                rateThisAppDialog.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "rateThisApp");
            } else {
                rateThisAppDialog.show(getActivity().getSupportFragmentManager(), "rateThisApp");
            }
        } else {
            goToPreselectionOrder();
        }
    }

    private void goToPreselectionOrder() {
        // NEW_TASK together with CLEAR_TASK starts the preselection activity in a fresh task and
        // removes the existing activities, so back cannot return to the finished cart.
        PreselectionGetDataActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        // Screen name reported to Google Analytics, looked up through the same resource-key scheme
        // as the other texts.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_sent_order);
    }
}
