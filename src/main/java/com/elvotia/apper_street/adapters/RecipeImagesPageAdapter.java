package com.elvotia.apper_street.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Pager of one recipe's images: each page is an image view that Picasso fills from the url.
 */
@EBean
public class RecipeImagesPageAdapter extends PagerAdapter {

    /**
     * Must be set before the adapter is attached: getCount reads it.
     */
    private List<String> images;

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ImageView imageView = new ImageView(collection.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(collection.getContext()).load(images.get(position)).into(imageView);
        collection.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return images.size();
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
