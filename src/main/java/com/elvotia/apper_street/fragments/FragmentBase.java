package com.elvotia.apper_street.fragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;

/**
 * Base of every screen fragment. The `_` subclasses fill the fields below and then call init(). The
 * fields are public so that a `_` in another package can also fill one that its base hides.
 */
public abstract class FragmentBase extends Fragment {

    @App
    public ApperApp app;
    @Bean
    public Appearance appearance;
    @Bean
    public CurrentCustomer currentCustomer;
    @Bean
    public Api api;
    @Bean
    public GoogleAnalyticsService googleAnalytics;
    @Bean
    public com.elvotia.apper_street.utilities.System system;

    /**
     * Called last in init_, once the beans and resources are set and before any view exists.
     */
    protected void init() {
    }

    /**
     * Null means the screen is not reported.
     */
    @Nullable
    protected abstract String getScreenNameForGoogleAnalytics();

    @Override
    public void onResume() {
        super.onResume();
        String screenName = getScreenNameForGoogleAnalytics();
        if (screenName != null) {
            googleAnalytics.sendScreenView(screenName);
        }
    }

    /**
     * The child transaction is run at once, so the added fragment is attached when this returns.
     */
    protected void addFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
