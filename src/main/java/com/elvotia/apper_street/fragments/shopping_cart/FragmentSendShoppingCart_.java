/*
 * Completes the send-order fragment at run time: it fills text ids, two dimensions and services
 * before the base onCreate runs, binds views once the base class has made them, and routes the
 * back and confirm clicks to the base class. onCreate installs this fragment's own
 * OnViewChangedNotifier while init_ registers the fragment on it. onViewCreated fires that
 * notifier, so onViewChanged looks up views in the stored root and ends with initViews().
 * onDestroyView clears every view reference, and two base methods are replaced by versions that
 * post the base call to the main thread after a fixed delay.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ExtrasInfo_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.services.PayPal_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSendShoppingCart_
    extends FragmentSendShoppingCart
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from the base onCreateView; it is what internalFindViewById searches, and it is
     * null outside the time between onCreateView and onDestroyView.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment: init_ registers the fragment on it, and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current is what lets the registerOnViewChangedListener call in
        // init_ attach to it; the displaced one is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By this point the fields and services set in init_ are ready for the base onCreate.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no root is held, so early or late lookups return null instead of throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored so onViewChanged can search it when onViewCreated fires the notifier.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, the fragment holds no views of a destroyed layout; a new view is
        // bound again through onViewChanged.
        contentView_ = null;
        loyalty_tv = null;
        vg_root = null;
        vg_confirm_order = null;
        vg_root_shopping_cart_send = null;
        vg_back = null;
        ll_recap_container = null;
        ll_extrasInfo = null;
        eov_optionsPaymentMethod = null;
        eov_paymentMethods = null;
        et_observations = null;
        sv_shopping_cart_send = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is used directly, so the fragment must be attached when onCreate runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each text_ field, and no_internet_connection, takes the integer resource of the same
        // name.
        text_payment_method = resources_.getInteger(R.integer.text_payment_method);
        text_select_payment_method = resources_.getInteger(R.integer.text_select_payment_method);
        text_select_option = resources_.getInteger(R.integer.text_select_option);
        text_extra_charge = resources_.getInteger(R.integer.text_extra_charge);
        text_generic_error = resources_.getInteger(R.integer.text_generic_error);
        no_internet_connection = resources_.getInteger(R.integer.no_internet_connection);
        text_establishment_name = resources_.getInteger(R.integer.text_establishment_name);
        text_establishment_address = resources_.getInteger(R.integer.text_establishment_address);
        text_selected_method = resources_.getInteger(R.integer.text_selected_method);
        text_time_order = resources_.getInteger(R.integer.text_time_order);
        text_take_away = resources_.getInteger(R.integer.text_take_away);
        text_delivery = resources_.getInteger(R.integer.text_delivery);
        text_name = resources_.getInteger(R.integer.text_name);
        text_address = resources_.getInteger(R.integer.text_address);
        text_now = resources_.getInteger(R.integer.text_now);
        text_min_order_not_reached = resources_.getInteger(R.integer.text_min_order_not_reached);
        text_ga_screen_sent_order = resources_.getInteger(R.integer.text_ga_screen_sent_order);
        text_postcode = resources_.getInteger(R.integer.text_postcode);
        // getDimension returns pixels for the current screen density, as a float.
        bottomOffset = resources_.getDimension(R.dimen._60dp);
        topMargin = resources_.getDimension(R.dimen._10dp);
        app = ApperApp_.getInstance();
        // Appearance_ hands back one shared instance on the application context, the same one
        // other fragments receive.
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        payPal = PayPal_.getInstance_(getActivity());
        extrasInfo = ExtrasInfo_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        toast = CustomToast_.getInstance_(getActivity());
        cache = GlobalCache_.getInstance_(getActivity());
        // init() runs last, after every dependency above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the base has handled the new view, so the lookups in
        // onViewChanged find the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups give null for ids the layout lacks, so any of these fields may be null
        // afterwards.
        loyalty_tv = hasViews.internalFindViewById(R.id.loyalty_tv);
        vg_root = hasViews.internalFindViewById(R.id.vg_root);
        vg_confirm_order = hasViews.internalFindViewById(R.id.vg_confirm_order);
        vg_root_shopping_cart_send = hasViews.internalFindViewById(R.id.vg_root_shopping_cart_send);
        vg_back = hasViews.internalFindViewById(R.id.vg_back);
        ll_recap_container = hasViews.internalFindViewById(R.id.ll_recap_container);
        ll_extrasInfo = hasViews.internalFindViewById(R.id.ll_extrasInfo);
        eov_optionsPaymentMethod = hasViews.internalFindViewById(R.id.eov_optionsPaymentMethod);
        eov_paymentMethods = hasViews.internalFindViewById(R.id.eov_paymentMethods);
        et_observations = hasViews.internalFindViewById(R.id.et_observations);
        sv_shopping_cart_send = hasViews.internalFindViewById(R.id.sv_shopping_cart_send);
        // Listeners are attached only when the view exists; a missing id leaves the click
        // unhandled without failing.
        if (vg_back!= null) {
            vg_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSendShoppingCart_.this.vg_back();
                }
            });
        }
        if (vg_confirm_order!= null) {
            vg_confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSendShoppingCart_.this.vg_confirm_order();
                }
            });
        }
        // initViews runs after all lookups and listeners are in place.
        initViews();
    }

    @Override
    protected void enableSendOrderButtonIfNecessary() {
        // Posts the base check to the main thread and runs it 100 ms after the call, whichever
        // thread called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentSendShoppingCart_.super.enableSendOrderButtonIfNecessary();
            }
        }, 100L);
    }

    @Override
    protected void showRateThisAppIfNeeded() {
        // Same hand-off with a one-second delay, so the base method runs on the main thread 1000
        // ms after the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentSendShoppingCart_.super.showRateThisAppIfNeeded();
            }
        }, 1000L);
    }
}
