/*
 * Concrete subclass of the last-orders fragment that fills in the resources, services and views
 * the parent declares by annotation. onCreate installs its own view-change notifier, runs init_ to
 * load resource integers and service instances, then restores the previous notifier. onCreateView
 * keeps the root so internalFindViewById can search it, and onViewCreated triggers onViewChanged,
 * which binds the views, hooks up the order-again click and calls initViews last. onDestroyView
 * drops the view references, and DatesAdapter_ gives the date adapter the same kind of wiring from
 * a Context.
 */
package com.elvotia.apper_street.fragments.customer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.ProductCartLastOrderAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentLastOrders_
        extends FragmentLastOrders
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the registration inside init_ goes to this fragment's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups outside that window
        // find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so destroyed views are not held while the fragment instance
        // lives on.
        contentView_ = null;
        vg_root = null;
        rv_date_last_orders = null;
        rv_products_last_orders = null;
        tv_total = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_add_last_order_warning = resources_.getInteger(R.integer.text_add_last_order_warning);
        text_ga_screen_last_orders = resources_.getInteger(R.integer.text_ga_screen_last_orders);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        adapter = ProductCartLastOrderAdapter_.getInstance_(getActivity());
        // Each getInstance_ call on DatesAdapter_ builds a new adapter, so this fragment gets its
        // own instance.
        datesAdapter = DatesAdapter_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification comes after the superclass call, once contentView_ is set, so the view
        // lookups in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vg_root = hasViews.internalFindViewById(R.id.vg_root);
        rv_date_last_orders = hasViews.internalFindViewById(R.id.rv_date_last_orders);
        rv_products_last_orders = hasViews.internalFindViewById(R.id.rv_products_last_orders);
        tv_total = hasViews.internalFindViewById(R.id.tv_total);
        View view_vg_order_again = hasViews.internalFindViewById(R.id.vg_order_again);
        // If the template layout has no vg_order_again view, no click handler is attached and
        // order-again is unreachable.
        if (view_vg_order_again!= null) {
            view_vg_order_again.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentLastOrders_.this.vg_order_again();
                }

            });
        }
        // initViews runs only after every view field is assigned, since it uses both RecyclerViews
        // and, through the product setup, tv_total.
        initViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_ , FragmentLastOrders>
    {

        @Override
        public FragmentLastOrders build() {
            FragmentLastOrders_ fragment_ = new FragmentLastOrders_();
            // The arguments gathered by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    public static final class DatesAdapter_
            extends FragmentLastOrders.DatesAdapter
    {

        private Context context_;

        private DatesAdapter_(Context context) {
            context_ = context;
            init_();
        }

        public static DatesAdapter_ getInstance_(Context context) {
            // Returns a fresh instance on each call rather than a shared one.
            return new DatesAdapter_(context);
        }

        private void init_() {
            Resources resources_ = context_.getResources();
            color_background_id = resources_.getInteger(R.integer.color_background_id);
            // ContextCompat resolves the color value itself, so white can be passed straight to
            // setTextColor.
            white = ContextCompat.getColor(context_, R.color.white);
            app = ApperApp_.getInstance();
            appearance = Appearance_.getInstance_(context_);
        }

        /**
         * Replaces the context and reloads the resources and services from it.
         */
        public void rebind(Context context) {
            context_ = context;
            init_();
        }

    }

}
