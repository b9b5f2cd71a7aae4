/*
 * Subclass of FragmentRecipes that fills in its integer resources, its service instances and its
 * views. onCreate puts this fragment's own notifier in place while init_ runs, so the listener
 * registration in init_ attaches to that notifier. After super.onViewCreated the notifier calls
 * onViewChanged, which finds each view inside the view captured in onCreateView and then runs
 * initViews. onDestroyView clears the view and every view field, so lookups return null until a
 * new view exists. Instances come from builder(), which passes the builder's arguments to the new
 * fragment.
 */
package com.elvotia.apper_street.fragments.recipes;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.RecipeImagesPageAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Recipes_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRecipes_
        extends FragmentRecipes
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once super.onCreate returns, so only registrations
        // made inside init_ land on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The view is null before onCreateView and after onDestroyView; this returns null instead
        // of throwing, so onViewChanged would leave the fields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the superclass built is kept so that internalFindViewById can search it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the destroyed view hierarchy from being held while the
        // fragment instance itself stays alive.
        contentView_ = null;
        eov_recipes = null;
        vp_images = null;
        pi_images = null;
        tv_name = null;
        tv_time = null;
        tv_cals = null;
        tv_ingredients = null;
        tv_preparation = null;
        tv_preparation_desc = null;
        tv_ingredients_desc = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is used here, and onCreate runs while the fragment is attached, so the
        // activity is there.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.text_choose_recipe = resources_.getInteger(R.integer.text_choose_recipe);
        this.text_uds = resources_.getInteger(R.integer.text_uds);
        this.text_ga_screen_recipes = resources_.getInteger(R.integer.text_ga_screen_recipes);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        recipes = Recipes_.getInstance_(getActivity());
        imagesAdapter = RecipeImagesPageAdapter_.getInstance_(getActivity());
        // init runs only after every resource and bean above is assigned, and before
        // super.onCreate.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already set contentView_ by this point, so the notifier's call to
        // onViewChanged can resolve the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentRecipes_.FragmentBuilder_ builder() {
        return new FragmentRecipes_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eov_recipes = hasViews.internalFindViewById(R.id.eov_recipes);
        vp_images = hasViews.internalFindViewById(R.id.vp_images);
        pi_images = hasViews.internalFindViewById(R.id.pi_images);
        tv_name = hasViews.internalFindViewById(R.id.tv_name);
        tv_time = hasViews.internalFindViewById(R.id.tv_time);
        tv_cals = hasViews.internalFindViewById(R.id.tv_cals);
        tv_ingredients = hasViews.internalFindViewById(R.id.tv_ingredients);
        tv_preparation = hasViews.internalFindViewById(R.id.tv_preparation);
        tv_preparation_desc = hasViews.internalFindViewById(R.id.tv_preparation_desc);
        tv_ingredients_desc = hasViews.internalFindViewById(R.id.tv_ingredients_desc);
        // initViews runs only after all ten view fields are assigned, so it may use any of them.
        initViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentRecipes_.FragmentBuilder_, FragmentRecipes> {


        @Override
        public FragmentRecipes build() {
            FragmentRecipes_ fragment_ = new FragmentRecipes_();
            // The arguments gathered by the builder become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
