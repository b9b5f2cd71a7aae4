/*
 * Drives the step between the zip code and the when step with two option lists: a type list that
 * show and setVisibilityViews bind, and an establishment list that fills only when the
 * establishment service answers through a callback. The host passes zip code, country and zone to
 * show, which stores them in fields that every later lookup and the final selection read, so show
 * must run before any choice can be made. A type pick calls loadEstablishments, bindEstablishments
 * turns the answer into names, and a pick there reaches selectEstablishment, which writes
 * currentCustomer and then calls the listener to reveal the when step.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * "Where" step: delivery or take away, then one of the nearest establishments for that choice and
 * the zip code. The choice goes to currentCustomer and the when step is shown.
 */
@EFragment
public class FragmentWhere extends FragmentBasePreselectionOrder {

    /**
     * Position of take away in the types list built in setVisibilityViews, where delivery is 0;
     * the list and this constant must change together.
     */
    private static final int INDEX_TAKEAWAY = 1;

    @ViewById
    protected ExclusiveOptionView eov_type;
    /**
     * Stays GONE until a lookup returns at least one establishment.
     */
    @ViewById
    protected ExclusiveOptionView eov_establishments;

    /**
     * These text_ fields hold integer resource values used as keys for appearance.getTextById or
     * customToast.show, not display text.
     */
    @IntegerRes
    protected int text_select_where;
    @IntegerRes
    protected int text_delivery;
    @IntegerRes
    protected int text_take_away;
    @IntegerRes
    protected int text_choose_restaurant;
    @IntegerRes
    protected int text_invalid_zip_code;

    /**
     * Values from the last show call, read by both lookups and by selectEstablishment; null until
     * show runs with a view.
     */
    private String zipCode;
    private String country;
    private String zoneZipCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the current appearance template, not from the inflater.
        return appearance.getTemplate().fragmentWhere();
    }

    @AfterViews
    protected void initViews() {
        // A still-valid preselection restores the earlier type and establishment.
        if (currentCustomer.isPreselectionOrderStillValid()) {
            // propagateChanges false makes show reselect the saved type and reload its
            // establishments with restore on.
            show(currentCustomer.getZipCodeDependsOnTypeSelected(), currentCustomer.getCountryDependsOnTypeSelected(),
                    currentCustomer.getZoneZipCodeDependsOnTypeSelected(), false);
        } else {
            // Without a preselection the type list is bound with no listener, so nothing can be
            // picked until show runs.
            setVisibilityViews(false);
        }
    }

    /**
     * With propagateChanges (a new zip code) nothing is chosen and the when step is hidden;
     * without it the customer's current choice is shown. Does nothing while there is no view.
     */
    public void show(String zipCode, String country, String zoneZipCode, boolean propagateChanges) {
        if (getView() != null) {
            this.zipCode = zipCode;
            this.country = country;
            // A null zone becomes the empty string, so the delivery lookup and the Address always
            // get a non-null zone.
            this.zoneZipCode = zoneZipCode == null ? "" : zoneZipCode;
            setVisibilityViews(true);

            if (propagateChanges) {
                // A new zip code voids any later choice: the types stay unselected and the when
                // step is hidden.
                listener.hideWhenView();
            } else {
                boolean takeaway = currentCustomer.wasLastTypeSelectedTakeaway();
                // For example, takeaway true selects item 1 and false selects item 0, matching the
                // types list.
                eov_type.setSelectedItem(takeaway ? INDEX_TAKEAWAY : 0);
                loadEstablishments(takeaway, true);
            }
        }
    }

    public void hideAndResetValues() {
        if (getView() != null) {
            setVisibilityViews(false);
            listener.hideWhenView();
        }
    }

    @Override
    protected void setVisibilityViews(boolean showViews) {
        // Besides the alpha, this rebinds the types with none chosen and hides the establishments.
        super.setVisibilityViews(showViews);
        // List order fixes the positions: delivery 0, take away 1.
        List<String> types = Arrays.asList(appearance.getTextById(text_delivery), appearance.getTextById(text_take_away));
        ExclusiveOptionView.ValueListener typeListener = new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int position, String value) {
                listener.hideWhenView();
                // restore is false, so the new establishment list starts with nothing selected.
                loadEstablishments(position == INDEX_TAKEAWAY, false);
            }
        };
        // -1 leaves both types unselected; the listener is attached only when the views are shown.
        eov_type.bindValues(appearance.getTextById(text_select_where), types, -1, showViews ? typeListener : null, !showViews);
        eov_establishments.setVisibility(View.GONE);
    }

    private void loadEstablishments(final boolean takeaway, final boolean restore) {
        Establishments.Callback<List<Establishment>> callback = new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> found) {
                // A copy: the list is a view of the service's cache.
                bindEstablishments(new ArrayList<>(found), takeaway, restore);
            }
        };

        // Take away looks up by zip code and country only; delivery also passes the zone.
        if (takeaway) {
            establishmentService.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser(zipCode, country, callback);
        } else {
            establishmentService.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCode, zoneZipCode, country, callback);
        }
    }

    private void bindEstablishments(final List<Establishment> found, final boolean takeaway, boolean restore) {
        // An empty delivery answer means nothing delivers to this zip code, so a toast says so; an
        // empty take-away answer only hides the list.
        if (found.isEmpty() && !takeaway) {
            customToast.show(text_invalid_zip_code);
        }

        List<String> names = new ArrayList<>(found.size());
        for (Establishment establishment : found) {
            names.add(establishment.getName());
        }
        Establishment current = takeaway
                ? currentCustomer.getCurrentSelectedEstablishmentForTakeaway()
                : currentCustomer.getCurrentSelectedEstablishmentForDelivery();

        // With restore, the customer's current establishment is preselected by its index: found
        // [A, B, C] with current B gives 1; a current not in found, or null, gives -1 and nothing
        // selected.
        eov_establishments.bindValues(appearance.getTextById(text_choose_restaurant), names, restore ? found.indexOf(current) : -1,
                new ExclusiveOptionView.ValueListener() {
                    @Override
                    public void onSelected(View view, int position, String value) {
                        // found is the copy bound above, so position indexes the same order as
                        // names.
                        selectEstablishment(found.get(position), takeaway);
                    }
                });
        eov_establishments.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void selectEstablishment(Establishment establishment, boolean takeaway) {
        if (takeaway) {
            // Take away records the zip code on the establishment itself and marks the type before
            // storing the choice.
            establishment.setZipCodeSetWhenCustomerChoseThisForTakeaway(zipCode);
            currentCustomer.typeSelectedTakeaway(true);
            currentCustomer.setCurrentSelectedEstablishmentForTakeaway(establishment);
        } else {
            // Only the zip code, zone and establishment are known here; the rest of the address is
            // completed later.
            Address address = new Address();
            address.setZipCode(zipCode);
            address.setCountry(country);
            address.setZoneZipCode(zoneZipCode);
            address.setAssociatedEstablishment(establishment);
            currentCustomer.setCurrentSelectedAddressForDelivery(address);
        }

        // Keyboard first, then the when step appears and the scroll moves down to it.
        listener.hideKeyboard();
        listener.showWhenView();
        listener.performScrollDown();
    }
}
