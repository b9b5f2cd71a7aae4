/*
 * Extends BannersActivity: before super.onCreate it reads the continue text id and gets the
 * banners, adapter and appearance beans. setContentView then binds the pager and button, connects
 * the button's click to bt_continue, and runs init. The static notifier is swapped for this
 * instance's own during creation, and the nested builder starts the screen.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.BannerPageAdapter_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannersActivity_
    extends BannersActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans and the text id are set before any lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below notifies, which leads to onViewChanged and init.
        setContentView(R.layout.activity_banners);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // An integer resource that appearance turns into the button text.
        text_banners_continue = getResources().getInteger(R.integer.text_banners_continue);
        banners = Banners_.getInstance_(this);
        // BannerPageAdapter_.getInstance_ builds a new adapter each call, so this screen has its
        // own.
        adapter = BannerPageAdapter_.getInstance_(this);
        appearance = Appearance_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so views are bound again and init rerun on every setContentView.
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
        return findViewById(id);
    }

    public static BannersActivity_.IntentBuilder_ intent(Context context) {
        return new BannersActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vp_banners = hasViews.internalFindViewById(R.id.vp_banners);
        bt_continue = hasViews.internalFindViewById(R.id.bt_continue);
        // The click is wired only when the layout provides the button.
        if (bt_continue != null) {
            bt_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards to the bt_continue method of BannersActivity, which holds the
                    // paging logic.
                    BannersActivity_.this.bt_continue();
                }
            });
        }
        // init needs both views bound, so it runs last.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BannersActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, BannersActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A request code is used only from an Activity context; otherwise the screen starts
            // without a result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
