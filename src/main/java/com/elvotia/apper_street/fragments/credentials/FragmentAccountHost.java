package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elvotia.apper_street.adapters.AllergensAdapter_;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * The "my account" entry. Logged out, a log-in form with a way to create an account; logged in,
 * the profile and, when the shop has them active, the customer's allergens. When the cart sent
 * the customer here, it is opened again after the log-in or the completed address.
 */
@EFragment
public class FragmentAccountHost extends FragmentBase {

    @ViewById
    protected View vg_login;
    @ViewById
    protected BindFormEditText et_login_email, et_login_password;
    @ViewById
    protected View vg_log_in;
    @ViewById
    protected RecyclerView rv_allergens;

    @Bean
    protected CustomToast customToast;

    private boolean showShoppingCartAfterLogin;
    private boolean showShoppingCartAfterUncompletedAddress;

    /**
     * The screens that the profile adds over the account (addresses, password) set the toolbar's
     * button; once they are closed, the profile sets its own again.
     */
    private final FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            Fragment profile = getChildFragmentManager().findFragmentById(R.id.fl_account);
            if (getFragmentManager().findFragmentById(R.id.fl_content) == FragmentAccountHost.this && profile instanceof FragmentProfileUpdate) {
                ((FragmentProfileUpdate) profile).setUpToolBar();
            }
        }
    };

    public void setShowShoppingCartAfterLogin(boolean showShoppingCartAfterLogin) {
        this.showShoppingCartAfterLogin = showShoppingCartAfterLogin;
    }

    public void setShowShoppingCartAfterUncompletedAddress(boolean showShoppingCartAfterUncompletedAddress) {
        this.showShoppingCartAfterUncompletedAddress = showShoppingCartAfterUncompletedAddress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentAccountHost();
    }

    @Override
    public void onStart() {
        super.onStart();
        getFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
    }

    @AfterViews
    protected void initViews() {
        if (currentCustomer.isLogged()) showAccount();
    }

    @Click
    protected void vg_log_in() {
        et_login_email.clearValidation();
        et_login_password.clearValidation();
        if (!et_login_email.testValidity() || !et_login_password.testValidity()) {
            YoYo.with(Techniques.Shake).duration(500).playOn(vg_log_in);
            return;
        }
        system.hideKeyboard(et_login_email);
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loading");
        api.login(et_login_email.getText().toString().trim(), et_login_password.getText().toString(), new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                dialogFragment.dismiss();
                customToast.show(message);
                if (success) onLoggedIn();
            }
        });
    }

    @Click
    protected void vg_create_account() {
        vg_login.setVisibility(View.GONE);
        replaceFragment(R.id.fl_account, new FragmentProfile_());
    }

    /**
     * Called too by FragmentProfile once it created the account, which logs the customer in.
     */
    void onLoggedIn() {
        showAccount();
        if (showShoppingCartAfterLogin) EventBus.getDefault().post(ShoppingCartActions.EXPAND);
    }

    /**
     * The logged customer's profile; it opens the cart again once it completed the address, when
     * the cart asked for it.
     */
    private void showAccount() {
        vg_login.setVisibility(View.GONE);
        FragmentProfileUpdate fragmentProfileUpdate = new FragmentProfileUpdate_();
        fragmentProfileUpdate.setGoToShoppingCart(showShoppingCartAfterUncompletedAddress);
        replaceFragment(R.id.fl_account, fragmentProfileUpdate);
        if (appearance.getBehaviour().isAllergensActive()) {
            rv_allergens.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_allergens.setAdapter(AllergensAdapter_.<AllergenCustomer>getInstance_(getActivity()).init(currentCustomer.getCustomer().getAllergens()));
            rv_allergens.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The form or profile shown inside reports the screen.
     */
    @Override
    @Nullable
    protected String getScreenNameForGoogleAnalytics() {
        return null;
    }
}
