/*
 * Adds FragmentAddress's wiring and runs the same steps. Before the superclass's onCreate, it
 * reads fifteen integer resources into the text and color id fields and injects the service
 * singletons, including establishments and validations. Once the view is created, it assigns the
 * address form views, binds the edit and trash taps and calls initViews. It also reroutes
 * setUpToolBar so the superclass's version runs on the UI thread half a second after it is asked
 * for.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;
import com.elvotia.apper_street.utilities.ui.Validations_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAddress_
    extends FragmentAddress
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this fragment's notifier installed while init_ registers the fragment with it. The
        // previous notifier is put back only after the superclass's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window from onCreateView to onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the superclass's teardown so later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached activity, since getActivity() supplies the resources for every read
        // below and the context for each getInstance_ call.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each field receives the integer stored in the resource of the same name, read again on
        // every onCreate.
        text_non_repeat_validation = resources_.getInteger(R.integer.text_non_repeat_validation);
        text_address = resources_.getInteger(R.integer.text_address);
        text_other = resources_.getInteger(R.integer.text_other);
        text_not_delivery = resources_.getInteger(R.integer.text_not_delivery);
        text_my_addresses = resources_.getInteger(R.integer.text_my_addresses);
        text_add_new_address = resources_.getInteger(R.integer.text_add_new_address);
        text_edit_address = resources_.getInteger(R.integer.text_edit_address);
        text_save = resources_.getInteger(R.integer.text_save);
        text_update = resources_.getInteger(R.integer.text_update);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        text_max_characters_validation = resources_.getInteger(R.integer.text_max_characters_validation);
        text_validation_delete_address = resources_.getInteger(R.integer.text_validation_delete_address);
        text_ga_screen_addresses = resources_.getInteger(R.integer.text_ga_screen_addresses);
        text_select_country_order = resources_.getInteger(R.integer.text_select_country_order);
        text_select_zone_zip_code = resources_.getInteger(R.integer.text_select_zone_zip_code);
        // The service fields are filled from each class's getInstance_ accessor, ahead of init()
        // and of the superclass's onCreate.
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        ((FragmentBase) this).system = system;
        customToast = CustomToast_.getInstance_(getActivity());
        establishments = Establishments_.getInstance_(getActivity());
        validations = Validations_.getInstance_(getActivity());
        // Runs only after all resources and services are in place.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below with this fragment as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the matching id, or null when the current layout lacks
        // it.
        vg_root = hasViews.internalFindViewById(R.id.vg_root);
        eov_address = hasViews.internalFindViewById(R.id.eov_address);
        et_address = hasViews.internalFindViewById(R.id.et_address);
        et_zip = hasViews.internalFindViewById(R.id.et_zip);
        et_phone = hasViews.internalFindViewById(R.id.et_phone);
        et_address_name = hasViews.internalFindViewById(R.id.et_address_name);
        tv_address = hasViews.internalFindViewById(R.id.tv_address);
        tv_edit = hasViews.internalFindViewById(R.id.tv_edit);
        rv_trash = hasViews.internalFindViewById(R.id.rv_trash);
        rv_edit = hasViews.internalFindViewById(R.id.rv_edit);
        // Each tap binding is skipped when its view is missing.
        if (rv_edit!= null) {
            rv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentAddress_.this.rv_edit();
                }
            });
        }
        if (rv_trash!= null) {
            rv_trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentAddress_.this.rv_trash();
                }
            });
        }
        // Runs after the fields and tap bindings are set.
        initViews();
    }

    @Override
    protected void setUpToolBar() {
        // Returns at once; the superclass's setUpToolBar runs 500 ms later on the UI thread. Code
        // that relies on the toolbar being set up right after this call will not find it ready
        // yet.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentAddress_.super.setUpToolBar();
            }
        }, 500L);
    }
}
