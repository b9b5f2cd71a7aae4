/*
 * Completes the promotions fragment at run time: it fills its text ids and services before the
 * base onCreate runs, binds its views once the base class has made them, and routes three clicks
 * to the base class's handlers. onCreate installs this fragment's own OnViewChangedNotifier while
 * init_ registers the fragment on it. onViewCreated then fires that notifier, so onViewChanged
 * looks up views in the stored root and ends with initViews(). onDestroyView drops every view
 * reference, and two base methods are replaced by versions that post the base call to the main
 * thread.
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
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPromosShoppingCart_
    extends FragmentPromosShoppingCart
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by the base onCreateView; internalFindViewById searches it, and it is
     * null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment: init_ registers the fragment on it, and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the one it
        // displaced, so the registration inside init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the text ids and services are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations elsewhere do not
        // attach to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no root is held, so a lookup made before onCreateView or after
        // onDestroyView returns null rather than throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root so the lookups in onViewChanged, triggered from onViewCreated, have a
        // view to search.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment keeps no destroyed views; if a new view is created, onViewChanged binds
        // these fields again.
        contentView_ = null;
        loyalty_layout = null;
        loyalty_tv = null;
        loyalty_apply_tv = null;
        loyalty_price_tv = null;
        rl_delete = null;
        et_code_promotion = null;
        et_apply_code = null;
        vg_wrapper_promotional_code = null;
        vg_promos_to_apply = null;
        vg_promos_applied = null;
        vg_promos_pending = null;
        vg_root_promos_to_apply = null;
        vg_root_promos_applied = null;
        vg_root_promos_pending = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The fragment must be attached to an activity here, because getActivity() is dereferenced
        // directly.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each text_ field takes the integer resource of the same name.
        text_ga_screen_promotions = resources_.getInteger(R.integer.text_ga_screen_promotions);
        text_generic_error = resources_.getInteger(R.integer.text_generic_error);
        text_have_a_gift = resources_.getInteger(R.integer.text_have_a_gift);
        text_choose_gift = resources_.getInteger(R.integer.text_choose_gift);
        text_no_promos_selected = resources_.getInteger(R.integer.text_no_promos_selected);
        text_accept = resources_.getInteger(R.integer.text_accept);
        text_almost_can_apply_promo = resources_.getInteger(R.integer.text_almost_can_apply_promo);
        text_continue_buying = resources_.getInteger(R.integer.text_continue_buying);
        text_go_to_category = resources_.getInteger(R.integer.text_go_to_category);
        text_not_interested = resources_.getInteger(R.integer.text_not_interested);
        app = ApperApp_.getInstance();
        // Appearance_ hands back one shared instance built on the application context, so every
        // fragment gets the same object.
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        // init() runs last, after every field above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier only after the base has handled the new view, which makes
        // onViewChanged search the root kept by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loyalty_layout = hasViews.internalFindViewById(R.id.loyalty_layout);
        loyalty_tv = hasViews.internalFindViewById(R.id.loyalty_tv);
        loyalty_apply_tv = hasViews.internalFindViewById(R.id.loyalty_apply_tv);
        loyalty_price_tv = hasViews.internalFindViewById(R.id.loyalty_price_tv);
        rl_delete = hasViews.internalFindViewById(R.id.rl_delete);
        et_code_promotion = hasViews.internalFindViewById(R.id.et_code_promotion);
        et_apply_code = hasViews.internalFindViewById(R.id.et_apply_code);
        vg_wrapper_promotional_code = hasViews.internalFindViewById(R.id.vg_wrapper_promotional_code);
        vg_promos_to_apply = hasViews.internalFindViewById(R.id.vg_promos_to_apply);
        vg_promos_applied = hasViews.internalFindViewById(R.id.vg_promos_applied);
        vg_promos_pending = hasViews.internalFindViewById(R.id.vg_promos_pending);
        vg_root_promos_to_apply = hasViews.internalFindViewById(R.id.vg_root_promos_to_apply);
        vg_root_promos_applied = hasViews.internalFindViewById(R.id.vg_root_promos_applied);
        vg_root_promos_pending = hasViews.internalFindViewById(R.id.vg_root_promos_pending);
        // These two views only receive click listeners, so they stay local instead of becoming
        // fields.
        View view_rpv_send_promotional_code = hasViews.internalFindViewById(R.id.rpv_send_promotional_code);
        View view_vg_confirm_order = hasViews.internalFindViewById(R.id.vg_confirm_order);
        // A listener is attached only when the layout has the view; a missing id leaves that click
        // unhandled without failing.
        if (rl_delete!= null) {
            rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPromosShoppingCart_.this.rl_delete();
                }
            });
        }
        if (view_rpv_send_promotional_code!= null) {
            view_rpv_send_promotional_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPromosShoppingCart_.this.rpv_send_promotional_code();
                }
            });
        }
        if (view_vg_confirm_order!= null) {
            view_vg_confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPromosShoppingCart_.this.vg_confirm_order();
                }
            });
        }
        // initViews runs after every lookup and listener, so it sees the fields as bound from the
        // current view.
        initViews();
    }

    @Override
    public void onClickWithDelay() {
        // Posts the base method to the main thread with no delay, so it runs there after the
        // current main-thread work, whichever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentPromosShoppingCart_.super.onClickWithDelay();
            }
        }, 0L);
    }

    @Override
    protected void goToCategoryScreen(final int categoryId) {
        // Same hand-off with a 500 ms delay: categoryId is final so the Runnable can capture it,
        // and the base navigation runs half a second after the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentPromosShoppingCart_.super.goToCategoryScreen(categoryId);
            }
        }, 500L);
    }
}
