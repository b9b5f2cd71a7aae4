/*
 * Wires FragmentWhen. During onCreate it reads five integer resources, fetches the app, toast,
 * service, establishment and shopping-cart instances, and registers with its own notifier. After
 * onViewCreated it looks up the screen's views in contentView_, attaches a click handler to
 * vg_change_date, and calls initViews. contentView_ is the view from the parent's onCreateView and
 * is cleared in onDestroyView.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWhen_
    extends FragmentWhen
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap ensures that the registration in init_ reaches onViewChangedNotifier_. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the parent's onCreate sees every injected field.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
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
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each value is read as an integer from resources, once per onCreate.
        text_not_order_now = resources_.getInteger(R.integer.text_not_order_now);
        text_now = resources_.getInteger(R.integer.text_now);
        text_later = resources_.getInteger(R.integer.text_later);
        text_time_for_take_away = resources_.getInteger(R.integer.text_time_for_take_away);
        text_when_want_order = resources_.getInteger(R.integer.text_when_want_order);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        ((FragmentBase) this).appearance = appearance;
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        // establishmentService and establishments are both filled by the same Establishments_
        // factory call.
        establishmentService = Establishments_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        establishments = Establishments_.getInstance_(getActivity());
        // init runs after every field above is assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged once the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_. A field stays null when the template's layout lacks
        // that id.
        eov_when = hasViews.internalFindViewById(R.id.eov_when);
        vg_aux_info_now = hasViews.internalFindViewById(R.id.vg_aux_info_now);
        tv_now_info = hasViews.internalFindViewById(R.id.tv_now_info);
        et_date = hasViews.internalFindViewById(R.id.et_date);
        vg_date = hasViews.internalFindViewById(R.id.vg_date);
        vg_change_date = hasViews.internalFindViewById(R.id.vg_change_date);
        // vg_change_date is the only view that gets a click handler here, and only when the layout
        // contains it.
        if (vg_change_date!= null) {
            vg_change_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWhen_.this.vg_change_date();
                }
            });
        }
        // initViews runs after every lookup and the handler are in place.
        initViews();
    }
}
