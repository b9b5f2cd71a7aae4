/*
 * Shows the shop's recipes one at a time. initViews gathers the recipe names in list order and
 * binds them to the option view with the first one preselected. It then shows the first recipe.
 * Picking an option shows the recipe at the same index. showRecipe fills the text views and
 * rebuilds the image pager for the chosen recipe.
 */
package com.elvotia.apper_street.fragments.recipes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotia.apper_street.adapters.RecipeImagesPageAdapter;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Recipe;
import com.elvotia.apper_street.services.Recipes;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The shop's recipes: the one chosen in eov_recipes (the first at start) is shown with its name,
 * time, calories, ingredients, preparation and images. The shop must have at least one recipe.
 */
@EFragment
public class FragmentRecipes extends FragmentBase {

    @ViewById protected ExclusiveOptionView eov_recipes;
    @ViewById protected ViewPager vp_images;
    @ViewById protected CirclePageIndicator pi_images;
    @ViewById protected TextView tv_name, tv_time, tv_cals, tv_ingredients, tv_preparation, tv_preparation_desc, tv_ingredients_desc;

    @Bean protected Recipes recipes;
    @Bean protected RecipeImagesPageAdapter imagesAdapter;

    @IntegerRes protected int text_choose_recipe, text_uds, text_ga_screen_recipes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentRecipes();
    }

    @AfterViews protected void initViews() {
        // Kept final so the selection listener can index into the same list that built the names.
        final List<Recipe> all = recipes.getAll();
        // Names are added in the order of all, so an option's position is also the index of its
        // recipe.
        List<String> names = new ArrayList<>(all.size());
        for (Recipe recipe : all) {
            names.add(recipe.getName());
        }
        // The initial position 0 matches the recipe shown directly below.
        eov_recipes.bindValues(appearance.getTextById(text_choose_recipe), names, 0, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View view, int position, String value) {
                // Position 2, for example, shows all.get(2), the recipe whose name was added
                // third.
                showRecipe(all.get(position));
            }
        });
        // The first recipe is shown directly, so the screen is filled before the user picks
        // anything.
        showRecipe(all.get(0));
    }

    private void showRecipe(Recipe recipe) {
        tv_name.setText(recipe.getName());
        tv_time.setText(recipe.getTime());
        tv_cals.setText(recipe.getCalories());
        tv_ingredients_desc.setText(recipe.getIngredients());
        tv_preparation_desc.setText(recipe.getPreparation());
        // The adapter is shared between recipes, so new images replace the previous list before
        // the pager is reset.
        imagesAdapter.setImages(recipe.getImages());
        // Setting the adapter again drops the pages of the recipe shown before; the indicator goes
        // back to the first page with the pager.
        vp_images.setAdapter(imagesAdapter);
        pi_images.setViewPager(vp_images, 0);
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // Looks up the analytics screen name from the injected resource id.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_recipes);
    }
}
