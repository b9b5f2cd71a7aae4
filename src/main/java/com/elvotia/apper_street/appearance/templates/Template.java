/*
 * Turns layout resources into views for the app's screens and list rows, and answers the fixed
 * look choices that screens ask for: colour ids, toolbar icons, whether a title colour is
 * reversed, and font file names. Every view method inflates a fresh view from the context this
 * template was built with. Nothing is cached, so each call gives a separate view tree. Banner
 * views differ only in that the banner's image starts loading into them before they are returned.
 */
package com.elvotia.apper_street.appearance.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.models.Banner;
import com.squareup.picasso.Picasso;

/**
 * Builds each screen's view from its layout in res/layout, one method per layout, and names the
 * colour ids, toolbar icons and font files that the screens use.
 */
public class Template {

    /**
     * Used both for inflation and for Picasso, and held for as long as the template lives.
     */
    private final Context context;

    /**
     * The inflated views take this context's theme, because LayoutInflater.from uses it.
     */
    public Template(Context context) {
        this.context = context;
    }

    /**
     * Inflates with a null root, so the layout's own root layout_ attributes get no LayoutParams
     * and the view is attached to nothing. Callers that put the view into a parent must set params
     * themselves, as the cart adapters do with RecyclerView params.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public View fragmentLastOrders() {
        return inflate(R.layout.fragment_last_orders);
    }

    public View dateItem() {
        return inflate(R.layout.date_item);
    }

    public View fragmentHostMapEstablishment() {
        return inflate(R.layout.fragment_host_map_establishment);
    }

    public View fragmentAddress() {
        return inflate(R.layout.fragment_address);
    }

    public View fragmentUpdateProfile() {
        return inflate(R.layout.fragment_update_profile);
    }

    public View fragmentAccountHost() {
        return inflate(R.layout.fragment_account_host);
    }

    public View fragmentProfile() {
        return inflate(R.layout.fragment_profile);
    }

    public View fragmentChangePassword() {
        return inflate(R.layout.fragment_change_password);
    }

    public View preselectionOrderHostFragment() {
        return inflate(R.layout.preselection_order_host_fragment);
    }

    public View preselectionOrderWhenFragment() {
        return inflate(R.layout.preselection_order_when_fragment);
    }

    public View newPreselectionOrderHostFragment() {
        return inflate(R.layout.new_preselection_order_host_fragment);
    }

    public View newPreselectionOrderTypeFragment() {
        return inflate(R.layout.new_preselection_order_type_fragment);
    }

    public View fragmentZipCode() {
        return inflate(R.layout.fragment_zip_code);
    }

    public View fragmentWhere() {
        return inflate(R.layout.fragment_where);
    }

    public View newFragmentEstablishmentsZipCode() {
        return inflate(R.layout.new_fragment_establishments_zip_code);
    }

    public View newFragmentWhen() {
        return inflate(R.layout.new_fragment_when);
    }

    public View fragmentEditOrderShoppingCart() {
        return inflate(R.layout.fragment_edit_order_shopping_cart);
    }

    public View fragmentHostShoppingCart() {
        return inflate(R.layout.fragment_host_shopping_cart);
    }

    public View fragmentHostPromosSendShoppingCart() {
        return inflate(R.layout.fragment_host_promos_send_shopping_cart);
    }

    public View fragmentPreselectionShoppingCart() {
        return inflate(R.layout.fragment_preselection_shopping_cart);
    }

    public View fragmentPromosShoppingCart() {
        return inflate(R.layout.fragment_promos_shopping_cart);
    }

    /**
     * The cast throws ClassCastException if the layout's root is not a ViewGroup; the same holds
     * for the applied-promo item below.
     */
    public ViewGroup shoppingCartPromoItem() {
        return (ViewGroup) inflate(R.layout.shopping_cart_promo_item);
    }

    public ViewGroup shoppingCartPromoItemApplied() {
        return (ViewGroup) inflate(R.layout.shopping_cart_promo_item_applied);
    }

    /**
     * The cart row. Besides the four text ids of a past-order row, it needs vg_plus, vg_minus and
     * vg_remove, which the cart's holder looks up.
     */
    public View productCartItem() {
        return inflate(R.layout.product_cart_item);
    }

    public View fragmentSendShoppingCart() {
        return inflate(R.layout.fragment_send_shopping_cart);
    }

    public View recapItem() {
        return inflate(R.layout.recap_item);
    }

    public View allergenItem() {
        return inflate(R.layout.allergen_item);
    }

    public View allergenHeader() {
        return inflate(R.layout.allergen_header);
    }

    /**
     * The adapter fills the texts; the banner's image is loaded here.
     */
    public View bannerItem(Banner banner) {
        return withImage(inflate(R.layout.banner_item), banner);
    }

    /**
     * Works like bindingItem with another layout, and that layout also needs an ImageView with the
     * id iv_image.
     */
    public View photophobicBannerItem(Banner banner) {
        return withImage(inflate(R.layout.photophobic_banner_item), banner);
    }

    /**
     * Picasso loads asynchronously, so the view is returned before its image appears. The lookup
     * must find an ImageView under iv_image, or the cast or the load into it fails.
     */
    private View withImage(View view, Banner banner) {
        Picasso.with(context).load(banner.getImageUrl()).into((ImageView) view.findViewById(R.id.iv_image));
        return view;
    }

    public View fragmentRecipes() {
        return inflate(R.layout.fragment_recipes);
    }

    /**
     * The read-only row of a past order. Its root must hold tv_name, tv_values, tv_units and
     * tv_price, which the order adapter's holder looks up.
     */
    public View productCartLastOrderItem() {
        return inflate(R.layout.product_cart_last_order_item);
    }

    public View fragmentEstablishments() {
        return inflate(R.layout.fragment_establishments);
    }

    public View establishmentItem() {
        return inflate(R.layout.establishment_item);
    }

    public View fragmentPromotions() {
        return inflate(R.layout.fragment_promotions);
    }

    public View fragmentDictionary() {
        return inflate(R.layout.fragment_dictionary);
    }

    public View dictionaryLetterItem() {
        return inflate(R.layout.dictionary_letter_item);
    }

    public View dictionaryEntryItem() {
        return inflate(R.layout.dictionary_entry_item);
    }

    public View fragmentNoRecords() {
        return inflate(R.layout.fragment_no_records);
    }

    public View fragmentCategories() {
        return inflate(R.layout.fragment_categories);
    }

    public View categoryItem() {
        return inflate(R.layout.category_item);
    }

    public View fragmentProducts() {
        return inflate(R.layout.fragment_products);
    }

    public View productItem() {
        return inflate(R.layout.product_item);
    }

    public View fragmentProductWithSections() {
        return inflate(R.layout.fragment_product_with_sections);
    }

    /**
     * Ids into the shop's colour list: 5 is the selected option background, 6 the non-selected
     * one, 1 the light background.
     */
    public int getIdColorSelectedValueExclusiveSection() {
        return 5;
    }

    public int getIdColorNonSelectedValueExclusiveSection() {
        return 6;
    }

    /**
     * Also an id into the colour list, not a colour value, so callers resolve it through the
     * appearance's colour lookup as they do ids 5 and 6.
     */
    public int getBackgroundColorExclusiveOptionForFragmentSendShoppingCart() {
        return 1;
    }

    /**
     * Drawable resource ids, not colour ids, for use as toolbar icons.
     */
    public int getResourceToolbarAddAddress() {
        return R.drawable.ic_toolbar_add_address;
    }

    public int getResourceToolbarLogout() {
        return R.drawable.ic_toolbar_logout;
    }

    /**
     * A constant: every caller gets false on every call, so the exclusive section's title colours
     * are never reversed.
     */
    public boolean isColorReverseTitleExclusiveSectionOnProductAdapter() {
        return false;
    }

    /**
     * File names under assets/fonts.
     */
    public String fontNormalFullName() {
        return "font_normal.ttf";
    }

    public String fontBoldFullName() {
        return "font_bold.ttf";
    }

    public String fontProFullName() {
        return "font_pro.ttf";
    }
}
