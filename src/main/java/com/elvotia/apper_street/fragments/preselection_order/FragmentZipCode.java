/*
 * Handles the OK tap on the zip code field. The trimmed text is checked against the establishment
 * service's supported countries, and a country is taken directly or picked through a dialog.
 * chooseZone then does the same for zones and calls listener.showWhereView with propagateChanges
 * true. Zero countries hides the where step and opens a dialog instead; both pickers share choose,
 * which shows a list dialog that cannot be cancelled.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * "Zip code" step: a supported zip code, then its country and zone when there are several to
 * choose from, opens the where step; an unsupported one hides it.
 */
@EFragment
public class FragmentZipCode extends FragmentBasePreselectionOrder {

    @ViewById
    protected BindFormEditText et_zip_code;

    @IntegerRes
    protected int text_select_country_order;
    @IntegerRes
    protected int text_select_zone_zip_code;
    /**
     * Background color value handed to each list dialog.
     */
    @IntegerRes
    protected int color_background_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the appearance template.
        return appearance.getTemplate().fragmentZipCode();
    }

    @AfterViews
    protected void initViews() {
        // A still-valid preselection shows the zip code it was made for.
        if (currentCustomer.isPreselectionOrderStillValid()) {
            et_zip_code.setText(currentCustomer.getZipCodeDependsOnTypeSelected());
        }
    }

    @Click
    protected void vg_zip_code_ok() {
        hideKeyboard();
        // Surrounding spaces are dropped, so " 12345 " is looked up as "12345".
        final String zipCode = et_zip_code.getText().toString().trim();
        List<String> countries = establishmentService.getCountriesForZipCodeIfSupported(zipCode);

        if (countries.isEmpty()) {
            // Hides the where step so results for an earlier zip code are not left on screen.
            listener.hideWhereView();
            new DialogFragmentNoRestaurantsZipCode_().show(getChildFragmentManager(), "tag");
        } else if (countries.size() == 1) {
            // A single country is taken without asking.
            chooseZone(zipCode, countries.get(0));
        } else {
            choose(countries, text_select_country_order, new DialogFragmentStrings.OnItemClickListener() {
                @Override
                public void onItemClick(String country) {
                    chooseZone(zipCode, country);
                }
            });
        }
    }

    private void chooseZone(final String zipCode, final String country) {
        // Two establishments of one country can list the same zone, so the names are made unique.
        List<String> zones = new ArrayList<>(new LinkedHashSet<>(establishmentService.getZonesForZipCodeAndCountryIfSupported(zipCode, country)));

        if (zones.size() > 1) {
            choose(zones, text_select_zone_zip_code, new DialogFragmentStrings.OnItemClickListener() {
                @Override
                public void onItemClick(String zone) {
                    // true makes the where step start over for the new zip code.
                    listener.showWhereView(zipCode, country, zone, true);
                }
            });
        } else {
            // One zone is used without a dialog; none gives the empty zone.
            listener.showWhereView(zipCode, country, zones.isEmpty() ? "" : zones.get(0), true);
        }
    }

    private void choose(List<String> values, int titleTextId, DialogFragmentStrings.OnItemClickListener onItemClickListener) {
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(values, titleTextId, color_background_id);
        // Not cancelable, so the step goes on only once an item is picked.
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(onItemClickListener);
        // Shown on the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager(), "tag");
    }

    public void hideKeyboard() {
        // Hides the keyboard for the zip code field, also on host request through the listener.
        system.hideKeyboard(et_zip_code);
    }
}
