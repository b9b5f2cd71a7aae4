/*
 * A dialog that hosts a FragmentAddress child built from the bound address. bind must run before
 * the views are set up, because initViews passes the stored address and listener on. bind also
 * writes the given phone into the address object itself. When the child reports an added address,
 * the dialog dismisses and then calls onDismiss.
 */
package com.elvotia.apper_street.dialogs;

import android.support.v7.app.AppCompatDialogFragment;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.credentials.FragmentAddress;
import com.elvotia.apper_street.models.Address;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * Holds the address form in add mode. Once the address is added it closes and tells the listener.
 */
@EFragment(R.layout.dialog_add_address)
public class DialogFragmentAddAddress extends AppCompatDialogFragment {

    private Address address;
    private Listener listener;

    /**
     * Returns this so the call can be chained after creation.
     */
    public DialogFragmentAddAddress bind(Address address, String phone, Listener listener) {
        address.setPhone(phone);
        this.address = address;
        this.listener = listener;
        return this;
    }

    @AfterViews
    protected void initViews() {
        FragmentAddress fragmentAddress = FragmentAddress.newInstance(address, new FragmentAddress.Listener() {
            @Override
            public void onAddAddress() {
                dismiss();
                listener.onDismiss();
            }
        });
        // replace leaves a single address form in vg_container.
        getChildFragmentManager().beginTransaction().replace(R.id.vg_container, fragmentAddress).commit();
    }

    public interface Listener {
        void onDismiss();
    }
}
