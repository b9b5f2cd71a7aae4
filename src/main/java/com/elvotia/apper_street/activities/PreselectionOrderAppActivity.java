package com.elvotia.apper_street.activities;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.preselection_order.FragmentHostPreselectionOrder_;
import com.elvotia.apper_street.fragments.preselection_order_new.NewFragmentHostPreselectionOrder_;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

/**
 * Asks where and when to order: the new flow when the behaviour says so, else the old one.
 */
@EActivity(R.layout.activity_preselection_order)
public class PreselectionOrderAppActivity extends BaseNavigationActivity {

    @Bean protected Appearance appearance;

    @AfterViews
    protected void init() {
        setSupportActionBar(toolbar);
        replaceFragment(appearance.getBehaviour().isNewPreselection()
                ? new NewFragmentHostPreselectionOrder_() : new FragmentHostPreselectionOrder_());
    }

    /**
     * Shows the toolbar's home button, which leaves this screen.
     */
    public void setupToolbarAsHome() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
