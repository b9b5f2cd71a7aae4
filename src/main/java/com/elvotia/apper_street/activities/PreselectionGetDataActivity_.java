/*
 * Extends PreselectionGetDataActivity: before super.onCreate it obtains the api, customer,
 * banners, toast and cart beans, then shows the common loading layout, binds its pb_loading view
 * and calls the parent's init. The activity's own OnViewChangedNotifier is made the current one
 * during creation, and the previous one is restored afterwards. The nested builder starts the
 * screen.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Banners_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreselectionGetDataActivity_
    extends PreselectionGetDataActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // All five beans exist before super.onCreate and before init uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The loading layout is set after the notifier is restored; the override below still
        // notifies this instance's notifier.
        setContentView(R.layout.loading_activity_common);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean comes from its class's getInstance_ with this activity as context.
        apiService = Api_.getInstance_(this);
        customer = CurrentCustomer_.getInstance_(this);
        banners = Banners_.getInstance_(this);
        toast = CustomToast_.getInstance_(this);
        shoppingCart = ShoppingCart_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, which rebinds pb_loading and calls init again.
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

    public static PreselectionGetDataActivity_.IntentBuilder_ intent(Context context) {
        return new PreselectionGetDataActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // pb_loading is the only view bound; init runs once it is set.
        pb_loading = hasViews.internalFindViewById(R.id.pb_loading);
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PreselectionGetDataActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, PreselectionGetDataActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An Activity context gets a result callback for the request code; any other context
            // gets a plain start.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
