/*
 * Builds the banner dialog: it gets a BannerPageAdapter for the activity before the base onCreate,
 * inflates dialog_promotions and binds the pager by id.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.BannerPageAdapter_;

public final class DialogFragmentPromotions_
    extends DialogFragmentPromotions
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is assigned here, so it exists before initViews hands it the banners.
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        adapter = BannerPageAdapter_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_promotions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vp_promotions = view.findViewById(R.id.vp_promotions);
        // Runs after the pager is bound, because initViews sets the adapter on it.
        initViews();
    }
}
