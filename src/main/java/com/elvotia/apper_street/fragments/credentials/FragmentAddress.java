/*
 * Shows and edits one delivery address of the current customer. It edits the customer's selected
 * address, or, when a listener is passed in, it works in add mode on a supplied address. Saving
 * validates the form and resolves the zip code to a country and a zone through Establishments,
 * sometimes via picker dialogs. It then looks up a delivery establishment, copies the trimmed
 * fields into currentAddress and adds that address to the customer's listing. For logged-in
 * customers it also sends the addresses to the API behind a loading dialog. Each time
 * currentAddress is replaced, populateValues re-fills the fields and rebuilds the name validators
 * against the new address.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress_;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentNoRestaurantsZipCode_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ui.Validations;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentAddress extends FragmentBase {

    /**
     * Bundle keys for the two serialized arguments that newInstance writes and onCreate reads
     * back.
     */
    private static final String ARG_ADDRESS = "1";
    private static final String ARG_LISTENER = "2";
    private Address currentAddress;
    /**
     * True only when a listener was passed, and never changes after onCreate. When true, the
     * fragment hides the address selector, the trash button and the toolbar action.
     */
    private boolean isAddAddress;
    private Listener listener;

    @ViewById protected View vg_root;
    @ViewById protected ExclusiveOptionView eov_address;
    @ViewById protected BindFormEditText et_address, et_zip, et_phone, et_address_name;
    @ViewById protected TextView tv_address, tv_edit;
    @ViewById protected View rv_trash, rv_edit;

    @Bean protected CustomToast customToast;
    @Bean protected com.elvotia.apper_street.utilities.System system;
    @Bean protected Establishments establishments;
    @Bean protected Validations validations;

    @IntegerRes protected int text_non_repeat_validation, text_address, text_other, text_not_delivery, text_my_addresses;
    @IntegerRes protected int text_add_new_address, text_edit_address, text_save, text_update, color_background_id;
    @IntegerRes protected int text_max_characters_validation, text_validation_delete_address, text_ga_screen_addresses;
    @IntegerRes protected int text_select_country_order, text_select_zone_zip_code;


    /**
     * Creates the generated FragmentAddress_ subclass, which performs the annotation-driven view
     * and bean injection. A null listener gives edit mode, in which the address argument is later
     * replaced by the customer's selected address.
     */
    public static FragmentAddress newInstance(Address address, Listener listener) {
        FragmentAddress fragment = new FragmentAddress_();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ADDRESS, address);
        args.putSerializable(ARG_LISTENER, listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentAddress = (Address) getArguments().getSerializable(ARG_ADDRESS);
            listener = (Listener) getArguments().getSerializable(ARG_LISTENER);
            // Add mode depends only on the listener, not on the address. With no arguments at all,
            // the fragment stays in edit mode.
            isAddAddress = listener != null;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In edit mode the working address is the copy returned by
        // getDeepCopyCurrentSelectedAddress, so field edits land on that object until
        // updateCreateAddress adds it to the listing.
        currentAddress = isAddAddress ? currentAddress : currentCustomer.getDeepCopyCurrentSelectedAddress();
        return appearance.getTemplate().fragmentAddress();
    }

    @AfterViews protected void initViews() {
        tv_edit.setText(!isAddAddress && currentCustomer.hasAddress() ? appearance.getTextById(text_update) : appearance.getTextById(text_save) );
        setAddressesList();
        setUpEditTexts();
        setUpExclusiveOptionAddresses();
        populateValues();
        setUpToolBar();
        // Moves focus to the root view and hides the keyboard, so the form opens without an
        // address field grabbing input.
        vg_root.requestFocus();
        system.hideKeyboard(et_address);
    }

    /**
     * Runs on the UI thread 500 ms later because it changes the navigation activity's shared
     * toolbar, and only does so in edit mode. An address with no name hides the right action
     * button. Otherwise the button opens DialogFragmentAddAddress with a new Address prefilled
     * with the customer's phone. When that dialog is dismissed, the address options are rebuilt
     * and the shopping cart is synced.
     */
    @UiThread(delay = 500)
    protected void setUpToolBar() {
        if (!isAddAddress) {
            BindToolBar toolBar = app.getCurrentNavigationActivity().getToolbar();
            if (TextUtils.isEmpty(currentAddress.getAddressName())) {
                toolBar.hideActionButtonRight();
            } else {
                final DialogFragmentAddAddress.Listener addAddressListener = new DialogFragmentAddAddress.Listener() {
                    @Override public void onDismiss() {
                        setUpExclusiveOptionAddresses();
                        eov_address.notifyDataSetChanged();
                        currentCustomer.syncShoppingCart();
                    }
                };
                toolBar.setActionDrawableRight(appearance.getTemplate().getResourceToolbarAddAddress());
                toolBar.setOnClickActionButtonListenerRight(new BindToolBar.ButtonListener() {
                    @Override public void onClick() {
                        new DialogFragmentAddAddress_().bind(new Address(), currentCustomer.getCustomer().getPhone(), addAddressListener)
                                .show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
                    }
                });
            }
        }
    }

    private void populateValues() {
        tv_edit.setText(!isAddAddress && currentCustomer.hasAddress() ? appearance.getTextById(text_update) : appearance.getTextById(text_save));
        tv_address.setText(appearance.getTextById(text_address));
        et_address.setText(currentAddress.getAddress());
        et_zip.setText(currentAddress.getZipCode());
        // An address without its own phone shows the customer's profile phone, and saving stores
        // whatever is in the field.
        et_phone.setText(TextUtils.isEmpty(currentAddress.getPhone()) ? currentCustomer.getCustomer().getPhone() : currentAddress.getPhone());
        et_address_name.setText(currentAddress.getAddressName());
        updateUIDependsOnEditOrCreateAddress();
    }

    private void setAddressesList() {
        if (isAddAddress) {
            eov_address.setVisibility(View.GONE);
        } else {
            // In edit mode the selector is shown only once the customer has at least one address.
            eov_address.setVisibility(currentCustomer.hasAddress() ? View.VISIBLE : View.GONE);
        }
    }

    private void setUpEditTexts() {
        // Existing validators are cleared first so that repeated calls, one per address change, do
        // not stack duplicate checks. The uniqueness check is bound to the current currentAddress
        // object, so it must be rebuilt whenever that object is replaced.
        et_address_name.clearValidators();
        validations.addValidatorUniqueAddress(et_address_name, currentAddress);
        validations.addValidatorMaxLength(et_address_name, 10);
    }

    private void setUpExclusiveOptionAddresses() {
        String nameSection = appearance.getTextById(text_my_addresses);
        List<String> values = currentCustomer.getAddressesAsStringArray();
        int defaultIndexSelection = currentCustomer.getPositionCurrentAddressSelected();
        ExclusiveOptionView.ValueListener valueListener = new ExclusiveOptionView.ValueListener() {
            // The position is used as an index into getAddresses(), so that list is expected to
            // share its order with getAddressesAsStringArray(). Selecting an address makes it the
            // delivery address and reloads the form from a fresh copy.
            @Override public void onSelected(View view, int position, String nameValue) {
                Address address = currentCustomer.getAddresses().get(position);
                currentCustomer.setCurrentSelectedAddressForDelivery(address);
                currentAddress = currentCustomer.getDeepCopyCurrentSelectedAddress();
                populateValues();
                setUpEditTexts();
            }
        };
        eov_address.bindValues(nameSection, values, defaultIndexSelection, valueListener);
    }

    @Click protected void rv_edit() {
        // Error states from a previous attempt are cleared before re-testing.
        et_address.clearValidation();
        et_zip.clearValidation();
        et_phone.clearValidation();
        et_address_name.clearValidation();
        // The && chain stops at the first failing field, checking address, then zip, then phone,
        // then name. Any failure shakes the save button for 500 ms instead of saving.
        boolean allValid = et_address.testValidity() && et_zip.testValidity() && et_phone.testValidity();
        allValid = allValid && et_address_name.testValidity();
        if (!allValid) {
            YoYo.with(Techniques.Shake).duration(500).playOn(rv_edit);
        } else {
            String zipCode = et_zip.getText().toString();
            // For a zip code that no establishment delivers to, the user is asked to confirm.
            // Confirming fetches with an empty zip code, country and zone, and cancelling does
            // nothing.
            if (!establishments.hasThisZipCodeEstablishmentsForDelivery(zipCode) ) {
                final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
                dialogFragment.setMessage(appearance.getTextById(text_not_delivery));
                dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                    @Override public void onClickPositiveButton() {
                        fetchEstablishmentForDelivery("", "", "");
                    }
                    @Override public void onClickNegativeButton() {
                    }
                });
                dialogFragment.show(getChildFragmentManager(), "NonEstablishmentAssociatedDialog");
            } else {
                List<String> countriesNamesForZipCode = establishments.getCountriesForZipCodeIfSupported(zipCode);
                // If a zip code such as "1000" is listed under two countries, the user must pick
                // one. With no listed country the device country is used, and with exactly one
                // country that country is used directly.
                if (countriesNamesForZipCode.size() > 1) {
                    showSelectCountryZipCode(zipCode);
                } else {
                    String countryName;
                    if (countriesNamesForZipCode.isEmpty()) {
                        countryName = system.getCountry();
                    } else {
                        countryName = countriesNamesForZipCode.get(0);
                    }
                    List<String> zonesNames = establishments.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
                    if (areThereZones(zipCode, zonesNames)) {
                        showSelectZoneZipCode(zipCode, countryName);
                    } else {
                        // When no real zone choice exists, the single zone name or an empty string
                        // is passed through as the zone.
                        fetchEstablishmentForDelivery(zipCode, countryName, zonesNames.isEmpty() ? "" : zonesNames.get(0));
                    }
                }
            }
        }
    }

    // A single zone that is empty or equals the zip code itself does not count as a zone to choose from.
    private boolean areThereZones(String zipCode, List<String> zonesNames) {
        // Worked cases: [] gives false; [""] or ["1000"] with zip "1000" give false; ["North"]
        // gives true; ["A", "B"] gives true.
        boolean noHasZones = zonesNames.isEmpty();
        boolean onlyOneZone = zonesNames.size() == 1;
        if (noHasZones) {
            return false;
        } else if (onlyOneZone) {
            String zoneName = zonesNames.get(0);
            return !(TextUtils.isEmpty(zoneName) || zoneName.equalsIgnoreCase(zipCode));
        }
        return true;
    }

    private void showSelectCountryZipCode(final String zipCode) {
        // The country list is queried again rather than passed in. The dialog cannot be cancelled,
        // so the flow only continues once a country is picked.
        List<String> countriesNamesForZipCode = establishments.getCountriesForZipCodeIfSupported(zipCode);
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(countriesNamesForZipCode, text_select_country_order, color_background_id);
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            // After a country is picked, the same zone rule as in rv_edit decides between the zone
            // picker and an immediate fetch.
            @Override public void onItemClick(final String countryName) {
                final List<String> zonesNames = establishments.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
                if (areThereZones(zipCode, zonesNames)) {
                    showSelectZoneZipCode(zipCode, countryName);
                } else {
                    fetchEstablishmentForDelivery(zipCode, countryName, zonesNames.isEmpty() ? "" : zonesNames.get(0));
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZipCodeTag");
    }

    private void showSelectZoneZipCode(final String zipCode, final String countryName) {
        List<String> zonesNames = establishments.getZonesForZipCodeAndCountryIfSupported(zipCode, countryName);
        // A localized "other" entry is appended after the real zones. Picking it, matched
        // case-insensitively, shows the no-restaurants dialog and ends the save without changing
        // the address.
        final String otherZone = appearance.getTextById(text_other); zonesNames.add(otherZone);
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(zonesNames, text_select_zone_zip_code, color_background_id);
        dialog.setCancelable(false);
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override public void onItemClick(String value) {
                if (value.equalsIgnoreCase(otherZone)) {
                    new DialogFragmentNoRestaurantsZipCode_().show(getChildFragmentManager(), "tag");
                } else {
                    fetchEstablishmentForDelivery(zipCode, countryName, value);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ZoneZipCodeTag");
    }

    private void fetchEstablishmentForDelivery(final String zipCode, final String country, final String zoneZipCode) {
        Establishments.Callback<List<Establishment>> callback = new Establishments.Callback<List<Establishment>>() {
            // An empty result still saves the address, but with no associated establishment.
            // Otherwise the first establishment is used, and only in that case is the zone written
            // to the address.
            @Override public void onComplete(List<Establishment> establishments) {
                if (establishments.isEmpty()) {
                    updateCreateAddress(null);
                } else {
                    currentAddress.setZoneZipCode(zoneZipCode);
                    updateCreateAddress(establishments.get(0));
                }
            }
        };
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCode, zoneZipCode, country, callback);
    }

    private void updateCreateAddress(Establishment establishmentForDelivery) {
        currentAddress.setAssociatedEstablishment(establishmentForDelivery);
        // Field values are trimmed and read again at this point, so text edited while a dialog or
        // request was open is what gets stored.
        currentAddress.setZipCode(et_zip.getText().toString().trim());
        currentAddress.setAddress(et_address.getText().toString().trim());
        currentAddress.setPhone(et_phone.getText().toString().trim());
        currentAddress.setAddressName(et_address_name.getText().toString().trim());
        // Without an establishment, the device country is stored instead of an establishment
        // country.
        String country = establishmentForDelivery == null ? system.getCountry() : establishmentForDelivery.getCountry();
        currentAddress.setCountry(country);
        currentAddress.setCachedStateAsSaveBeforeSendingServer(true);
        currentCustomer.addAddressToListing(currentAddress);
        // Guests only get the local refresh. Logged-in customers have the listing sent to the API,
        // with the response message shown as a toast.
        if (!currentCustomer.isLogged()) {
            updateDependenciesAfterCreatedOrUpdatedAddress();
        } else {
            callApiUpdateAddresses(true);
        }
    }

    private void callApiUpdateAddresses(final boolean showToast) {
        // The keyboard is hidden first, and the loading dialog is shown 200 ms later from a posted
        // runnable.
        system.hideKeyboard(et_address);
        et_address.postDelayed(new Runnable() {
            @Override public void run() {
                final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
                dialogFragment.setCancelable(false);
                dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
                api.profileCreateOrUpdate(ActionApi.UPDATE_ADDRESSES, new Api.Callback() {
                    // The local refresh and the dismissal of the loading dialog happen whether or
                    // not the call succeeded; the success flag is not checked.
                    @Override public void onResponse(boolean success, String message) {
                        updateDependenciesAfterCreatedOrUpdatedAddress();
                        dialogFragment.dismiss();
                        if (showToast) customToast.show(message);
                    }
                });
            }
        }, 200);
    }

    private void updateDependenciesAfterCreatedOrUpdatedAddress() {
        // Reloads the working address from the customer's selection rather than keeping the object
        // just saved, so the form shows what the listing now holds.
        currentAddress = currentCustomer.getDeepCopyCurrentSelectedAddress();
        setUpExclusiveOptionAddresses();
        // Add mode hides the selector at start, so it is made visible once an address exists.
        if (eov_address.getVisibility() == View.GONE) eov_address.setVisibility(View.VISIBLE);
        populateValues();
        setUpToolBar();
        system.hideKeyboard(et_address);
        // Only add mode has a listener, so only that mode reports the new address to its caller.
        if (listener != null) listener.onAddAddress();
    }

    @Click protected void rv_trash() {
        // The last remaining address cannot be deleted, and the user gets an explanatory dialog
        // instead.
        if (!currentCustomer.hasMoreThanOneAddress()) {
            DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
            dialogFragment.setMessage(appearance.getTextById(text_validation_delete_address));
            dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
        } else {
            currentCustomer.removeAddress(currentAddress);
            // After removal the form switches to whatever address the customer now has selected.
            // The change is then sent to the API without a toast.
            currentAddress = currentCustomer.getDeepCopyCurrentSelectedAddress();
            setUpExclusiveOptionAddresses();
            populateValues();
            callApiUpdateAddresses(false);
        }
    }

    private void updateUIDependsOnEditOrCreateAddress() {
        // The trash button appears only in edit mode and only for an address whose text is not
        // empty.
        rv_trash.setVisibility(currentAddress.getAddress().isEmpty() ? View.GONE : isAddAddress ? View.GONE : View.VISIBLE);
        setUpEditTexts();
    }

    private void cleanEditTexts() {
        List<BindFormEditText> formEditTexts = Arrays.asList(et_address, et_zip, et_phone, et_address_name);
        for (BindFormEditText text : formEditTexts) {
            text.setText("");
        }
    }

    /**
     * Supplies the analytics screen name from the text resource held in text_ga_screen_addresses.
     */
    @Override @Nullable protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_addresses);
    }

    /**
     * Extends Serializable because newInstance stores the listener in the arguments Bundle with
     * putSerializable.
     */
    public interface Listener extends Serializable {
        void onAddAddress();
    }

}
