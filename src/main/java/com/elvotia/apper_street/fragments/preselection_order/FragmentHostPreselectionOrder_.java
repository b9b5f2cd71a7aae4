/*
 * The concrete subclass of FragmentHostPreselectionOrder that does its wiring. onCreate fills the
 * resource values and the service beans before the parent's onCreate. onViewCreated finds the
 * annotated views, attaches the start-order click and then calls initViews. onDestroyView drops
 * the view references. scrollBottom runs the parent's scroll on the UI thread after 200 ms.
 * FragmentBuilder_ creates this subclass with the builder's arguments.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHostPreselectionOrder_
        extends FragmentHostPreselectionOrder
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registerOnViewChangedListener inside init_
        // registers with it. The previous notifier is put back afterwards so other objects being
        // built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups outside that
        // window give null fields.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the template view so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so a destroyed view hierarchy is not held while the fragment
        // instance lives on.
        contentView_ = null;
        vg_start_order = null;
        vg_arrow_down = null;
        sv_preselection_host = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which onCreate has.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are read before super.onCreate, so the fields are ready for anything the
        // parent runs during creation.
        bottomOffset = resources_.getDimension(R.dimen._150dp);
        scrollY = resources_.getDimension(R.dimen._400dp);
        text_ga_screen_where_when = resources_.getInteger(R.integer.text_ga_screen_where_when);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        // api and apiService are both filled from the same Api_ factory call.
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        apiService = Api_.getInstance_(getActivity());
        banners = Banners_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        // Runs only after every field above has been set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that the content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vg_start_order = hasViews.internalFindViewById(R.id.vg_start_order);
        vg_arrow_down = hasViews.internalFindViewById(R.id.vg_arrow_down);
        sv_preselection_host = hasViews.internalFindViewById(R.id.sv_preselection_host);
        // The click listener is attached only when the layout contains the button.
        if (vg_start_order != null) {
            vg_start_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHostPreselectionOrder_.this.vg_start_order();
                }
            });
        }
        // Called last, so initViews sees every view field already bound.
        initViews();
    }

    @Override
    protected void scrollBottom() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs the parent's scroll body once the 200 ms delay has passed.
                FragmentHostPreselectionOrder_.super.scrollBottom();
            }
        }, 200L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentHostPreselectionOrder> {

        @Override
        public FragmentHostPreselectionOrder build() {
            // Builds the subclass so the wiring above applies, and passes on the builder's
            // arguments.
            FragmentHostPreselectionOrder_ fragment_ = new FragmentHostPreselectionOrder_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
