/*
 * Hosts the three preselection steps (zip code, where and when) as child fragments in one scroll
 * view, and acts as the PreselectionOrderListener for all three. The steps call back to show or
 * hide the where and when sections, scroll down, hide the keyboard and allow or block ordering.
 * setVisibilityViews is the single gate for the start-order button: it combines the caller's flag,
 * whether the when step is active and the canStartOrder flag. The scroll view's bottom-reached
 * listener runs that gate with true, so the button is enabled only near the bottom. A tap shows a
 * loading dialog, fetches data and opens either the banners or the app.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.services.Banners;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ui.animations.SimpleAnimation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentHostPreselectionOrder extends FragmentBase implements PreselectionOrderListener {

    @ViewById
    protected View vg_start_order;
    @ViewById
    protected View vg_arrow_down;
    @ViewById
    protected BindScrollView sv_preselection_host;

    @Bean
    protected Banners banners;
    @Bean
    protected Api apiService;
    @Bean
    protected CustomToast customToast;

    /**
     * The scroll view's bottom-reached listener fires within this distance of the bottom.
     */
    @DimensionRes(R.dimen._150dp)
    protected float bottomOffset;
    /**
     * Unit of the programmatic scroll; performScrollDown scrolls three of these.
     */
    @DimensionRes(R.dimen._400dp)
    protected float scrollY;

    @IntegerRes
    protected int text_ga_screen_where_when;

    private SimpleAnimation animationArrowDown;

    private FragmentZipCode fragmentZipCode;
    private FragmentWhere fragmentWhere;
    private FragmentWhen fragmentWhen;

    /**
     * Starts true and is changed only through canStartOrder(). When the button is dimmed, this
     * flag also decides whether the arrow shows.
     */
    private boolean canStartOrder = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().preselectionOrderHostFragment();
    }

    @AfterViews
    protected void initViews() {
        // Steps restored with a rebuilt screen are kept and listened to, not added a second time.
        FragmentManager fragmentManager = getChildFragmentManager();
        //fragment zip code
        fragmentZipCode = (FragmentZipCode) fragmentManager.findFragmentById(R.id.fl_container_zip_code);
        if (fragmentZipCode == null) {
            fragmentZipCode = new FragmentZipCode_();
            addFragment(fragmentZipCode, R.id.fl_container_zip_code);
        }
        fragmentZipCode.addPreselectionOrderListener(this);
        //fragment where
        fragmentWhere = (FragmentWhere) fragmentManager.findFragmentById(R.id.fl_container_where);
        if (fragmentWhere == null) {
            fragmentWhere = new FragmentWhere_();
            addFragment(fragmentWhere, R.id.fl_container_where);
        }
        fragmentWhere.addPreselectionOrderListener(this);
        //agrego fragment when
        fragmentWhen = (FragmentWhen) fragmentManager.findFragmentById(R.id.fl_container_when);
        if (fragmentWhen == null) {
            fragmentWhen = new FragmentWhen_();
            addFragment(fragmentWhen, R.id.fl_container_when);
        }
        fragmentWhen.addPreselectionOrderListener(this);

        //behaviour
        if (!appearance.getBehaviour().isOnlyTakeaway()) {
            // When not takeaway-only, the button starts dimmed. Because && short-circuits on
            // false, fragmentWhen.areViewActives() is not reached, so the when step's view is not
            // read even though its commit may still be pending.
            setVisibilityViews(false);
        }

        // Every time the view is built, scrolling starts at the top.
        sv_preselection_host.fullScroll(View.FOCUS_UP);
        sv_preselection_host.setOnBottomReachedListener(new BindScrollView.OnBottomReachedListener() {
            @Override
            public float getBottomOffset() {
                // Read by BindScrollView to decide how close to the bottom counts as reached.
                return bottomOffset;
            }

            @Override
            public void onBottomReached() {
                // Passes true, so the when step's state and canStartOrder still decide whether the
                // button becomes active.
                setVisibilityViews(true);
            }
        });
    }

    /**
     * Uses the child fragment manager, so the steps go with this host when the screen is rebuilt.
     * commit() is applied asynchronously.
     */
    private void addFragment(Fragment fragment, int container) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commit();
    }

    @Click
    protected void vg_start_order() {
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        // Not cancelable, so the user cannot dismiss it and tap again while the request is
        // running.
        dialogFragment.setCancelable(false);
        dialogFragment.setDimissImmediately(true);
        // Shown on the current navigation activity's fragment manager rather than on this
        // fragment's child manager.
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        getDataFromServer(dialogFragment);
    }

    private void getDataFromServer(final DialogFragmentLoading dialogFragment) {
        // Without a response the dialog goes and the message is shown; the button asks again.
        apiService.getData(ActionApi.GET_DATA, new Api.Callback() {
            @Override
            public void onResponse(boolean hasResponse, final String errorMessage) {

                //si hay banneres muestro
                if (hasResponse && banners.any()) {
                    dialogFragment.dismiss();
                    BannersActivity_.intent(getActivity())
                            .start();
                    //no hay banners asique abro la app
                } else if (hasResponse) {
                    dialogFragment.dismiss();
                    AppActivity_.intent(getActivity())
                            .start();
                }
                //no hubo respuesta del server
                else {
                    dialogFragment.dismiss();
                    customToast.show(errorMessage);
                }
            }
        });
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_where_when);
    }

    @Override
    public void showWhereView(String zipCodeSelected, String countrySelected, String zoneZipCode,
            boolean propagateChanges) {
        // Forwards the zip code, country, zone and propagate flag to the where step unchanged.
        fragmentWhere.show(zipCodeSelected, countrySelected, zoneZipCode, propagateChanges);
    }

    @Override
    public void hideWhereView() {
        //ocultao el where
        fragmentWhere.hideAndResetValues();
        //oculto flecha y boton iniciar pedido
        setVisibilityViews(false);
    }

    @Override
    public void showWhenView() {
        fragmentWhen.show();
        // Re-runs the gate at once, so if the content already reaches the bottom the button is
        // enabled without any scrolling.
        sv_preselection_host.executeListenerIfBottomIsReached();
    }

    @Override
    public void hideWhenView() {
        //oculto el when
        fragmentWhen.hide();
        //oculto flecha y boton iniciar pedido
        setVisibilityViews(false);
    }

    @Override
    public void hideKeyboard() {
        // Only the zip code step holds the keyboard.
        fragmentZipCode.hideKeyboard();
    }

    @Override
    public void performScrollDown() {
        sv_preselection_host.setSmoothScrollingEnabled(true);
        // With scrollY at 400dp this scrolls by 1200dp worth of pixels. scrollBottom then jumps to
        // the very end 200 ms later.
        sv_preselection_host.smoothScrollBy(0, ((int) scrollY) * 3);
        scrollBottom();
    }

    @Override
    public void canStartOrder(boolean enable) {
        canStartOrder = enable;
        // Re-evaluates the button right away instead of waiting for the next scroll event.
        sv_preselection_host.executeListenerIfBottomIsReached();
    }

    /**
     * The 200 ms delay and the switch to the UI thread come from the annotation; the concrete
     * subclass runs the body through that executor.
     */
    @UiThread(delay = 200)
    protected void scrollBottom() {
        sv_preselection_host.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PreselectionOrderAppActivity) getActivity()).setupToolbarAsHome();

        // A new pulsing animation is made on each resume and cleared in onPause. The null check
        // there covers a pause that comes before any resume.
        animationArrowDown = getAnimationArrowDown();
        animationArrowDown.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();
        if (animationArrowDown != null) {
            animationArrowDown.clear();
        }
    }

    private void setVisibilityViews(boolean showViews) {

        // Example: if showViews is true and the when step is active but canStartOrder is false,
        // the button is dimmed and not clickable, and the arrow is GONE. If showViews is false and
        // canStartOrder is true, the button is dimmed and the arrow is VISIBLE.
        boolean canStartOrdering = showViews
                && fragmentWhen.areViewActives()
                && canStartOrder;

        if (canStartOrdering) {
            vg_start_order.setAlpha(1f);
            vg_arrow_down.setVisibility(View.GONE);
        } else {
            vg_start_order.setAlpha(0.3f);
            vg_arrow_down.setVisibility(canStartOrder ? View.VISIBLE : View.GONE);
        }

        // Clickability always matches the active look, so a dimmed button ignores taps.
        vg_start_order.setClickable(canStartOrdering);
    }

    private SimpleAnimation getAnimationArrowDown() {
        // Pulses the arrow's alpha between 0.3 and 1 over one second, reversing direction, and
        // keeps going until clear() is called.
        return new SimpleAnimation().newAnimation(vg_arrow_down, "alpha", 0.3f, 1f)
                .setDuration(1000)
                .setRepeatCount(Animation.INFINITE)
                .setRepeatMode(Animation.REVERSE);
    }
}
