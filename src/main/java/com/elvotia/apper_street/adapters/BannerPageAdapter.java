/*
 * Pager adapter that builds one page per banner in the promotions list. A behaviour flag chooses
 * between an image layout and a photophobic text layout. Each page view is added to the pager and
 * returned as its own key, so isViewFromObject compares by identity and destroyItem removes that
 * same view. getCount reads the list directly, so setPromotions must be called before the pager
 * queries this adapter.
 */
package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Banners;

import java.util.List;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class  BannerPageAdapter extends PagerAdapter {

    @Bean
    protected Banners banners;
    @Bean
    Appearance appearance;

    private List<Banner> promotions;

    public void setPromotions(List<Banner> promotions) {
        this.promotions = promotions;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        ViewGroup layout;
        Banner promotion = promotions.get(position);

        // Image mode. A banner without texts hides the whole text container; otherwise the day
        // label, title and description are filled.
        if (appearance.getBehaviour().isShowImagesPromotions()) {
            layout = (ViewGroup) appearance.getTemplate().bannerItem(promotion);

            // The page must be added to the collection before it is returned, as PagerAdapter
            // requires.
            collection.addView(layout);


            if (!promotion.hasTexts()) {
                layout.findViewById(R.id.rl_text_container).setVisibility(View.GONE);
            } else {
                boolean hasDayName = !TextUtils.isEmpty(promotion.getDayName());
                // The label shows only if the day name is non-empty and the behaviour allows it.
                // For example, an empty day name keeps the label hidden even when the flag is on.
                boolean isVisible = hasDayName && appearance.getBehaviour().isShowDayPromotion();

                if (isVisible) {
                    TextView tv_label = layout.findViewById(R.id.tv_label);
                    tv_label.setText(promotion.getDayName());
                }
                layout.findViewById(R.id.tv_label_container).setVisibility(isVisible ? View.VISIBLE : View.GONE);


                final TextView tvTitle = layout.findViewById(R.id.title);
                tvTitle.setText(promotion.getTitle());
                // AutofitHelper shrinks the text size so long titles and descriptions fit their
                // views.
                AutofitHelper.create(tvTitle);

                final TextView tvDescripcion = layout.findViewById(R.id.description);
                tvDescripcion.setText(promotion.getDescription());
                AutofitHelper.create(tvDescripcion);
            }
        } else {
            // Photophobic mode has no hasTexts check. The text container's visibility follows the
            // day-label rule alone, while title and description are always set.
            layout = (ViewGroup) appearance.getTemplate().photophobicBannerItem(promotion);

            collection.addView(layout);


            boolean hasDayName = !TextUtils.isEmpty(promotion.getDayName());
            boolean isVisible = hasDayName && appearance.getBehaviour().isShowDayPromotion();

            if (isVisible) {
                TextView tv_label = layout.findViewById(R.id.tv_label_photophobic);
                tv_label.setText(promotion.getDayName());
            }
            layout.findViewById(R.id.rl_text_container_photophobic).setVisibility(isVisible ? View.VISIBLE : View.GONE);


            final TextView tvTitle = layout.findViewById(R.id.title_photphobic);
            tvTitle.setText(promotion.getTitle());
            AutofitHelper.create(tvTitle);

            final TextView tvDescripcion = layout.findViewById(R.id.description_photphobic);
            tvDescripcion.setText(promotion.getDescription());
            AutofitHelper.create(tvDescripcion);
        }

        // The view itself is the page key that isViewFromObject and destroyItem expect.
        return layout;
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
