/*
 * Shows the first step of the order flow: two cards, delivery and takeaway, where a tap stores the
 * choice in NewPreselectionOrderBuilder and highlights the chosen card while dimming the other.
 * When the view is set up both cards start in the same look. If the current customer's
 * preselection is no longer valid, the cart's stored takeaway establishment and delivery address
 * are cleared as well. The look is set through shape colors, placeholder backgrounds loaded with
 * Picasso, and text and icon colors.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.bind_views.views_group.BindRelativeLayout;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;
import com.elvotia.apper_street.fragments.shopping_cart.NavigationShoppingCart;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment
public class NewFragmentType extends FragmentBasePreselectionOrder {

    /**
     * Color values; in setupButtons _5 marks the active card's shape and _4 the inactive one.
     */
    @ColorRes protected int black_light_fabrica;
    @ColorRes protected int black_light_fabrica_3;
    @ColorRes protected int black_light_fabrica_4;
    @ColorRes protected int black_light_fabrica_5;
    @ViewById protected BindRelativeLayout bt_delivery;
    @ViewById protected BindRelativeLayout bt_takeaway;
    @ViewById protected ImageView iv_background_delivery;
    @ViewById protected ImageView iv_background_takeaway;
    @ViewById protected TextView tv_delivery_title;
    @ViewById protected TextView tv_takeaway_title;
    @ViewById protected TextView tv_delivery_desc;
    @ViewById protected TextView tv_takeaway_desc;
    @ViewById protected ImageView iv_icon_delivery;
    @ViewById protected ImageView iv_icon_takeaway;

    /**
     * Receives the takeaway choice; the host's step checks read it from
     * NewPreselectionOrderBuilder.
     */
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    private NavigationShoppingCart navigationShoppingCart;

    /**
     * Creates the annotated subclass; the navigation object is kept only in a field.
     */
    public static NewFragmentType getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        NewFragmentType fragment = new NewFragmentType_();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the appearance template; the inflater and container are not used.
        return appearance.getTemplate().newPreselectionOrderTypeFragment();
    }



    @AfterViews
    protected void initViews() {
        setupButtonsDefault();

        // A still valid preselection keeps the cart's establishment and address; otherwise they
        // are cleared.
        if( !currentCustomer.isPreselectionOrderStillValid() ) {
            hideAndResetValues();
        }
    }

    /**
     * Does nothing when the view is gone, so the cart is cleared only together with resetting the
     * visible cards.
     */
    public void hideAndResetValues() {
        if(getView() != null) {
            setupButtonsDefault();
            shoppingCart.clearEstablishmentTakeaway();
            shoppingCart.clearAddressDelivery();
        }
    }

    @Click
    protected void bt_delivery() {
        setupButtons( true );
    }

    @Click
    protected void bt_takeaway() {
        setupButtons( false );
    }

    /**
     * true highlights delivery: its card gets shape _5, the plain placeholder and the _3 text
     * color, while takeaway gets _4, the black placeholder and the base color; false swaps them.
     * The builder gets the opposite flag, so a delivery tap stores takeaway = false.
     */
    private void setupButtons( boolean isDeliveryActive ) {
        newPreselectionOrderBuilder.setTakeaway( !isDeliveryActive );

        bt_delivery.setShapeColor(isDeliveryActive ? black_light_fabrica_5 : black_light_fabrica_4);
        bt_takeaway.setShapeColor(!isDeliveryActive ? black_light_fabrica_5 : black_light_fabrica_4);

        final int backgroundDelivery = isDeliveryActive ? R.drawable.common_placeholder : R.drawable.common_placeholder_black;
        final int backgroundTakeaway = isDeliveryActive ? R.drawable.common_placeholder_black : R.drawable.common_placeholder;

        Picasso.with( getContext() ).load(backgroundDelivery).into( iv_background_delivery );
        Picasso.with( getContext() ).load(backgroundTakeaway).into( iv_background_takeaway );

        // These colors are read from resources here, while the card shapes above use the injected
        // color fields.
        final int colorDelivery = isDeliveryActive ? getResources().getColor(R.color.black_light_fabrica_3) : getResources().getColor(R.color.black_light_fabrica);
        final int colorTakeaway = !isDeliveryActive ? getResources().getColor(R.color.black_light_fabrica_3) : getResources().getColor(R.color.black_light_fabrica);

        tv_delivery_title.setTextColor( colorDelivery );
        tv_delivery_desc.setTextColor( colorDelivery );
        tv_takeaway_title.setTextColor( colorTakeaway );
        tv_takeaway_desc.setTextColor( colorTakeaway );
        iv_icon_delivery.setColorFilter( colorDelivery );
        iv_icon_takeaway.setColorFilter( colorTakeaway );
    }

    /**
     * Both cards get the highlighted look, so neither stands out; the builder is not changed here.
     */
    private void setupButtonsDefault() {
        bt_delivery.setShapeColor( black_light_fabrica_5 );
        bt_takeaway.setShapeColor( black_light_fabrica_5 );

        final int background = R.drawable.common_placeholder;

        Picasso.with( getContext() ).load(background).into( iv_background_delivery );
        Picasso.with( getContext() ).load(background).into( iv_background_takeaway );

        final int colorTitleAndDescDefault = getResources().getColor(R.color.black_light_fabrica_3);

        tv_delivery_title.setTextColor( colorTitleAndDescDefault );
        tv_delivery_desc.setTextColor( colorTitleAndDescDefault );
        tv_takeaway_title.setTextColor( colorTitleAndDescDefault );
        tv_takeaway_desc.setTextColor( colorTitleAndDescDefault );
        iv_icon_delivery.setColorFilter( colorTitleAndDescDefault );
        iv_icon_takeaway.setColorFilter( colorTitleAndDescDefault );
    }

}
