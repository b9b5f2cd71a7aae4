/*
 * Supplies FragmentPromotions with its services, banner adapter, one resource value and its two
 * views, then starts it. In onCreate, init_ runs while this fragment's notifier is current. It
 * registers the fragment as view listener, reads the analytics resource id, assigns the singletons
 * and the adapter, and calls init(). onCreateView stores the template root returned by the parent.
 * onViewCreated notifies, so onViewChanged binds vp_promotions and pi_promotions and runs
 * initViews.
 */
package com.elvotia.apper_street.fragments.promotions;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.BannerPageAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPromotions_
    extends FragmentPromotions
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current for init_ only and then the earlier one is
        // restored, so registration stays scoped to this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView or after onDestroyView, so lookups made then give null views.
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
        contentView_ = null;
        // Both view fields are cleared with the root, so no destroyed view stays reachable until
        // the next onViewChanged.
        vp_promotions = null;
        pi_promotions = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs getActivity() to be non-null, which holds while the fragment is attached during
        // onCreate.
        text_ga_screen_promotions_list = resources_.getInteger(R.integer.text_ga_screen_promotions_list);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        // The adapter is assigned before init() and before any view exists, so initViews can pass
        // it the promotions.
        adapter = BannerPageAdapter_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set contentView_, so the lookups in onViewChanged find the
        // pager and indicator.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vp_promotions = hasViews.internalFindViewById(R.id.vp_promotions);
        pi_promotions = hasViews.internalFindViewById(R.id.pi_promotions);
        // No click targets are wired here; initViews runs once both views are bound.
        initViews();
    }
}
