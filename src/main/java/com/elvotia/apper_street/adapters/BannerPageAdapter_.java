/*
 * Each getInstance_ call builds a new adapter for the given context and fills its banners and
 * appearance beans through that context.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;

public final class BannerPageAdapter_
    extends BannerPageAdapter
{

    private Context context_;

    private BannerPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BannerPageAdapter_ getInstance_(Context context) {
        return new BannerPageAdapter_(context);
    }

    private void init_() {
        banners = Banners_.getInstance_(context_);
        appearance = Appearance_.getInstance_(context_);
    }

}
