package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress_;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

import rx.Single;

/**
 * Second step: for take away, one of the take-away establishments; for delivery, one of the
 * customer's addresses or a new one, whose delivery establishment comes from Establishments.
 * The choice goes into the shared preselection builder.
 */
@EFragment
public class NewFragmentHostEstablishmentsZipCode extends FragmentBasePreselectionOrder
        implements NewFragmentHostPreselectionOrder.Listener {

    @ViewById protected ExclusiveOptionView eov_establishments;
    @ViewById protected View vg_add_address;
    @IntegerRes protected int text_choose_restaurant;
    @IntegerRes protected int text_select_address_order;
    @IntegerRes protected int text_validation_choose_restaurant;
    @IntegerRes protected int text_not_delivery;
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().newFragmentEstablishmentsZipCode();
    }

    /**
     * The host calls this each time the type step is left, maybe before this view exists; then it
     * does nothing. Clears the builder's earlier choice.
     */
    @AfterViews
    protected void initViews() {
        if (getView() != null) {
            newPreselectionOrderBuilder.setEstablishment(null);
            newPreselectionOrderBuilder.setAddress(null);

            if (newPreselectionOrderBuilder.isTakeaway()) {
                vg_add_address.setVisibility(View.GONE);
                bindEstablishmentsTakeaway();
            } else {
                vg_add_address.setVisibility(View.VISIBLE);
                bindAddresses(-1);
            }
        }
    }

    private void bindEstablishmentsTakeaway() {
        establishmentService.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser("", "", new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> found) {
                // A copy: the list given is a view of the service's cache.
                final List<Establishment> establishments = new ArrayList<>(found);
                List<String> names = new ArrayList<>(establishments.size());
                for (Establishment establishment : establishments) {
                    names.add(establishment.getName());
                }
                eov_establishments.bindValues(appearance.getTextById(text_choose_restaurant), names, -1, new ExclusiveOptionView.ValueListener() {
                    @Override
                    public void onSelected(View view, int position, String value) {
                        newPreselectionOrderBuilder.setEstablishment(establishments.get(position));
                    }
                });
            }
        });
    }

    private void bindAddresses(int index) {
        eov_establishments.bindValues(appearance.getTextById(text_select_address_order), currentCustomer.getAddressesAsStringArray(), index, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int position, String value) {
                selectAddress(currentCustomer.getAddresses().get(position));
            }
        });

        if (index >= 0) {
            selectAddress(currentCustomer.getAddresses().get(index));
        }
    }

    private void selectAddress(Address address) {
        newPreselectionOrderBuilder.setAddress(address);
        // The nearest establishment that delivers to the address, or none.
        String zoneZipCode = address.getZoneZipCode() == null ? "" : address.getZoneZipCode();
        establishmentService.getEstablishmentsDeliveryForZipCodeZoneAndCountry(address.getZipCode(), zoneZipCode, address.getCountry(), new Establishments.Callback<List<Establishment>>() {
            @Override
            public void onComplete(List<Establishment> found) {
                newPreselectionOrderBuilder.setEstablishment(found.isEmpty() ? null : found.get(0));
            }
        });
    }

    @Click
    protected void vg_add_address() {
        new DialogFragmentAddAddress_().bind(new Address(), currentCustomer.getCustomer().getPhone(), new DialogFragmentAddAddress.Listener() {
            @Override
            public void onDismiss() {
                // The address just added is the customer's selected one.
                bindAddresses(currentCustomer.getPositionCurrentAddressSelected());
            }
        }).show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Refuses a take-away order without an establishment and an address that no establishment
     * delivers to. A missing address is left to the host's own check.
     */
    @Override
    public Single<Boolean> onNextStep() {
        boolean isOk = true;

        if (newPreselectionOrderBuilder.isTakeaway() && newPreselectionOrderBuilder.getEstablishment() == null) {
            isOk = false;
            customToast.show(text_validation_choose_restaurant);
        } else if (!newPreselectionOrderBuilder.isTakeaway() && newPreselectionOrderBuilder.getAddress() != null
                && newPreselectionOrderBuilder.getEstablishment() == null) {
            isOk = false;
            customToast.show(text_not_delivery);
        }

        return Single.just(isOk);
    }
}
