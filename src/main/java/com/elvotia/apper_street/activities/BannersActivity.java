/*
 * Shows the list from banners.getAll in a ViewPager through BannerPageAdapter. The continue button
 * moves one page forward and, once on the last page, opens the main screen and closes this one.
 */
package com.elvotia.apper_street.activities;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.BannerPageAdapter;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Banners;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Pages the shop's banners. The button turns to the next page, and on the last one goes on to the
 * main screen.
 */
@EActivity(R.layout.activity_banners)
public class BannersActivity extends BaseAppCompatActivity {

    @Bean protected Banners banners;
    @Bean protected BannerPageAdapter adapter;
    @Bean protected Appearance appearance;

    @ViewById protected ViewPager vp_banners;
    @ViewById protected Button bt_continue;

    @IntegerRes protected int text_banners_continue;

    @AfterViews
    protected void init() {
        adapter.setPromotions(banners.getAll());
        vp_banners.setAdapter(adapter);
        bt_continue.setText(appearance.getTextById(text_banners_continue));
    }

    @Click
    protected void bt_continue() {
        // With 3 pages and page 2 showing, next is 3, which is not below 3, so the main screen
        // opens. If the adapter reports no pages, the first tap leaves.
        int next = vp_banners.getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            vp_banners.setCurrentItem(next);
        } else {
            AppActivity_.intent(this).start();
            // Finishing keeps back on the main screen from returning to the banners.
            finish();
        }
    }
}
