/*
 * Shows a list of categories from the Categories service and goes one level deeper when a row is
 * tapped. setCategoryId sets the id and the navigation mode before the view is built; they default
 * to 0 and false. initViews resolves the id, fills a RecyclerView adapter, and opens the category
 * directly when it has no subcategories. open chooses between a nested FragmentCategories_ that
 * carries the same back-stack mode and FragmentProducts_, after setting the current category on
 * the Products service.
 */
package com.elvotia.apper_street.fragments.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.services.Categories;
import com.elvotia.apper_street.services.Products;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Lists the top categories (id 0) or the subcategories of one category. Choosing a category opens
 * its subcategories, or its products when it has none.
 */
@EFragment
public class FragmentCategories extends FragmentBase {

    @ViewById protected RecyclerView rv_categories;

    @Bean protected Categories categories;
    @Bean protected Products products;

    @IntegerRes protected int text_ga_screen_categories;

    /**
     * 0 means the top level; any other value is looked up through categories.getById.
     */
    private int categoryId;
    /**
     * Passed on to every nested category screen opened from here, so a whole drill-down uses one
     * navigation mode.
     */
    private boolean addToBackStack;

    /**
     * With addToBackStack the next screen goes above this one; without it, it replaces the content.
     */
    public void setCategoryId(int categoryId, boolean addToBackStack) {
        this.categoryId = categoryId;
        this.addToBackStack = addToBackStack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentCategories();
    }

    @AfterViews protected void initViews() {
        // If getById returns null for a non-zero id, category stays null and the list falls back
        // to all categories.
        Category category = categoryId == 0 ? null : categories.getById(categoryId);
        List<Category> list = category == null ? categories.getAll() : category.getSubcategories();
        rv_categories.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_categories.setAdapter(new CategoriesAdapter(list));
        // A category without subcategories (one a promotion points at) shows its products at once.
        if (category != null && list.isEmpty()) open(category);
    }

    protected void open(Category category) {
        Fragment fragment;
        // The check repeats here because row taps also call open. For a leaf category, the current
        // category is set on Products before the product screen is created, because that screen
        // lists products.getCurrentProducts().
        if (category.getSubcategories().isEmpty()) {
            products.setCurrentCategory(category);
            fragment = new FragmentProducts_();
        } else {
            FragmentCategories_ fragmentCategories = new FragmentCategories_();
            // The child keeps this screen's addToBackStack. For example, a top level that was
            // opened by replacement also opens its subcategories by replacement.
            fragmentCategories.setCategoryId(category.getId(), addToBackStack);
            fragment = fragmentCategories;
        }
        if (addToBackStack) {
            app.getCurrentNavigationActivity().addFragment(fragment, true);
        } else {
            app.getCurrentNavigationActivity().replaceFragment(fragment);
        }
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_categories);
    }

    /**
     * Adapter over a fixed list: it keeps the list reference it was given and never changes it.
     */
    class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

        private final List<Category> items;

        CategoriesAdapter(List<Category> items) {
            this.items = items;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            ImageView iv_image;

            ViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                iv_image = view.findViewById(R.id.iv_image);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row view comes from the appearance template and is not inflated against parent,
            // so viewType does not matter.
            return new ViewHolder(appearance.getTemplate().categoryItem());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Category category = items.get(position);
            holder.tv_name.setText(category.getName());
            // An image shows only when the behaviour setting allows it and the URL is non-empty.
            // Otherwise the view is set to GONE on every bind, so a recycled row never keeps an
            // old picture visible.
            boolean showImage = appearance.getBehaviour().isShowImagesCategories() && !TextUtils.isEmpty(category.getImageURL());
            holder.iv_image.setVisibility(showImage ? View.VISIBLE : View.GONE);
            if (showImage) Picasso.with(app).load(category.getImageURL()).fit().centerCrop().into(holder.iv_image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // category is final, so the listener captures this row's item; the tap goes
                    // through the same open path as the direct open in initViews.
                    open(category);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
