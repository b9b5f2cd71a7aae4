/*
 * Builds a stepwise pre-checkout form: where (delivery or take away), then an address or a shop,
 * then when (now or later), then day and hour. Each step is a single-choice option view placed in
 * its own container layout. Picking an option writes into the order held by the shopping cart
 * bean, empties the sections that depend on it, and builds the next one. For delivery, picking an
 * address starts a lookup of establishments that deliver to its zip code, zone and country; the
 * first match supplies the days and hours offered later. The orderNowSelected and hourSelected
 * flags are shared by every step and gate the confirm button, which posts a confirm-order action
 * on the event bus.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView_;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

@EFragment
public class FragmentPreselectionShoppingCart extends FragmentBase {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Each selector container is emptied with removeAllViews before a fresh option view is added,
     * so a container shows at most one section.
     */
    private LinearLayout eov_addressSelector, eov_shopSelector, eov_whenSelector, eov_daySelector, eov_whereSelector, eov_hourSelector, vg_confirm_order;
    private LinearLayout ll_extrasInfo, addAddress_ll;


    private TextView addAddress_tv;
    private TextView extraCharge_tv;

    /**
     * Chooses between takeaway hours and delivery hours when a day is picked.
     */
    private boolean isTakeAway = false;
    private boolean isOrderNow = false;
    /**
     * Both flags must be true for confirm to pass; clearWhen resets both whenever timing sections
     * are dropped.
     */
    private boolean orderNowSelected = false;
    private boolean hourSelected = false;

    private Address addressSelected;
    /**
     * For take away this is the picked shop; for delivery it is the first establishment returned
     * by the zip code lookup. Day and hour lists are read from it.
     */
    private Establishment establishmentSelected;

    private NavigationShoppingCart navigationShoppingCart;

    @Bean
    protected ShoppingCart shoppingCart;

    @Bean protected CustomToast customToast;

    /**
     * Resource values injected by annotation processing and passed straight to customToast.show.
     */
    @IntegerRes
    protected int text_select_option;

    @IntegerRes
    protected int text_not_order_now;

    @IntegerRes
    protected int text_invalid_zip_code;

    /**
     * When non-null, these take precedence over the picked address's own zip code and zone in the
     * delivery lookup.
     */
    private String zipCodeSelected, zoneZipCodeSelected;

    /**
     * The navigation is kept in a plain field rather than the argument bundle, so it is set only
     * on instances made through this method.
     */
    public static FragmentPreselectionShoppingCart getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        FragmentPreselectionShoppingCart fragment = new FragmentPreselectionShoppingCart();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    @AfterViews
    protected void initViews(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the appearance template rather than from inflating a layout
        // resource.
        View v = appearance.getTemplate().fragmentPreselectionShoppingCart();

        eov_whereSelector   = v.findViewById(R.id.whereSelector);
        ll_extrasInfo       = v.findViewById(R.id.ll_extrasInfo);
        eov_addressSelector = v.findViewById(R.id.addressSelector);
        eov_shopSelector    = v.findViewById(R.id.shopSelector);
        eov_whenSelector    = v.findViewById(R.id.whenSelector);
        eov_daySelector     = v.findViewById(R.id.daySelector);
        eov_hourSelector    = v.findViewById(R.id.hourSelector);
        addAddress_ll       = v.findViewById(R.id.addAddress_ll);
        addAddress_tv       = v.findViewById(R.id.addAddress_tv);
        extraCharge_tv      = v.findViewById(R.id.extraCharge_tv);
        vg_confirm_order    = v.findViewById(R.id.vg_confirm_order);

        // The add-address row appears only after delivery is chosen, and the charge line only
        // after an address with a positive extra charge is picked.
        addAddress_ll.setVisibility(View.GONE);
        extraCharge_tv.setVisibility(View.GONE);

        // When the add-address dialog is dismissed, the address list is rebuilt so a newly added
        // address shows up. Rebuilding also clears the current address choice and its timing.
        addAddress_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogFragmentAddAddress_()
                        .bind(new Address(), currentCustomer.getCustomer().getPhone(), new DialogFragmentAddAddress.Listener() {
                            @Override
                            public void onDismiss() {
                                eov_addressSelector.removeAllViews();
                                setUpAddressSelector();
                            }
                        })
                        .show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
            }
        });


        vg_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths can pass. "Ahora" sets both flags at once. "Mas tarde" sets
                // orderNowSelected right away, but hourSelected only after an hour is tapped. So
                // later, then a day, then no hour still shows the select-option toast.
                if (orderNowSelected && hourSelected) {
                    EventBus.getDefault().post(ShoppingCartActions.GO_TO_CONFIRM_ORDER);
                } else {
                    customToast.show(text_select_option);
                }
            }
        });

        // Only the where section is built up front; every other section appears as earlier choices
        // are made.
        if (eov_whereSelector != null) {
            setUpWhereSelector();
        }

        return v;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return null;
    }

    /**
     * Position 0 is delivery and any other position is take away. Either choice clears the when,
     * day and hour sections and both confirm flags, so no old timing survives a switch.
     */
    private void setUpWhereSelector(){
        // Position 0 is "Delivery" and position 1 is "Take Away", matching the index test in the
        // listener below.
        List<String> values = Arrays.asList("Delivery", "Take Away");
        String nameSection = "DONDE";

        ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(getActivity());
        exclusiveOptionView.setBackgroundColor(ExclusiveOptionView.COLOR_BACKGROUND_ID);
        exclusiveOptionView.setColorReverse();
        exclusiveOptionView.bindValues(nameSection, values, -1, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int positionIndex, String value) {

                clearWhen();

                // The rebuilt address list also clears the order's delivery address. The shop list
                // is emptied because a delivery order has no take-away shop.
                if(positionIndex == 0) { //delivery
                    eov_addressSelector.removeAllViews();
                    setUpAddressSelector();
                    eov_shopSelector.removeAllViews();
                    addAddress_ll.setVisibility(View.VISIBLE);
                    isTakeAway = false;
                }
                else{ //take away
                    // The address list is emptied here, but the order's delivery address is
                    // cleared only when a shop is actually picked.
                    eov_shopSelector.removeAllViews();
                    setUpShopSelector();
                    eov_addressSelector.removeAllViews();
                    addAddress_ll.setVisibility(View.GONE);
                    extraCharge_tv.setVisibility(View.GONE);
                    isTakeAway = true;
                }
            }
        });
        // The cast relies on the parent being a LinearLayout, so the added child carries
        // LinearLayout.LayoutParams. The same pattern ends every setUp method.
        eov_whereSelector.addView(exclusiveOptionView);
        ((LinearLayout.LayoutParams)exclusiveOptionView.getLayoutParams()).topMargin = 10;
    }
    /**
     * Drops the when, day and hour sections and both confirm flags, so no earlier timing can pass
     * confirm.
     */
    private void clearWhen() {
        eov_hourSelector.removeAllViews();
        eov_daySelector.removeAllViews();
        eov_whenSelector.removeAllViews();
        orderNowSelected = false;
        hourSelected = false;
    }

    /**
     * Clears the when, day and hour sections and both confirm flags before rebuilding. A timing
     * chosen for an earlier shop or address cannot then pass confirm.
     */
    private void setUpWhenSelector(){

        clearWhen();

        List<String> values = Arrays.asList("Ahora", "Mas tarde");
        String nameSection = "CUANDO";

        ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(getActivity());
        exclusiveOptionView.setBackgroundColor(ExclusiveOptionView.COLOR_BACKGROUND_ID);
        exclusiveOptionView.setColorReverse();
        exclusiveOptionView.bindValues(nameSection, values, -1, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int positionIndex, String value) {
                // Set for either option before the can-order-now check. On rejection the flag is
                // put back to false below.
                orderNowSelected = true;
                if(positionIndex == 0) { //orderNow

                    // When ordering now is not allowed, the when section is rebuilt from scratch
                    // and both flags end false, so confirm stays blocked until "Mas tarde" is
                    // chosen.
                    if(!shoppingCart.canOrderNow()) {
                        customToast.show(text_not_order_now);
                        eov_whenSelector.removeAllViews();
                        eov_daySelector.removeAllViews();
                        eov_hourSelector.removeAllViews();
                        setUpWhenSelector();
                        orderNowSelected = false;
                        hourSelected = false;
                        return;
                    }

                    eov_daySelector.removeAllViews();
                    eov_hourSelector.removeAllViews();
                    // Ordering now needs no day or hour. The order's day and hour are nulled and
                    // hourSelected is set directly, so confirm passes without an hour pick.
                    isOrderNow = true;
                    hourSelected = true;
                    shoppingCart.setOrderNow(true);
                    shoppingCart.getOrder().setDay(null);
                    shoppingCart.getOrder().setHour(null);
                }
                else{ //order later
                    // Days come from establishmentSelected. If it is still null, no day section
                    // appears and hourSelected stays false, so confirm keeps refusing.
                    shoppingCart.setOrderNow(false);
                    if(establishmentSelected != null) {
                        List<String> daysStringList = establishmentSelected.getAvailableDays();
                        eov_daySelector.removeAllViews();
                        setUpDaySelector(daysStringList);
                    }
                    isOrderNow = false;
                }
            }
        });
        eov_whenSelector.addView(exclusiveOptionView);
        ((LinearLayout.LayoutParams)exclusiveOptionView.getLayoutParams()).topMargin = 10;
    }
    private void setUpShopSelector(){
        // The label list and getAll() are used as parallel lists: the label at position i stands
        // for getAll().get(i) in the listener.
        List<String> values = Establishments_.getInstance_(getActivity()).getAllAsStringArray();
        String nameSection = "Tienda";

        ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(getActivity());
        exclusiveOptionView.setBackgroundColor(ExclusiveOptionView.COLOR_BACKGROUND_ID);
        exclusiveOptionView.setColorReverse();
        exclusiveOptionView.bindValues(nameSection, values, -1, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int positionIndex, String value) {
                // A new shop means new days and hours, so the when section and both flags are
                // reset before the shop is stored.
                eov_whenSelector.removeAllViews();
                setUpWhenSelector();
                // Storing the shop as the take-away establishment marks this order as take away.
                // An order holds either a delivery address or a take-away shop, so the address goes.
                establishmentSelected = Establishments_.getInstance_(getActivity()).getAll().get(positionIndex);

                shoppingCart.getOrder().setEstablishmentTakeAway(establishmentSelected);
                shoppingCart.getOrder().setAddressDelivery(null);
            }
        });
        eov_shopSelector.addView(exclusiveOptionView);
        ((LinearLayout.LayoutParams)exclusiveOptionView.getLayoutParams()).topMargin = 10;
    }
    /**
     * Starts with no address, both here and in the order, and with no when, day or hour chosen for
     * it. The confirm flow cannot keep an address the list no longer shows as chosen.
     */
    private void setUpAddressSelector(){
        addressSelected = null;
        shoppingCart.getOrder().setAddressDelivery(null);
        clearWhen();
        // Labels parallel getAddresses(): the label at position i maps to getAddresses().get(i)
        // below.
        List<String> values = currentCustomer.getAddressesAsStringArray();
        String nameSection = "Direccion";

        ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(getActivity());
        exclusiveOptionView.setBackgroundColor(ExclusiveOptionView.COLOR_BACKGROUND_ID);
        exclusiveOptionView.setColorReverse();
        exclusiveOptionView.bindValues(nameSection, values, -1, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int positionIndex, String value) {
                // The when section is rebuilt only if the lookup below finds an establishment that
                // delivers to this address.
                eov_whenSelector.removeAllViews();

                addressSelected = currentCustomer.getAddresses().get(positionIndex);
                shoppingCart.getOrder().setEstablishmentTakeAway(null);
                shoppingCart.getOrder().setAddressDelivery(addressSelected);

                // The Single is subscribed with no handlers. All visible work, the toast and the
                // rebuilding of sections, happens inside the service callback.
                checkIfEstablishmentsAreAvailableForSelectedAddress(addressSelected.getZipCode(), addressSelected.getZoneZipCode(), addressSelected.getCountry(), false)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();

                // The charge is read right away, not in the lookup callback. Example: 2.5 shows
                // "Entrega" with the formatted 2.5 and "IVA incl."; 0 only empties the text and
                // leaves the view's visibility as it was.
                double deliveryPrice = shoppingCart.getExtraChargeZone();

                if(deliveryPrice > 0) {
                    extraCharge_tv.setVisibility(View.VISIBLE);
                    extraCharge_tv.setText("Entrega " + appearance.getFormattedPrice(deliveryPrice) + " IVA incl.");
                }
                else{
                    extraCharge_tv.setText("");
                }
            }
        });
        eov_addressSelector.addView(exclusiveOptionView);
        ((LinearLayout.LayoutParams)exclusiveOptionView.getLayoutParams()).topMargin = 10;
    }

    /**
     * Resets hourSelected so confirm waits for an hour from the newly shown day list.
     */
    private void setUpDaySelector(final List<String> values) {
        String nameSection = "Dia";

        hourSelected = false;
        ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(getActivity());
        exclusiveOptionView.setBackgroundColor(ExclusiveOptionView.COLOR_BACKGROUND_ID);
        exclusiveOptionView.setColorReverse();
        exclusiveOptionView.bindValues(nameSection, values, -1, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int positionIndex, String value) {
                eov_hourSelector.removeAllViews();
                // The day is found by its name in establishmentSelected. Its takeaway or delivery
                // hour list is then picked by isTakeAway.
                Establishment.Day dayItem = establishmentSelected.getDayByDayName(values.get(positionIndex));
                setUpHourSelector(isTakeAway ? dayItem.getAvailableHoursTakeaway() : dayItem.getAvailableHours());

                // The day is stored after the hour section is built. The order's previous hour is
                // not touched here.
                shoppingCart.getOrder().setDay(dayItem);
            }
        });
        eov_daySelector.addView(exclusiveOptionView);
        ((LinearLayout.LayoutParams)exclusiveOptionView.getLayoutParams()).topMargin = 10;
    }

    private void setUpHourSelector(final List<String> values) {
        String nameSection = "Hora";

        ExclusiveOptionView exclusiveOptionView = ExclusiveOptionView_.build(getActivity());
        exclusiveOptionView.setBackgroundColor(ExclusiveOptionView.COLOR_BACKGROUND_ID);
        exclusiveOptionView.setColorReverse();
        exclusiveOptionView.bindValues(nameSection, values, -1, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int positionIndex, String value) {
                // The hour is stored as its label string; setting the flag afterwards lets confirm
                // pass.
                shoppingCart.getOrder().setHour(values.get(positionIndex));
                setHourSelected();
            }
        });
        eov_hourSelector.addView(exclusiveOptionView);
        ((LinearLayout.LayoutParams)exclusiveOptionView.getLayoutParams()).topMargin = 10;
    }

    /**
     * Public setter for the hour flag; it never clears it.
     */
    public void setHourSelected() {
        hourSelected = true;
    }

    /**
     * Returns a Single that, once subscribed, asks the establishment service for establishments
     * delivering to the given zip code, zone and country. It emits true if any exist and false
     * otherwise.
     */
    private Single<Boolean> checkIfEstablishmentsAreAvailableForSelectedAddress(String zipCode, String zone, final String country, boolean showCountryCode){
        final Establishments establishmentService = Establishments_.getInstance_(getActivity());
        final String zipCodeFinal, zoneZipCodeFinal;
        // The override is picked once when the Single is built, not when it is subscribed.
        if(zipCodeSelected != null) zipCodeFinal = zipCodeSelected;
        else zipCodeFinal = zipCode;
        if(zoneZipCodeSelected != null) zoneZipCodeFinal = zoneZipCodeSelected;
        else zoneZipCodeFinal = zone;

        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> subscriber) {
                establishmentService.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCodeFinal, zoneZipCodeFinal, country, new Establishments.Callback<List<Establishment>>() {
                    @Override public void onComplete(List<Establishment> establishmentsList) {
                        // No establishment delivers here. Example: a zip code with no matches
                        // shows the invalid-zip toast, empties every timing section, rebuilds the
                        // address list (which also clears the order's address and the flags) and
                        // emits false.
                        if (establishmentsList.isEmpty()) {
                            customToast.show(text_invalid_zip_code);
                            eov_whenSelector.removeAllViews();
                            eov_daySelector.removeAllViews();
                            eov_hourSelector.removeAllViews();
                            eov_addressSelector.removeAllViews();
                            setUpAddressSelector();
                            subscriber.onSuccess(false);
                        }else{
                            // The when section is rebuilt before establishmentSelected is
                            // assigned. This works because days are read from it only when "Mas
                            // tarde" is tapped, by which point it holds the first match.
                            setUpWhenSelector();
                            establishmentSelected = establishmentsList.get(0);
                            subscriber.onSuccess(true);
                        }
                    }
                });
            }
        });
    }
}
