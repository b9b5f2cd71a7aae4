/*
 * Runs the profile-edit screen for a signed-in customer. It reuses the create/update form
 * inherited from FragmentProfile, hides the registration-only fields and submits through the
 * inherited createOrUpdate flow with the UPDATE_ACCOUNT action. initViews fills the form, the
 * loyalty-points line and an optional block for finishing an incomplete delivery address, then
 * builds two address lists that bt_load_addresses later shows in a two-list picker. Both picking
 * an address and finishing the incomplete one end in vg_done_unfinished_address, which writes into
 * the current delivery address and resubmits. A logout button is put on the shared toolbar after a
 * delay and hidden again in onPause.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.dialogs.CalendarDialog;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentStringsTwoLists;
import com.elvotia.apper_street.dialogs.DialogFragmentStringsTwoLists_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.elvotia.apper_street.utilities.ui.Validations;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;

@EFragment
public class FragmentProfileUpdate extends FragmentProfile {

    @IntegerRes
    protected int text_select_address_order;
    @IntegerRes
    protected int text_select_other_establishment_addresses;

    @ViewById
    protected View bt_switch_layout;

    // Views about change password button
    @ViewById
    protected View vg_change_password;

    // Views about address selector
    @ViewById
    protected View vg_address_selector;
    @ViewById
    protected View vg_add_new_address;
    @ViewById
    protected TextView tv_alias_address;

    // Views about new address information
    @ViewById
    protected View vg_done_unfinished_address;
    @ViewById
    protected View vg_unfinished_address;
    @ViewById
    protected BindFormEditText et_addressname_unfinished;
    @ViewById
    protected BindFormEditText et_address_unfinished;
    @ViewById
    protected BindFormEditText et_phone_unfinished;

    // Views of address button
    @ViewById
    protected View vg_address;

    @IntegerRes
    protected int text_user_logout;
    @IntegerRes
    protected int text_ask_logout;
    @IntegerRes
    protected int text_update;
    @IntegerRes
    protected int text_need_complete_address;
    @IntegerRes
    protected int text_profile;
    @IntegerRes
    protected int text_your_address;
    @IntegerRes
    protected int text_new_address;

    @ViewById
    protected View vg_sing_in_facebook;
    @ViewById
    protected View vg_sing_in_twitter;
    @ViewById
    protected ImageView info_iv;
    @ViewById
    protected TextView loyalty_tv;

    @Bean
    protected Establishments establishmentService;
    @Bean
    protected Validations validations;
    @Bean
    protected CustomToast customToast;

    /**
     * setupAddressesSelector fills both lists during initViews. The first holds addresses that
     * share the zip code of the current delivery address. The second holds addresses whose zip
     * code the current establishment supports. bt_load_addresses reads both, so it relies on
     * initViews having run.
     */
    private List<Address> availableAddressesForCustomer;
    private List<Address> availableAddressesForEstablisment;

    /**
     * When a caller sets this before the update is sent, doOnResponse asks the shopping cart to
     * open and recap the order.
     */
    private boolean goToShoppingCart;

    public FragmentProfileUpdate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads customer.getLoyaltyPoints(), so this assignment has to happen before the
        // view is built.
        customer = currentCustomer.getCustomer();
        return appearance.getTemplate().fragmentUpdateProfile();
    }

    public void setGoToShoppingCart(boolean goToShoppingCart) {
        this.goToShoppingCart = goToShoppingCart;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // region Set visibility
        root_et_address.setVisibility(View.GONE);
        // These inherited confirmation and social sign-in views are hidden here, and isInputsRight
        // does not validate them either.
        et_email_confirm.setVisibility(View.GONE);
        et_password_confirm.setVisibility(View.GONE);
        vg_sing_in_facebook.setVisibility(View.GONE);
        vg_sing_in_twitter.setVisibility(View.GONE);
        // endregion

        String pointsString = appearance.getTextById(R.integer.you_have_x_points);
        // The "__" placeholder is swapped for the points count. For example, a template of "You
        // have __ points" with 120 points becomes "You have 120 points". If appearance supplies no
        // text, the text already in the layout is used as the template instead.
        String points = "" + customer.getLoyaltyPoints();
        if (pointsString != null) {
            pointsString = pointsString.replace("__", points);
            loyalty_tv.setText(pointsString);
        } else if (loyalty_tv.getText() != null) {
            pointsString = loyalty_tv.getText().toString().replace("__", points);
            loyalty_tv.setText(pointsString);
        }

        info_iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text ids of the info message and the button label
                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(appearance.getTextById(267))
                        .setPositiveButton(appearance.getTextById(9), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // region Edit views
        et_phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The password is not edited on this form; vg_change_password opens a separate screen for
        // it.
        et_password.setVisibility(View.GONE);
        tv_create_update.setText(appearance.getTextById(text_update));
        // One is subtracted from the stored birth month before it goes to CalendarDialog, so 3
        // becomes 2, matching the zero-based months of java.util.Calendar.
        datePickerDialog = CalendarDialog.newInstance(currentCustomer.getBirthYear(), currentCustomer.getBirthMonth() - 1, currentCustomer.getBirthDay());
        // endregion

        // region Show or hide address button
        if (app.getCurrentNavigationActivity().allowUserToGoToAddressFragment()) {
            vg_address.setVisibility(View.VISIBLE);
        }
        else {
            vg_address.setVisibility(View.GONE);
        }
        // endregion

        if (currentCustomer.needToCompleteCurrentSelectedAddress()) {
            // clearValidators comes first so that repeated initViews calls do not stack
            // validators. The name field then gets a uniqueness validator tied to the current
            // delivery address and a 10-character limit. The address button is hidden even if the
            // check above showed it, and doOnResponse shows it again.
            et_addressname_unfinished.clearValidators();
            validations.addValidatorUniqueAddress(et_addressname_unfinished, currentCustomer.getCurrentSelectedAddressForDelivery());
            validations.addValidatorMaxLength(et_addressname_unfinished, 10);
            vg_unfinished_address.setVisibility(View.VISIBLE);
            vg_address.setVisibility(View.GONE);
        }
        else {
            vg_unfinished_address.setVisibility(View.GONE);
        }

        // The lists built here are what bt_load_addresses offers, so they reflect the delivery
        // address and establishment selected at the time initViews runs.
        setupAddressesSelector();
        setUpToolBar();
    }

    /**
     * Runs on the UI thread half a second after initViews. The right-hand logout button added here
     * is hidden again in onPause; a screen left by then adds none.
     */
    @UiThread(delay = 500)
    protected void setUpToolBar() {
        // The delayed call can arrive after the fragment has been detached; at that point the
        // navigation activity's toolbar may belong to another screen.
        if (!isAdded()) return;
        BindToolBar toolBar = app.getCurrentNavigationActivity().getToolbar();
        toolBar.setActionDrawableRight(appearance.getTemplate().getResourceToolbarLogout());
        toolBar.setOnClickActionButtonListenerRight(new BindToolBar.ButtonListener() {
            @Override
            public void onClick() {
                askForLogout();
            }
        });
    }

    @Override
    protected ActionApi getAction() {
        return ActionApi.UPDATE_ACCOUNT;
    }

    @Override
    protected boolean isInputsRight() {
        // Old errors are cleared first. The && chain then stops at the first failing field, in the
        // order email, name, phone, last name and birthday. If the name fails, for example, the
        // phone, last name and birthday show no error on that attempt.
        et_email.clearValidation();
        et_name.clearValidation();
        et_last_name.clearValidation();
        et_phone.clearValidation();
        et_birthday.clearValidation();
        boolean result = et_email.testValidity() && et_name.testValidity() && et_phone.testValidity() && et_last_name.testValidity() && et_birthday.testValidity();
        if (!result) {
            // A 500 ms shake of the submit button is the only feedback given here for invalid
            // input.
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_create_update);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    @Click
    protected void vg_create_update() {
        // Submitting is refused while the selected address is incomplete. The user must finish it
        // through vg_done_unfinished_address, which submits on its own.
        if (currentCustomer.needToCompleteCurrentSelectedAddress()) {
            customToast.show(appearance.getTextById(text_need_complete_address));
        }
        else {
            createOrUpdate();
        }
    }

    @Override
    @UiThread(delay = 700)
    protected void doOnResponse(DialogFragmentLoading dialogFragment, boolean success, String message) {
        dialogFragment.dismiss();
        toast.show(message);
        if (app.getCurrentNavigationActivity().allowUserToGoToAddressFragment()) {
            vg_address.setVisibility(View.VISIBLE);
        }
        else {
            vg_address.setVisibility(View.GONE);
        }

        if (goToShoppingCart) {
            // Both events go to the default EventBus in this order, EXPAND before NEED_RECAP_ODER.
            EventBus.getDefault().post(ShoppingCartActions.EXPAND);
            EventBus.getDefault().post(ShoppingCartActions.NEED_RECAP_ODER);
        }
    }

    /**
     * Only the positive button logs out; the negative one just closes the dialog.
     */
    protected void askForLogout() {
        DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(appearance.getTextById(text_ask_logout));
        dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override
            public void onClickPositiveButton() {
                logout();
            }

            @Override
            public void onClickNegativeButton() {
            }
        });
        dialogFragment.show(getChildFragmentManager(), "Logout");
    }

    private void logout() {
        // The toast is shown first. The customer session is then cleared before the navigation
        // activity updates whatever depends on being logged in.
        toast.show(text_user_logout);
        currentCustomer.logOut();
        app.getCurrentNavigationActivity().updateDependenciesAfterLogout();
    }

    @Click
    protected void bt_switch_layout() {
        // bt_switch_layout and vg_back swap between the address selector and the new-address form,
        // so only one of them is visible at a time. The picker's "new address" entry also calls
        // bt_switch_layout.
        vg_address_selector.setVisibility(View.GONE);
        vg_add_new_address.setVisibility(View.VISIBLE);
    }

    @Click
    protected void vg_back() {
        vg_address_selector.setVisibility(View.VISIBLE);
        vg_add_new_address.setVisibility(View.GONE);
    }

    @Click
    protected void vg_done_unfinished_address() {
        // The typed values are read before validation. If any field fails, or the name already
        // exists, the values already stored in the current delivery address are used instead. If
        // one of those stored values is empty too, the method shakes the button, shows a toast and
        // stops. For example, with an invalid typed phone but a stored street, name and phone, all
        // three typed values are dropped and the stored ones go ahead.
        String addressStreet = et_address_unfinished.getText().toString();
        String addressName = et_addressname_unfinished.getText().toString();
        String phone = et_phone_unfinished.getText().toString();
        et_address_unfinished.clearValidation();
        et_addressname_unfinished.clearValidation();
        et_phone_unfinished.clearValidation();

        if (!et_address_unfinished.testValidity() ||
                !et_addressname_unfinished.testValidity() ||
                !et_phone_unfinished.testValidity() ||
                currentCustomer.exitsNameAddress(addressName)) {
            Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
            if (TextUtils.isEmpty(address.getAddress()) ||
                    TextUtils.isEmpty(address.getAddressName()) ||
                    TextUtils.isEmpty(address.getPhone())) {
                YoYo.with(Techniques.Shake).duration(500).playOn(vg_done_unfinished_address);
                customToast.show(appearance.getTextById(text_need_complete_address));
                return;
            }
            addressStreet = address.getAddress();
            addressName = address.getAddressName();
            phone = address.getPhone();
        }

        // The current delivery address is changed in place: its id is reset to 0 and it is added
        // to the customer's address listing.
        Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
        address.setId(0);
        address.setAddress(addressStreet);
        address.setAddressName(addressName);
        address.setPhone(phone);

        currentCustomer.addAddressToListing(address);

        vg_unfinished_address.setVisibility(View.GONE);

        // This is the same submission that vg_create_update refused while the address was
        // incomplete.
        createOrUpdate();
    }

    /**
     * Zip codes are compared without regard to case. Addresses with no zip code are skipped. With
     * no addresses, both lists stay empty; with no current address, only the customer list does.
     * For example, with a current zip of 28001, addresses A(28001) and B(28002), and supported
     * zips 28002 then 28001, the lists become [A] and [B, A]. The second list follows the order of
     * the supported zip codes.
     */
    private void setupAddressesSelector() {
        Address inputAddress = currentCustomer.getCurrentSelectedAddressForDelivery();
        Establishment establishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
        List<Address> addresses = currentCustomer.getAddresses();

        availableAddressesForCustomer = new ArrayList<>();
        availableAddressesForEstablisment = new ArrayList<>();

        if (addresses != null) {
            for (Address addr : addresses) {
                if (addr.getZipCode() != null && inputAddress != null) {
                    if (addr.getZipCode().equalsIgnoreCase(inputAddress.getZipCode())) {
                        availableAddressesForCustomer.add(addr);
                    }
                }
            }
        }

        if (establishment != null && addresses != null) {
            for (Establishment.SupportedZipCode zipCode : establishment.getSupportedZipCodes()) {
                for (Address addr : addresses) {
                    if (addr.getZipCode() != null && addr.getZipCode().equalsIgnoreCase(zipCode.getZipCode())) {
                        availableAddressesForEstablisment.add(addr);
                    }
                }
            }
        }
    }

    @Click
    protected void bt_load_addresses() {
        // Names that are already in the customer list are removed from the establishment list, and
        // the new-address label is added last. Continuing the example, the dialog gets [A] and [B,
        // new address]. Clicks are matched by name, not by position.
        List<String> addressesCustomer = new ArrayList<>();
        List<String> addressesEstablishment = new ArrayList<>();
        for (Address address : availableAddressesForCustomer) {
            addressesCustomer.add(address.getAddressName());
        }
        for (Address address : availableAddressesForEstablisment) {
            if (!addressesCustomer.contains(address.getAddressName()))
                addressesEstablishment.add(address.getAddressName());
        }

        final String textNewAddress = appearance.getTextById(text_new_address);
        addressesEstablishment.add(textNewAddress);

        new DialogFragmentStringsTwoLists_()
                .bind(addressesCustomer, text_select_address_order,
                        addressesEstablishment,
                        0, 0)
                .setOnItemClickListener(new DialogFragmentStringsTwoLists.OnItemClickListener() {
                    @Override
                    public void onItemClick(final String addressName) {
                        // The chosen text is compared with the label added above. A match opens
                        // the new-address form, and anything else asks for confirmation.
                        if (addressName.equals(textNewAddress)) {
                            bt_switch_layout();
                        }
                        else {
                            final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
                            dialogFragment.setMessage(appearance.getTextById(text_your_address) + ": " + addressName.toUpperCase());
                            dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                                @Override
                                public void onClickPositiveButton() {
                                    // The address is looked up by its name and made the current
                                    // delivery address. vg_done_unfinished_address then completes
                                    // it and submits. If the typed fields fail validation, that
                                    // method keeps the picked address's own values.
                                    Address address = currentCustomer.getAddressByAddressName(addressName);
                                    currentCustomer.setCurrentSelectedAddressForDelivery(address);
                                    tv_alias_address.setText(address.getAddressName());

                                    vg_done_unfinished_address();
                                }

                                @Override
                                public void onClickNegativeButton() {

                                }
                            });
                            dialogFragment.show(getChildFragmentManager(), "confirm");
                        }
                    }
                })
                .show(getChildFragmentManager(), "tag");
    }

    @Click
    protected void vg_address() {
        // The permission is checked again when clicked, not just when the button's visibility was
        // set.
        if(app.getCurrentNavigationActivity().allowUserToGoToAddressFragment())
            app.getCurrentNavigationActivity().addFragment(new FragmentAddress_(), true);
    }

    @Click
    protected void vg_change_password() {
        app.getCurrentNavigationActivity().addFragment(new FragmentChangePassword_(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toolbar belongs to the navigation activity and is shared. Hiding the logout button
        // here keeps it from staying on other screens.
        app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();
    }
}
