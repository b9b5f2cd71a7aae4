/*
 * Adds FragmentProfileUpdate's wiring. onCreate reads twelve integer text ids, three of them
 * declared in FragmentProfile, and injects the service singletons before the superclass's
 * onCreate. onViewCreated triggers onViewChanged, which assigns the form views from
 * FragmentProfile plus the rest of this layout, binds eight tap handlers and then calls initViews.
 * Two superclass steps are deferred on the UI thread: setUpToolBar by 500 ms and the API response
 * handling by 700 ms. The content view is held only from onCreateView to onDestroyView.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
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

public final class FragmentProfileUpdate_
    extends FragmentProfileUpdate
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this notifier installed while init_ registers the fragment, then restores the
        // previous one after the superclass's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window from onCreateView to onDestroyView; the null checks in
        // onViewChanged then skip every binding.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whatever the superclass's onCreateView returns becomes the view searched by id.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the superclass's teardown so no lookup reaches the destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity for the resources and for every getInstance_ call below.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The first three fill fields declared in FragmentProfile; the others are not declared
        // there.
        text_create_account = resources_.getInteger(R.integer.text_create_account);
        text_validation_not_match = resources_.getInteger(R.integer.text_validation_not_match);
        text_ga_screen_profile = resources_.getInteger(R.integer.text_ga_screen_profile);
        text_select_address_order = resources_.getInteger(R.integer.text_select_address_order);
        text_select_other_establishment_addresses = resources_.getInteger(R.integer.text_select_other_establishment_addresses);
        text_user_logout = resources_.getInteger(R.integer.text_user_logout);
        text_ask_logout = resources_.getInteger(R.integer.text_ask_logout);
        text_update = resources_.getInteger(R.integer.text_update);
        text_need_complete_address = resources_.getInteger(R.integer.text_need_complete_address);
        text_profile = resources_.getInteger(R.integer.text_profile);
        text_your_address = resources_.getInteger(R.integer.text_your_address);
        text_new_address = resources_.getInteger(R.integer.text_new_address);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        // toast, which FragmentProfile.doOnResponse shows its messages with, and customToast
        // further down are both set from CustomToast_.getInstance_.
        toast = CustomToast_.getInstance_(getActivity());
        establishmentService = Establishments_.getInstance_(getActivity());
        validations = Validations_.getInstance_(getActivity());
        customToast = CustomToast_.getInstance_(getActivity());
        // Runs after all ids and services are set.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so the lookups work on the created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the matching id, or null when the layout lacks it.
        root_et_address = hasViews.internalFindViewById(R.id.root_et_address);
        et_email = hasViews.internalFindViewById(R.id.et_email);
        et_email_confirm = hasViews.internalFindViewById(R.id.et_email_confirm);
        et_password = hasViews.internalFindViewById(R.id.et_password);
        et_password_confirm = hasViews.internalFindViewById(R.id.et_password_confirm);
        et_name = hasViews.internalFindViewById(R.id.et_name);
        et_last_name = hasViews.internalFindViewById(R.id.et_last_name);
        et_phone = hasViews.internalFindViewById(R.id.et_phone);
        et_birthday = hasViews.internalFindViewById(R.id.et_birthday);
        tv_create_update = hasViews.internalFindViewById(R.id.tv_create_update);
        vg_create_update = hasViews.internalFindViewById(R.id.vg_create_update);
        bt_switch_layout = hasViews.internalFindViewById(R.id.bt_switch_layout);
        vg_change_password = hasViews.internalFindViewById(R.id.vg_change_password);
        vg_address_selector = hasViews.internalFindViewById(R.id.vg_address_selector);
        vg_add_new_address = hasViews.internalFindViewById(R.id.vg_add_new_address);
        tv_alias_address = hasViews.internalFindViewById(R.id.tv_alias_address);
        vg_done_unfinished_address = hasViews.internalFindViewById(R.id.vg_done_unfinished_address);
        vg_unfinished_address = hasViews.internalFindViewById(R.id.vg_unfinished_address);
        et_addressname_unfinished = hasViews.internalFindViewById(R.id.et_addressname_unfinished);
        et_address_unfinished = hasViews.internalFindViewById(R.id.et_address_unfinished);
        et_phone_unfinished = hasViews.internalFindViewById(R.id.et_phone_unfinished);
        vg_address = hasViews.internalFindViewById(R.id.vg_address);
        vg_sing_in_facebook = hasViews.internalFindViewById(R.id.vg_sing_in_facebook);
        vg_sing_in_twitter = hasViews.internalFindViewById(R.id.vg_sing_in_twitter);
        info_iv = hasViews.internalFindViewById(R.id.info_iv);
        loyalty_tv = hasViews.internalFindViewById(R.id.loyalty_tv);
        // The submit tap calls vg_create_update, which in FragmentProfile starts createOrUpdate.
        if (vg_create_update!= null) {
            vg_create_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_create_update();
                }
            });
        }
        // The birthday field is not focusable, so its tap, which in FragmentProfile opens the date
        // dialog, is the way to set it.
        if (et_birthday!= null) {
            et_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.et_birthday();
                }
            });
        }
        if (bt_switch_layout!= null) {
            bt_switch_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.bt_switch_layout();
                }
            });
        }
        // The back and load-addresses views are looked up only for their taps and are not kept in
        // fields.
        View view_vg_back = hasViews.internalFindViewById(R.id.vg_back);
        if (view_vg_back!= null) {
            view_vg_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_back();
                }
            });
        }
        if (vg_done_unfinished_address!= null) {
            vg_done_unfinished_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_done_unfinished_address();
                }
            });
        }
        View view_bt_load_addresses = hasViews.internalFindViewById(R.id.bt_load_addresses);
        if (view_bt_load_addresses!= null) {
            view_bt_load_addresses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.bt_load_addresses();
                }
            });
        }
        if (vg_address!= null) {
            vg_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_address();
                }
            });
        }
        if (vg_change_password!= null) {
            vg_change_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfileUpdate_.this.vg_change_password();
                }
            });
        }
        // Called last so it sees all fields and bindings.
        initViews();
    }

    @Override
    protected void setUpToolBar() {
        // Returns immediately; the superclass's toolbar setup runs 500 ms later on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentProfileUpdate_.super.setUpToolBar();
            }
        }, 500L);
    }

    @Override
    protected void doOnResponse(final DialogFragmentLoading dialogFragment, final boolean success, final String message) {
        // Runs the superclass's doOnResponse 700 ms after the API callback, on the UI thread. The
        // non-cancelable loading dialog stays up until then, and the toast and any success
        // handling follow only after the delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentProfileUpdate_.super.doOnResponse(dialogFragment, success, message);
            }
        }, 700L);
    }
}
