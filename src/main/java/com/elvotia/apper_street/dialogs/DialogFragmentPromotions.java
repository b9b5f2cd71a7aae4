/*
 * Shows banners in a ViewPager. The caller hands over the list with setPromotions, and once the
 * views exist initViews gives it to the BannerPageAdapter and attaches that adapter to the pager.
 */
package com.elvotia.apper_street.dialogs;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.BannerPageAdapter;
import com.elvotia.apper_street.models.Banner;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Pages promotions shown as banners.
 */
@EFragment(R.layout.dialog_promotions)
public class DialogFragmentPromotions extends AppCompatDialogFragment {

    @ViewById
    protected ViewPager vp_promotions;

    @Bean
    protected BannerPageAdapter adapter;

    private List<Banner> promotions;

    /**
     * Must be called before the views are created, since initViews passes the list to the adapter
     * only once.
     */
    public void setPromotions(List<Banner> promotions) {
        this.promotions = promotions;
    }

    @AfterViews
    protected void initViews() {
        adapter.setPromotions(promotions);
        vp_promotions.setAdapter(adapter);
    }
}
