/*
 * Supplies FragmentProductWithSections with its services, adapters, two resource values and views,
 * then starts it. During onCreate, init_ runs with this fragment's notifier made current, so the
 * fragment registers itself as the view listener. It then reads the integer resources, assigns the
 * singletons and calls init(). onCreateView stores the template root. onViewCreated fires
 * onViewChanged, which looks up the six views, wires the add-to-cart click and then calls
 * initViews. onDestroyView clears the view fields so a new view binds them again.
 */
package com.elvotia.apper_street.fragments.products.product;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.AllergensAdapter_;
import com.elvotia.apper_street.adapters.ProductSectionsAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProductWithSections_
        extends FragmentProductWithSections
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone right after super.onCreate, so only registrations made during this
        // creation reach this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, which happens before onCreateView and after
        // onDestroyView.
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
        // Releasing these references lets the old views be collected; onViewChanged finds them
        // again for the next view.
        contentView_ = null;
        iv_image = null;
        tv_name = null;
        tv_description = null;
        tv_product_price = null;
        rv_sections = null;
        rv_allergens = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource integers are read through the activity, so the fragment must already be
        // attached.
        text_complete_section = resources_.getInteger(R.integer.text_complete_section);
        text_ga_screen_product = resources_.getInteger(R.integer.text_ga_screen_product);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        // The adapters and the cart are taken from getInstance_ with the activity before init(),
        // so they exist when the parent's initViews binds them.
        adapter = ProductSectionsAdapter_.getInstance_(getActivity());
        allergensAdapter = AllergensAdapter_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_image = hasViews.internalFindViewById(R.id.iv_image);
        tv_name = hasViews.internalFindViewById(R.id.tv_name);
        tv_description = hasViews.internalFindViewById(R.id.tv_description);
        tv_product_price = hasViews.internalFindViewById(R.id.tv_product_price);
        rv_sections = hasViews.internalFindViewById(R.id.rv_sections);
        rv_allergens = hasViews.internalFindViewById(R.id.rv_allergens);
        // The click target is held only in a local variable, because vg_add_to_cart is a method of
        // the parent, not a field.
        View view_vg_add_to_cart = hasViews.internalFindViewById(R.id.vg_add_to_cart);
        if (view_vg_add_to_cart!= null) {
            view_vg_add_to_cart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentProductWithSections_.this.vg_add_to_cart();
                }

            });
        }
        // initViews uses tv_name, rv_sections and the other views without null checks. The
        // template's layout therefore needs all of them by the time this runs.
        initViews();
    }
}
