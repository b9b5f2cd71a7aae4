/*
 * Builds and wires FragmentHostShoppingCart. In onCreate it loads the integer resource fields and
 * the shared service instances, and registers itself on its own view-change notifier. Once the
 * view exists, the notifier calls onViewChanged, which looks up each bound view by id in the
 * content view and then runs initViews. View references are dropped in onDestroyView, and the
 * nested builder creates instances carrying an arguments bundle.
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
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.Tutorial_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.elvotia.apper_street.utilities.ui.animations.Animations_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHostShoppingCart_
    extends FragmentHostShoppingCart
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to it. The previous notifier is put
        // back afterwards so any other registration goes where it did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored the content view and after onDestroyView has
        // cleared it.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the superclass is kept so that internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references stops them from holding on to the destroyed view. They are
        // looked up again when onViewChanged runs for the next view.
        contentView_ = null;
        tv_total_price = null;
        tv_total_without_discount = null;
        tv_units = null;
        iv_arrow = null;
        tv_total_without_discount_strikethrough = null;
        vp_fragments = null;
        tab_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity must be non-null here, so the fragment has to be attached before onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These resource integers are text or colour ids that are later resolved through
        // appearance, for example appearance.getTextById(my_order).
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        color_text_id = resources_.getInteger(R.integer.color_text_id);
        text_non_connected_user = resources_.getInteger(R.integer.text_non_connected_user);
        my_order = resources_.getInteger(R.integer.my_order);
        text_confirm = resources_.getInteger(R.integer.text_confirm);
        send_order = resources_.getInteger(R.integer.send_order);
        text_delivery = resources_.getInteger(R.integer.text_delivery);
        text_uds = resources_.getInteger(R.integer.text_uds);
        text_incomplete_address = resources_.getInteger(R.integer.text_incomplete_address);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        animations = Animations_.getInstance_(getActivity());
        establishments = Establishments_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        tutorial = Tutorial_.getInstance_(getActivity());
        // init() runs only after every service field above has been set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the content view is already stored when the lookups in
        // onViewChanged use it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_total_price = hasViews.internalFindViewById(R.id.tv_total_price);
        tv_total_without_discount = hasViews.internalFindViewById(R.id.tv_total_without_discount);
        tv_units = hasViews.internalFindViewById(R.id.tv_units);
        iv_arrow = hasViews.internalFindViewById(R.id.iv_arrow);
        tv_total_without_discount_strikethrough = hasViews.internalFindViewById(R.id.tv_total_without_discount_strikethrough);
        vp_fragments = hasViews.internalFindViewById(R.id.vp_fragments);
        tab_layout = hasViews.internalFindViewById(R.id.tab_layout);
        // initViews runs on every view creation, which is why it checks whether the fragment is
        // already registered on EventBus.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentHostShoppingCart>
    {


        @Override
        public FragmentHostShoppingCart build() {
            FragmentHostShoppingCart_ fragment_ = new FragmentHostShoppingCart_();
            // args is the bundle gathered by the builder, attached before the fragment is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
