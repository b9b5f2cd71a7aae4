/*
 * Step fragment that offers two mutually exclusive options, now or later, and writes the choice
 * into the shared builder bean. The layout comes from the appearance template. Once the views are
 * bound, initViews preselects the option that matches the builder and registers a listener that
 * updates the builder on every pick.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.fragments.preselection_order.FragmentBasePreselectionOrder;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Last step: now or later, stored in the shared preselection builder. The host asks for the day
 * and hour of a later order.
 */
@EFragment
public class NewFragmentWhen extends FragmentBasePreselectionOrder {

    /**
     * Positions in the option list passed to bindValues, so the order of the text list must match
     * these indexes.
     */
    private static final int INDEX_NOW = 0;
    private static final int INDEX_LATER = 1;

    @ViewById protected ExclusiveOptionView eov_when;
    @IntegerRes protected int text_when_want_order;
    @IntegerRes protected int text_now;
    @IntegerRes protected int text_later;
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built by the appearance template instead of being inflated, so inflater and
        // container are not used here.
        return appearance.getTemplate().newFragmentWhen();
    }

    @AfterViews
    protected void initViews() {
        // Shows what the builder already holds, or nothing chosen.
        int index = !newPreselectionOrderBuilder.isWhenSelected() ? -1
                : newPreselectionOrderBuilder.isForNow() ? INDEX_NOW : INDEX_LATER;

        eov_when.bindValues(appearance.getTextById(text_when_want_order),
                Arrays.asList(appearance.getTextById(text_now), appearance.getTextById(text_later)), index,
                new ExclusiveOptionView.ValueListener() {
                    @Override
                    public void onSelected(View view, int position, String value) {
                        // Any position other than INDEX_NOW stores false, so picking later makes
                        // isWhenSelected true and isForNow false; day and hour are not touched
                        // here.
                        newPreselectionOrderBuilder.setForNow(position == INDEX_NOW);
                    }
                });
    }
}
