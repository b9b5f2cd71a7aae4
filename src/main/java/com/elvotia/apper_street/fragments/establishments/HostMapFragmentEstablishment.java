/*
 * Shows the map for one establishment by putting a CustomMapFragmentEstablishment into a container
 * and then turning on its marker info window and navigation controls. getInstance keeps the
 * establishment in a field and also as Gson JSON in the arguments. initViews reads the JSON back
 * only when the field is empty. The analytics screen name comes from an integer resource, turned
 * into text by appearance.
 */
package com.elvotia.apper_street.fragments.establishments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Establishment;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class HostMapFragmentEstablishment extends FragmentBase {

    @IntegerRes
    protected int text_ga_screen_map_establishment;

    private static final String ARG_ESTABLISHMENT = "establishment";

    private Establishment establishment;

    public static HostMapFragmentEstablishment getInstance(Establishment establishment) {
        // The establishment also goes into the arguments, so a fragment that the system rebuilds
        // through its default constructor (rotation, restore) takes it from there.
        HostMapFragmentEstablishment fragment = new HostMapFragmentEstablishment_();
        fragment.establishment = establishment;
        Bundle args = new Bundle();
        args.putString(ARG_ESTABLISHMENT, new Gson().toJson(establishment));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the current appearance template, not from a layout inflated here.
        return appearance.getTemplate().fragmentHostMapEstablishment();
    }

    @AfterViews
    protected void initViews() {
        // The field is set only by getInstance, so it is null for an instance the system rebuilt;
        // the JSON in the arguments fills it then.
        if (establishment == null) {
            establishment = new Gson().fromJson(getArguments().getString(ARG_ESTABLISHMENT), Establishment.class);
        }
        CustomMapFragmentEstablishment mapFragment = CustomMapFragmentEstablishment.getInstance(establishment);
        addFragment(R.id.fl_container_map_fragment, mapFragment, false);
        // This call comes after the map fragment is added to the container, on the same instance
        // that was added.
        mapFragment.showMarkerInfoWindowAndNavigationControls();
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_map_establishment);
    }
}
