/*
 * Subclass that supplies NewFragmentType's colors, services and views and wires its two type
 * buttons. init_, run from onCreate, resolves four colors with ContextCompat, looks up the
 * services and the preselection builder, and calls init. Once the view exists, onViewCreated fires
 * the notifier; onViewChanged then finds ten views, attaches the delivery and take-away click
 * handlers and runs initViews.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public final class NewFragmentType_
    extends NewFragmentType
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier this fragment registers with in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current during init_ and super.onCreate, restoring the previous one
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields first, so the base onCreate sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super, so the view tree is in place when onViewChanged runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups after destruction return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // No Resources object is needed here, since the only resource values are colors, read
        // through ContextCompat.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ContextCompat.getColor returns the resolved color int for the activity, so these fields
        // hold colors, not resource ids.
        black_light_fabrica = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica);
        black_light_fabrica_3 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_3);
        black_light_fabrica_4 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_4);
        black_light_fabrica_5 = ContextCompat.getColor(getActivity(), R.color.black_light_fabrica_5);
        app = ApperApp_.getInstance();
        // Assigned here and again through a FragmentBase cast, so the field as declared on
        // FragmentBase holds the same instance.
        appearance = Appearance_.getInstance_(getActivity());
        ((FragmentBase) this).appearance = appearance;
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        establishmentService = Establishments_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        // Same lookup as in the establishments step, through getInstance_ with the activity.
        newPreselectionOrderBuilder = NewPreselectionOrderBuilder_.getInstance_(getActivity());
        // Last, once every field is assigned.
        init();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id; only the two buttons are checked
        // before use below.
        bt_delivery = hasViews.internalFindViewById(R.id.bt_delivery);
        bt_takeaway = hasViews.internalFindViewById(R.id.bt_takeaway);
        iv_background_delivery = hasViews.internalFindViewById(R.id.iv_background_delivery);
        iv_background_takeaway = hasViews.internalFindViewById(R.id.iv_background_takeaway);
        tv_delivery_title = hasViews.internalFindViewById(R.id.tv_delivery_title);
        tv_takeaway_title = hasViews.internalFindViewById(R.id.tv_takeaway_title);
        tv_delivery_desc = hasViews.internalFindViewById(R.id.tv_delivery_desc);
        tv_takeaway_desc = hasViews.internalFindViewById(R.id.tv_takeaway_desc);
        iv_icon_delivery = hasViews.internalFindViewById(R.id.iv_icon_delivery);
        iv_icon_takeaway = hasViews.internalFindViewById(R.id.iv_icon_takeaway);
        // Delivery taps go to the inherited bt_delivery handler.
        if (bt_delivery!= null) {
            bt_delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFragmentType_.this.bt_delivery();
                }
            });
        }
        // Take-away taps go to the inherited bt_takeaway handler.
        if (bt_takeaway!= null) {
            bt_takeaway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFragmentType_.this.bt_takeaway();
                }
            });
        }
        // Runs last, after all ten views are found and both clicks are wired.
        initViews();
    }
}
