/*
 * Supplies FragmentProfile with its injected state and views. Before the parent's onCreate it
 * reads three integer resources, fetches the app and service instances and registers with
 * onViewChangedNotifier_. After onViewCreated, that notifier calls onViewChanged, which looks up
 * the form's views in contentView_, attaches click handlers to vg_create_update and et_birthday,
 * and then runs initViews. contentView_ is the view returned by the parent's onCreateView and is
 * cleared in onDestroyView.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.android.GoogleAnalyticsService_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.System_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProfile_
    extends FragmentProfile
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared current notifier is swapped for this fragment's own while init_ runs, so the
        // registration in init_ lands on onViewChangedNotifier_. It is put back afterwards so that
        // registrations made elsewhere don't reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every injected field is already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so a lookup at those
        // times yields null rather than a view from a torn-down layout.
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
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These are read as integers, not strings, once per onCreate.
        text_create_account = resources_.getInteger(R.integer.text_create_account);
        text_validation_not_match = resources_.getInteger(R.integer.text_validation_not_match);
        text_ga_screen_profile = resources_.getInteger(R.integer.text_ga_screen_profile);
        app = ApperApp_.getInstance();
        appearance = Appearance_.getInstance_(getActivity());
        currentCustomer = CurrentCustomer_.getInstance_(getActivity());
        api = Api_.getInstance_(getActivity());
        googleAnalytics = GoogleAnalyticsService_.getInstance_(getActivity());
        system = System_.getInstance_(getActivity());
        toast = CustomToast_.getInstance_(getActivity());
        // init runs last, after every injected field has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers the lookups in onViewChanged, after the parent's own onViewCreated has
        // run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_. A field stays null when the template's layout has no
        // view with that id.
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
        // A click handler is attached only when its view was found, so a layout without that view
        // is skipped instead of failing.
        if (vg_create_update!= null) {
            vg_create_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfile_.this.vg_create_update();
                }
            });
        }
        if (et_birthday!= null) {
            et_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentProfile_.this.et_birthday();
                }
            });
        }
        // initViews runs after every field and click handler is in place, so it can rely on them.
        initViews();
    }
}
