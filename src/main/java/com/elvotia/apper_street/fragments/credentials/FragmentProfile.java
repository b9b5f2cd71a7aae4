/*
 * Runs the account form. onCreateView takes the current customer and the template layout, and
 * initViews fills the fields from that customer, ties both confirmation fields to their originals
 * and prepares a date dialog. The submit tap validates all eight fields, writes the form into the
 * current customer and calls the API with getAction() behind a loading dialog; doOnResponse then
 * handles the answer. Subclasses can change getAction and doOnResponse, and the password is sent
 * only when the action is account creation.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CalendarDialog;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The account form. On its own it creates an account (email and password confirmed, name, last
 * name, phone and birthday); FragmentProfileUpdate shows it for the logged customer.
 */
@EFragment
public class FragmentProfile extends FragmentBase {

    /**
     * Integer ids passed to appearance, which turns them into text; the analytics one goes through
     * getTextGoogleAnalyticsById.
     */
    @IntegerRes
    protected int text_create_account;
    @IntegerRes
    protected int text_validation_not_match;
    @IntegerRes
    protected int text_ga_screen_profile;

    @ViewById
    protected View root_et_address;
    @ViewById
    protected BindFormEditText et_email, et_email_confirm, et_password, et_password_confirm;
    @ViewById
    protected BindFormEditText et_name, et_last_name, et_phone, et_birthday;
    @ViewById
    protected TextView tv_create_update;
    @ViewById
    protected View vg_create_update;

    @Bean
    protected CustomToast toast;

    /**
     * The customer the form shows: the logged one, or the placeholder that becomes the new account.
     */
    protected Customer customer;
    /**
     * Created in initViews and opened on today's date; its listener is set each time the birthday
     * field is tapped.
     */
    protected CalendarDialog datePickerDialog;
    /**
     * The birthday picked in the dialog, null until one is picked.
     */
    private Calendar birthday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before the views exist, so initViews has a customer to fill them from.
        customer = currentCustomer.getCustomer();
        return appearance.getTemplate().fragmentProfile();
    }

    @AfterViews
    protected void initViews() {
        et_email.setText(customer.getEmail());
        et_name.setText(customer.getName());
        et_last_name.setText(customer.getLastName());
        et_phone.setText(customer.getPhone());
        // Shows the stored birthday through currentCustomer rather than customer, until a date is
        // picked.
        et_birthday.setText(currentCustomer.getBirthdateFormatted());
        // The birthday is picked in the dialog only.
        et_birthday.setFocusable(false);
        addValidatorSameText(et_email_confirm, et_email, appearance.getTextById(text_validation_not_match));
        addValidatorSameText(et_password_confirm, et_password, appearance.getTextById(text_validation_not_match));
        // The button label starts as the create-account text.
        tv_create_update.setText(appearance.getTextById(text_create_account));
        Calendar today = Calendar.getInstance();
        datePickerDialog = CalendarDialog.newInstance(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The confirmation must repeat the original's text.
     */
    static void addValidatorSameText(BindFormEditText confirmation, final BindFormEditText original, String errorMessage) {
        confirmation.addValidator(new BindFormEditText.Validator(errorMessage) {
            @Override
            public boolean isValid(String text) {
                return text.equals(original.getText().toString());
            }
        });
    }

    @Click
    protected void et_birthday() {
        // The picked date is kept in birthday and shown in the device's medium date format. It
        // reaches the customer only on submit.
        datePickerDialog.setOnDateSelectedListener(new CalendarDialog.Listener() {
            @Override
            public void onDateSelected(int year, int month0, int day) {
                // month0 goes straight into GregorianCalendar, which counts months from 0 (January
                // is 0).
                birthday = new GregorianCalendar(year, month0, day);
                et_birthday.setText(DateFormat.getMediumDateFormat(getContext()).format(birthday.getTime()));
            }
        });
        datePickerDialog.show(getChildFragmentManager(), "birthday");
    }

    protected ActionApi getAction() {
        // CREATE_ACCOUNT also makes createOrUpdate set the password.
        return ActionApi.CREATE_ACCOUNT;
    }

    protected boolean isInputsRight() {
        // Testing follows this order and stops at the first invalid field, shaking the submit
        // button for 500 ms. All states are cleared first.
        List<BindFormEditText> fields = Arrays.asList(et_email, et_email_confirm, et_password, et_password_confirm,
                et_name, et_last_name, et_phone, et_birthday);
        for (BindFormEditText field : fields) {
            field.clearValidation();
        }
        for (BindFormEditText field : fields) {
            if (!field.testValidity()) {
                YoYo.with(Techniques.Shake).duration(500).playOn(vg_create_update);
                return false;
            }
        }
        return true;
    }

    @Click
    protected void vg_create_update() {
        createOrUpdate();
    }

    /**
     * Puts the form into the current customer and sends it; the customer the server answers
     * becomes the current one, so it is read again here.
     */
    protected void createOrUpdate() {
        // Nothing is written to the customer when any field is invalid.
        if (!isInputsRight()) return;
        customer = currentCustomer.getCustomer();
        // Text fields are trimmed before they are stored; the password below is not.
        customer.setEmail(et_email.getText().toString().trim());
        customer.setName(et_name.getText().toString().trim());
        customer.setLastName(et_last_name.getText().toString().trim());
        customer.setPhone(et_phone.getText().toString().trim());
        // With no pick, the stored birthdate is left as it is. The +1 turns Calendar's zero-based
        // month into 1–12: a pick of 5 March 2000 arrives as month 2 and is sent as
        // setBirthdate(2000, 3, 5).
        if (birthday != null) {
            customer.setBirthdate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH));
        }
        // Only account creation sets a password here.
        if (getAction() == ActionApi.CREATE_ACCOUNT) customer.setPassword(et_password.getText().toString());
        system.hideKeyboard(et_email);
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        // Non-cancelable, so it stays up until doOnResponse dismisses it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loading");
        api.profileCreateOrUpdate(getAction(), new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                doOnResponse(dialogFragment, success, message);
            }
        });
    }

    /**
     * A created account is logged in, so the account host shows it.
     */
    protected void doOnResponse(DialogFragmentLoading dialogFragment, boolean success, String message) {
        dialogFragment.dismiss();
        toast.show(message);
        // Requires this fragment to sit inside a FragmentAccountHost, or the cast fails. The toast
        // shows on failure too.
        if (success) ((FragmentAccountHost) getParentFragment()).onLoggedIn();
    }

    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_profile);
    }
}
