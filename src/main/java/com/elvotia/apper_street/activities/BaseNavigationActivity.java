package com.elvotia.apper_street.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;

import org.androidannotations.annotations.ViewById;

/**
 * Activity with the toolbar and a content container (fl_content) that fragments navigate in. It is
 * the app's current navigation activity from its creation, so its fragments reach it while their
 * views are built.
 */
public abstract class BaseNavigationActivity extends BaseAppCompatActivity {

    private static final long DELAY_ADD_FRAGMENT = 500;

    @ViewById
    protected BindToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.setCurrentNavigationActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentNavigationActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app.getCurrentNavigationActivity() == this) {
            app.setCurrentNavigationActivity(null);
        }
    }

    public BindToolBar getToolbar() {
        return toolbar;
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Lets a transaction committed just before finish first.
     */
    public void addFragmentWithDelay(final Fragment fragment, final boolean addToBackStack) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addFragment(fragment, addToBackStack);
            }
        }, DELAY_ADD_FRAGMENT);
    }

    /**
     * The fragment becomes the new root of the content: the back stack is dropped first.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    public void goToMyAccount(FragmentAccountHost fragmentAccountHost) {
        replaceFragment(fragmentAccountHost);
    }

    public boolean allowUserToGoToAddressFragment() {
        return true;
    }

    /**
     * Called after the customer logged out, for the screens that depend on the customer.
     */
    public void updateDependenciesAfterLogout() {
    }
}
