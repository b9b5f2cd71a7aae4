/*
 * Pages the given banners in a ViewPager with a circle indicator. initViews hands the list to the
 * banner adapter, sets that adapter on the pager, and links the indicator to the pager. The screen
 * name for analytics comes from an integer resource.
 */
package com.elvotia.apper_street.fragments.promotions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.BannerPageAdapter;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Banner;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Pages the promotions it is given, one banner a page.
 */
@EFragment
public class FragmentPromotions extends FragmentBase {

    @ViewById protected ViewPager vp_promotions;
    @ViewById protected CirclePageIndicator pi_promotions;

    @Bean protected BannerPageAdapter adapter;

    @IntegerRes protected int text_ga_screen_promotions_list;

    /**
     * Set before the fragment is shown (Drawers does it right after creating it).
     */
    private List<Banner> promotions;

    /**
     * The list is read only in initViews, so calling this after the view exists does not change
     * the pages shown.
     */
    public void setPromotions(List<Banner> promotions) {
        this.promotions = promotions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentPromotions();
    }

    @AfterViews protected void initViews() {
        // The adapter gets the list before it is set on the pager, so the pager sees the full page
        // count from the start.
        adapter.setPromotions(promotions);
        vp_promotions.setAdapter(adapter);
        // The indicator is linked after the pager has its adapter, so it can read the page count.
        pi_promotions.setViewPager(vp_promotions);
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // Looks up the analytics screen name from the injected resource id.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_promotions_list);
    }
}
