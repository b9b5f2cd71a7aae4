/*
 * Builds one cart line for a single product from the user's section choices and keeps its shown
 * price current. initViews resets the shared multiplier and creates a fresh ProductCart for the
 * product given to setProduct. It applies the multipliers of values already selected, fills the
 * header and allergen list, and binds the sections adapter with this fragment and the line. The
 * public add…SectionValueToProductCart methods change the line and refresh the price.
 * vg_add_to_cart either reports the first required section left incomplete or hands the line to
 * the shopping cart and closes the screen.
 */
package com.elvotia.apper_street.fragments.products.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotia.apper_street.adapters.AllergensAdapter;
import com.elvotia.apper_street.adapters.ProductSectionsAdapter;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Allergen;
import com.elvotia.apper_street.models.Creation;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.ShoppingCart;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * One product with its sections: the choices build a new cart line whose price follows them, and
 * the line goes to the cart once every section with required units is complete.
 */
@EFragment
public class FragmentProductWithSections extends FragmentBase {

    @ViewById protected ImageView iv_image;
    @ViewById protected TextView tv_name;
    @ViewById protected TextView tv_description;
    @ViewById protected TextView tv_product_price;
    @ViewById protected RecyclerView rv_sections;
    @ViewById protected RecyclerView rv_allergens;

    @Bean protected ProductSectionsAdapter adapter;
    @Bean protected AllergensAdapter<Allergen> allergensAdapter;
    @Bean protected ShoppingCart shoppingCart;

    @IntegerRes protected int text_complete_section;
    @IntegerRes protected int text_ga_screen_product;

    /**
     * Must be set through setProduct before the view is created, because initViews dereferences it
     * without a check.
     */
    private Product product;
    /**
     * Recreated on every initViews, so choices made before the view is rebuilt are not carried
     * over.
     */
    private ProductCart productCart;

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the current appearance template; inflater and container are not
        // used.
        return appearance.getTemplate().fragmentProductWithSections();
    }

    @AfterViews protected void initViews() {
        // The multiplier is shared by all products: it starts at 1, or at the one of a default choice.
        Product.resetMultiplier();
        productCart = new ProductCart();
        productCart.setProduct(product);
        // Only values that have a multiplier and ask for it to be applied feed the shared
        // multiplier. Each such value is passed to updateMultiplierValue in list order.
        for (ProductCart.SelectedValueSection selected : productCart.getSelectedValueSections()) {
            Product.Section.Value value = selected.getValue();
            if (value.getMultiplier() != null && value.getApplyMultiplier()) Product.updateMultiplierValue(value.getMultiplier());
        }

        tv_name.setText(product.getName());
        tv_description.setText(product.getDescription());
        String imageURL = product.getMainImageURL();
        // A null or empty URL hides the image view, and Picasso is not called for it.
        iv_image.setVisibility(TextUtils.isEmpty(imageURL) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageURL)) Picasso.with(app).load(imageURL).fit().centerCrop().into(iv_image);

        // The allergen list is filled whether or not it is shown, so switching the behaviour flag
        // needs no other change here.
        rv_allergens.setVisibility(appearance.getBehaviour().isAllergensActive() ? View.VISIBLE : View.GONE);
        rv_allergens.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_allergens.setAdapter(allergensAdapter.init(product.getAllergens()));

        // The adapter gets this fragment and the same ProductCart before the listener is set, so
        // both edit and read one line.
        adapter.init(this, productCart);
        adapter.setExclusiveListener(new ProductSectionsAdapter.ExclusiveListener() {
            @Override
            public void onItemSelected(int idSection, Product.Section.Value value) {
                // Other values may take their extra from this choice.
                productCart.resetPriceExtraCalculated(idSection, value);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMultiplierSelected() {
                // A multiplier change clears every computed extra rather than one section's, and
                // the price is refreshed because the multiplier changes it. onItemSelected leaves
                // the price to the add methods.
                productCart.resetPriceExtraCalculated();
                adapter.notifyDataSetChanged();
                updatePrice();
            }
        });
        rv_sections.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_sections.setAdapter(adapter);
        // Shows the starting price, which already includes default selections and the multiplier.
        updatePrice();
    }

    private void updatePrice() {
        // The total for all units is formatted by appearance, so currency style follows the active
        // appearance.
        tv_product_price.setText(appearance.getFormattedPrice(productCart.getPriceAllUnits()));
    }

    public void addExclusiveSectionValueToProductCart(Product.Section section, Product.Section.Value value) {
        // Clearing the section first keeps at most one value in an exclusive section, always with
        // quantity 1.
        productCart.removeAllSelectedValuesForOneSection(section.getId());
        productCart.addSelectedValueToSection(section.getId(), value, 1);
        updatePrice();
    }

    public void addInclusiveSectionValueToProductCart(Product.Section section, Product.Section.Value value, boolean checked) {
        // Unchecking passes quantity 0 instead of removing the value; how 0 is treated is decided
        // inside ProductCart.
        productCart.addSelectedValueToSection(section.getId(), value, checked ? 1 : 0);
        updatePrice();
    }

    public void addNumericSectionValueToProductCart(Product.Section section, Product.Section.Value value, int quantity) {
        // The quantity is passed through unchanged, and the price is recomputed after each change.
        productCart.addSelectedValueToSection(section.getId(), value, quantity);
        updatePrice();
    }

    public void addCreation(String name) {
        // A null list from the customer is replaced by a new one. setCreations is always called,
        // so the new creation is stored in both cases.
        List<Creation> creations = currentCustomer.getCreations() == null ? new ArrayList<Creation>() : currentCustomer.getCreations();
        creations.add(new Creation(name, productCart));
        currentCustomer.setCreations(creations);
    }

    @Click protected void vg_add_to_cart() {
        // Returns null when every section with required units has a selection; otherwise the first
        // one found.
        Product.Section section = productCart.getSectionWithRequiredUnitsWithoutSelect();
        if (section != null) {
            DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
            // The message is the configured text, a space, and the section name, for example
            // "Choose Sauce".
            dialogFragment.setMessage(appearance.getTextById(text_complete_section) + " " + section.getName());
            dialogFragment.show(getChildFragmentManager(), "tag");
            // Nothing is added, and the screen stays open so the user can finish the section.
            return;
        }
        // The line now belongs to the cart, so this screen closes rather than keep changing it.
        shoppingCart.addProductWithSectionsAsProductCart(productCart);
        getFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_product);
    }
}
