/*
 * Validates the three password fields, then sends the customer's email with the old and new
 * passwords to the API behind a non-cancelable loading dialog. The callback dismisses the dialog,
 * shows the server's message and leaves the screen on success. The confirmation field is tied to
 * the new password in initViews, after the views are bound.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.api.Api;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Changes the logged customer's password: the old one and the new one, confirmed. Once changed,
 * the screen closes.
 */
@EFragment
public class FragmentChangePassword extends FragmentBase {

    @ViewById
    protected BindFormEditText et_old_password, et_new_password, et_new_password_confirm;
    @ViewById
    protected View vg_confirm_password;

    @Bean
    protected CustomToast customToast;

    @IntegerRes
    protected int text_validation_not_match;
    @IntegerRes
    protected int text_ga_screen_change_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the appearance template; the inflater and container are not used.
        return appearance.getTemplate().fragmentChangePassword();
    }

    @AfterViews
    protected void initViews() {
        // The confirmation is compared with the new password's text as it stands when validation
        // runs, not when the validator is added.
        FragmentProfile.addValidatorSameText(et_new_password_confirm, et_new_password, appearance.getTextById(text_validation_not_match));
    }

    @Click
    protected void vg_confirm_password() {
        List<BindFormEditText> fields = Arrays.asList(et_old_password, et_new_password, et_new_password_confirm);
        for (BindFormEditText field : fields) {
            // Every field's state is cleared before any test, so each tap starts from a cleared
            // form.
            field.clearValidation();
        }
        for (BindFormEditText field : fields) {
            // Testing stops at the first invalid field, in the order old, new, confirmation. The
            // button then shakes for 500 ms and nothing is sent.
            if (!field.testValidity()) {
                YoYo.with(Techniques.Shake).duration(500).playOn(vg_confirm_password);
                return;
            }
        }
        system.hideKeyboard(et_old_password);
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        // Non-cancelable so the user cannot close it while the request is pending; only the
        // callback dismisses it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loading");
        // The account is identified by the logged customer's email, and both passwords are sent
        // untrimmed.
        api.changePassword(currentCustomer.getEmail(), et_old_password.getText().toString(), et_new_password.getText().toString(), new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                dialogFragment.dismiss();
                // The message shows on success and failure alike; only success pops the back stack
                // and closes the screen.
                customToast.show(message);
                if (success) getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_change_password);
    }
}
