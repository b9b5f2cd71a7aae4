/*
 * Wires the host fragment at run time: on create it loads the integer resources and shared service
 * instances, and it keeps the created view so views can be looked up by id. Once the view exists
 * it binds the step bar, the pager and the next-step click, and only then calls initViews. The
 * notifier swap in onCreate registers this fragment as its own view-change listener, and
 * onViewCreated later fires it. A nested builder offers a second way to create the fragment, with
 * arguments.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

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
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewFragmentHostPreselectionOrder_
    extends NewFragmentHostPreselectionOrder
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current only while init_ runs, so the listener
        // registration in init_ lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and both bound views stops them being used once the view is gone;
        // onViewChanged sets them again for a new view.
        contentView_ = null;
        svg_steps = null;
        vp_steps = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs in onCreate before super.onCreate, so the resource ids and services are set before
        // any later lifecycle step uses them.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        text_select_where = resources_.getInteger(R.integer.text_select_where);
        text_validation_empty = resources_.getInteger(R.integer.text_validation_empty);
        text_select_when = resources_.getInteger(R.integer.text_select_when);
        text_not_order_now = resources_.getInteger(R.integer.text_not_order_now);
        text_ga_screen_where_when = resources_.getInteger(R.integer.text_ga_screen_where_when);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        apiService = Api_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        banners = Banners_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        newPreselectionOrderBuilder = NewPreselectionOrderBuilder_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment once its view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        svg_steps = hasViews.internalFindViewById(R.id.svg_steps);
        vp_steps = hasViews.internalFindViewById(R.id.vp_steps);
        // The click listener is attached only if the template's layout has this view; without it
        // vg_next_step is not reached from here.
        View view_vg_next_step = hasViews.internalFindViewById(R.id.vg_next_step);
        if (view_vg_next_step!= null) {
            view_vg_next_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vg_next_step();
                }
            });
        }
        // initViews runs last because it uses svg_steps and vp_steps, which are set just above.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewFragmentHostPreselectionOrder>
    {


        @Override
        public NewFragmentHostPreselectionOrder build() {
            NewFragmentHostPreselectionOrder_ fragment_ = new NewFragmentHostPreselectionOrder_();
            // Unlike getInstance, this path passes the builder's arguments and sets no navigation
            // object.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
