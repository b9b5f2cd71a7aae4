/*
 * Builds a fragment that shows one shop text, chosen by an id carried in its arguments.
 * getInstance stores the id in the argument bundle. onCreateView takes the view from the current
 * template, finds its tv_message and fills it with the text for that id.
 */
package com.elvotia.apper_street.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

/**
 * Shows one text of the shop in place of an empty list. It has no `_`, so it fills its appearance
 * itself.
 */
public class FragmentNoRecords extends FragmentBase {

    private static final String ARG_TEXT_ID = "textId";

    public static Fragment getInstance(int textId) {
        Fragment fragment = new FragmentNoRecords();
        Bundle arguments = new Bundle();
        // Kept in the arguments, which the system restores when it recreates the fragment, so the
        // id is not lost.
        arguments.putInt(ARG_TEXT_ID, textId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here rather than in onCreate, so appearance is set before its first use just
        // below.
        appearance = Appearance_.getInstance_(getActivity());
        View view = appearance.getTemplate().fragmentNoRecords();
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(appearance.getTextById(getArguments().getInt(ARG_TEXT_ID)));
        return view;
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // Returning null means onResume in FragmentBase sends no screen view for this fragment.
        return null;
    }
}
