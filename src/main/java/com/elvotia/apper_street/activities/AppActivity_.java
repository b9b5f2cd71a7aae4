/*
 * Extends AppActivity with the wiring its annotations describe: before super.onCreate it reads the
 * integer text ids and obtains the four service beans; then setContentView binds the views and
 * runs init. A static OnViewChangedNotifier is swapped in around init_ and super.onCreate so this
 * instance registers as a listener on its own notifier. The nested builder is how other screens
 * start the activity.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Drawers_;
import com.elvotia.apper_street.services.ShoppingCart_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppActivity_
    extends AppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity; each setContentView overload below notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, which is put back after super.onCreate
        // so the swap does not outlast this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so resources and beans are already set when any lifecycle
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, whose notification reaches onViewChanged and
        // therefore init within onCreate.
        setContentView(R.layout.activity_app);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each text id is an integer resource that AppActivity later passes to
        // appearance.getTextById.
        text_menu_categories = resources_.getInteger(R.integer.text_menu_categories);
        text_menu_promotions = resources_.getInteger(R.integer.text_menu_promotions);
        text_menu_my_account = resources_.getInteger(R.integer.text_menu_my_account);
        text_menu_last_orders = resources_.getInteger(R.integer.text_menu_last_orders);
        text_menu_favorites = resources_.getInteger(R.integer.text_menu_favorites);
        text_menu_establishments = resources_.getInteger(R.integer.text_menu_establishments);
        text_menu_dictionary = resources_.getInteger(R.integer.text_menu_dictionary);
        text_menu_recipes = resources_.getInteger(R.integer.text_menu_recipes);
        text_menu_cancel_order = resources_.getInteger(R.integer.text_menu_cancel_order);
        text_call_establishment = resources_.getInteger(R.integer.text_call_establishment);
        // The beans come from each class's getInstance_ with this activity as context.
        drawers = Drawers_.getInstance_(this);
        appearance = Appearance_.getInstance_(this);
        currentCustomer = CurrentCustomer_.getInstance_(this);
        shoppingCart = ShoppingCart_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView binds the views again and calls init
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup onViewChanged uses through HasViews.
        return findViewById(id);
    }

    /**
     * Used as AppActivity_.intent(context).start() to open the main screen.
     */
    public static AppActivity_.IntentBuilder_ intent(Context context) {
        return new AppActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // toolbar is the field declared in BaseNavigationActivity; the rest are AppActivity's
        // views.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        dl_menu = hasViews.internalFindViewById(R.id.dl_menu);
        lv_menu = hasViews.internalFindViewById(R.id.lv_menu);
        fl_content = hasViews.internalFindViewById(R.id.fl_content);
        fl_shopping_cart = hasViews.internalFindViewById(R.id.fl_shopping_cart);
        // init runs only after every view field is set; an id missing from the layout leaves its
        // field null.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AppActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A request code is honoured only from an Activity context; otherwise a plain start is
            // made and no result comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
