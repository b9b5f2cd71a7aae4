/*
 * Hosts a three-page step flow for an order (type, then establishment or address, then time) and
 * hands the result on to the menu. Both the next button and the step bar go through checkStep,
 * which first runs the page's own Listener check and then checks the values held in the
 * NewPreselectionOrderBuilder bean; a false result keeps the pager where it is. On the last page a
 * passing check copies the builder into the current customer and the shopping cart. It then either
 * asks for a day and hour or, for an immediate order, loads data from the server behind a loading
 * dialog before starting the next activity. The pager and the step bar are moved together so the
 * highlighted step matches the visible page.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity;
import com.elvotia.apper_street.adapters.GenericFragmentPageAdapter;
import com.elvotia.apper_street.bind_views.views_group.BindStepsViewGroup;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.shopping_cart.NavigationShoppingCart;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Banners;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@EFragment
public class NewFragmentHostPreselectionOrder extends FragmentBase {

    /**
     * Step bar and pager are kept on the same index: every move in this class sets both.
     */
    @ViewById protected BindStepsViewGroup svg_steps;
    @ViewById protected BindViewPager vp_steps;
    /**
     * Integer resources holding ids, passed as ids to customToast.show and to
     * appearance.getTextGoogleAnalyticsById.
     */
    @IntegerRes protected int text_select_where;
    @IntegerRes protected int text_validation_empty;
    @IntegerRes protected int text_select_when;
    @IntegerRes protected int text_not_order_now;
    @IntegerRes protected int text_ga_screen_where_when;
    @Bean protected Api apiService;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Banners banners;
    @Bean protected CustomToast customToast;
    /**
     * Holds the user's choices; NewFragmentType writes the takeaway flag into it, and
     * checkStepData and updateCurrentCustomerAndShoppingCartFromConfigBuilder read it.
     */
    @Bean protected NewPreselectionOrderBuilder newPreselectionOrderBuilder;

    private NavigationShoppingCart navigationShoppingCart;

    /**
     * Creates the annotated subclass so that its resource loading and view binding run; the
     * navigation object is kept only in a field, not in the fragment arguments.
     */
    public static NewFragmentHostPreselectionOrder getInstance(NavigationShoppingCart aNavigationShoppingCart) {
        NewFragmentHostPreselectionOrder fragment = new NewFragmentHostPreselectionOrder_();
        fragment.navigationShoppingCart = aNavigationShoppingCart;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appearance may not be set yet when the view is built, so the shared instance is fetched
        // here before the template is asked for the layout.
        if( appearance == null ) {
            appearance = Appearance_.getInstance_(getActivity());
        }

        return appearance.getTemplate().newPreselectionOrderHostFragment();
    }

    @AfterViews
    protected void initViews() {
        // The order these pages are added in fixes the step indices that checkStep and
        // checkStepData test: 0 type, 1 establishment or address, 2 time.
        NewFragmentType fragmentType = new NewFragmentType_();
        NewFragmentHostEstablishmentsZipCode fragmentHostEstablishmentsZipCode = new NewFragmentHostEstablishmentsZipCode_();
        NewFragmentWhen fragmentWhen = new NewFragmentWhen_();

        // Moving forward through the step bar validates the current step and goes one step on, so
        // no step is skipped. Going back, or to the same step, needs no check.
        svg_steps.setListener(new BindStepsViewGroup.Listener() {
            @Override
            public void onClick(int position) {
                final int currentPosition = vp_steps.getCurrentItem();
                // From page 0 a tap on step 2 gives min(2, 1) = 1, so the user moves to page 1
                // only after page 0 passes; from page 2 a tap on step 0 gives 0 and moves straight
                // back.
                final int positionToGo = Math.min(position, currentPosition + 1);

                if (positionToGo > currentPosition) {
                    checkStep(currentPosition)
                        .subscribeOn( AndroidSchedulers.mainThread() )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isOk) {
                                if( isOk ) {
                                    vp_steps.setCurrentItem(positionToGo);
                                    svg_steps.setActiveBackgroundColor(positionToGo);
                                }
                            }
                        });
                } else {
                    vp_steps.setCurrentItem(positionToGo);
                    svg_steps.setActiveBackgroundColor(positionToGo);
                }
            }
        });

        GenericFragmentPageAdapter adapter = new GenericFragmentPageAdapter(getChildFragmentManager());

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragmentType);
        fragments.add(fragmentHostEstablishmentsZipCode);
        fragments.add(fragmentWhen);

        final List<String> listTitles = new ArrayList<>();

        adapter.bindData(fragments);
        adapter.setTitle(listTitles);

        vp_steps.setPagingEnabled(false);
        vp_steps.setAdapter(adapter);
        // With three pages a limit of 3 keeps every page alive off-screen, so a page's views and
        // state survive moving to another step.
        vp_steps.setOffscreenPageLimit(3);
    }

    @Click
    protected void vg_next_step() {
        int total = vp_steps.getAdapter().getCount();
        final int current = vp_steps.getCurrentItem();

        // Only the last index (2 with three pages) leads on to the menu; every earlier index
        // advances by one.
        if( current < total - 1 ) {
            // Subscribing and observing both happen on the main thread, so the checks' toasts and
            // the pager change run there.
            checkStep(current)
                .subscribeOn( AndroidSchedulers.mainThread() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isOk) {
                        if( isOk ) {
                            vp_steps.setCurrentItem(current + 1);
                            svg_steps.setActiveBackgroundColor(current + 1);
                        }
                    }
                });
        } else {
            checkStep(current)
                .subscribeOn( AndroidSchedulers.mainThread() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isOk) {
                        if( isOk ) {
                            // Builder values are copied into the customer and the cart before any
                            // path that goes on to the menu.
                            updateCurrentCustomerAndShoppingCartFromConfigBuilder();

                            // An order "for now" goes on to the menu only if the cart accepts
                            // immediate orders. Otherwise a toast is shown and the user stays on
                            // the last step.
                            if( newPreselectionOrderBuilder.isForNow() ) {
                                if( shoppingCart.canOrderNow() ) {
                                    goToMenu();
                                } else {
                                    customToast.show( text_not_order_now );
                                }
                            } else {
                                showDialogDayHour();
                            }
                        }
                    }
                });
        }
    }

    /**
     * Asks for a day and hour for a later order; the builder, the cart and the move to the menu
     * are touched only from onConfirm.
     */
    private void showDialogDayHour() {
        DialogFragmentPreselectionOrderChooseDayHour dialog = new DialogFragmentPreselectionOrderChooseDayHour_();
        dialog.bind( null, null, true );
        dialog.setOnConfirmListener( new DialogFragmentPreselectionOrderChooseDayHour.ListenerConfirm() {
            @Override
            public void onConfirm( String daySelected, String hourSelected ) {
                newPreselectionOrderBuilder.setDay( daySelected );
                newPreselectionOrderBuilder.setHour( hourSelected );

                // Copied again because the day and hour are set only now; the earlier copy in
                // vg_next_step skipped them while either was empty.
                updateCurrentCustomerAndShoppingCartFromConfigBuilder();
                goToMenu();
            }
        });

        dialog.show( getChildFragmentManager(), "DialogFragmentPreselectionOrderChooseDayHour" );
    }

    /**
     * Pushes the builder's choices into currentCustomer and shoppingCart; it runs before each move
     * to the menu.
     */
    private void updateCurrentCustomerAndShoppingCartFromConfigBuilder() {
        currentCustomer.typeSelectedTakeaway(newPreselectionOrderBuilder.isTakeaway());
        shoppingCart.setOrderNow(newPreselectionOrderBuilder.isForNow());

        String day = newPreselectionOrderBuilder.getDay();
        String hour = newPreselectionOrderBuilder.getHour();

        // Day and hour go to the cart only as a pair: if either is null or empty the cart keeps
        // what it had, for example an order for now with no day chosen.
        if( !TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour) ) {
            shoppingCart.setDay( day );
            shoppingCart.setHour( hour );
        }

        if( newPreselectionOrderBuilder.isTakeaway() ) {
            currentCustomer.setCurrentSelectedEstablishmentForTakeaway(newPreselectionOrderBuilder.getEstablishment());
        } else {
            // For delivery the address from the builder is tied to the chosen establishment before
            // it is stored; this relies on the step 1 check having required a non-null address
            // when takeaway is off.
            Address address = newPreselectionOrderBuilder.getAddress();
            address.setAssociatedEstablishment( newPreselectionOrderBuilder.getEstablishment() );
            currentCustomer.setCurrentSelectedAddressForDelivery(address);
        }
    }

    private void goToMenu() {
        // The non-cancelable loading dialog stays up until getDataFromServer answers.
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.setDimissImmediately(true);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");

        // The same dialog instance goes to getDataFromServer, which dismisses it in each of its
        // three branches.
        getDataFromServer( dialogFragment );
    }

    /**
     * Resolves to true only when the page's own check (if the page implements Listener) and then
     * checkStepData both pass; a false from the page skips checkStepData and its toasts.
     */
    private Single<Boolean> checkStep(final int currentStep) {
        GenericFragmentPageAdapter adapter = (GenericFragmentPageAdapter) vp_steps.getAdapter();
        final Fragment currentFragment =  adapter.getItem( currentStep );

        // Prepare the next step before validating the current one
        final int total = vp_steps.getAdapter().getCount();
        // Only pages before the last have a next page; for step 0 the next page is the
        // establishments one, whose initViews runs here even if the check below then fails.
        if( currentStep < total - 1 ) {
            Fragment nextFragment = adapter.getItem( currentStep + 1 );

            if( nextFragment instanceof NewFragmentHostEstablishmentsZipCode ) {
                ((NewFragmentHostEstablishmentsZipCode) nextFragment).initViews();
            }
        }

        if( currentFragment instanceof Listener ) {
            return (((Listener) currentFragment).onNextStep()).flatMap(new Func1<Boolean, Single<? extends Boolean>>() {
                @Override
                public Single<? extends Boolean> call(Boolean isOk) {
                    return isOk ? checkStepData( currentStep ) : Single.just(false);
                }
            });
        } else {
            return checkStepData( currentStep );
        }
    }

    /**
     * Lets a step page run its own, possibly asynchronous, check before the builder values are
     * checked; emitting false stops the move.
     */
    public interface Listener {
        public Single<Boolean> onNextStep();
    }

    /**
     * Checks the builder for the given step and can show a toast when it fails. Steps 0 and 2 test
     * flags in the builder; step 1 needs an establishment for takeaway and an address for
     * delivery. Any other index passes.
     */
    private Single<Boolean> checkStepData(int currentStep) {
        boolean isOk = true;

        if(isOk) {
            if( currentStep == 0 ) {
                isOk = newPreselectionOrderBuilder.isTypeSelected();
                if(!isOk) {
                    customToast.show(text_select_where);
                }
            } else if( currentStep == 1 && newPreselectionOrderBuilder.isTakeaway() ) {
                if( newPreselectionOrderBuilder.getEstablishment() != null ) {
                    isOk = true;
                } else {
                    isOk = false;
                }
            } else if( currentStep == 1 && !newPreselectionOrderBuilder.isTakeaway() ) {
                if( newPreselectionOrderBuilder.getAddress() != null ) {
                    isOk = true;
                } else {
                    isOk = false;
                }

                if(!isOk) {
                    customToast.show(text_validation_empty);
                }
            } else if( currentStep == 2 ) {
                isOk = newPreselectionOrderBuilder.isWhenSelected();

                if(!isOk) {
                    customToast.show(text_select_when);
                }
            }
        }

        return Single.just(isOk);
    }

    /**
     * With data loaded, the banners screen opens if banners.any() is true and the main app screen
     * otherwise.
     */
    private void getDataFromServer( final DialogFragmentLoading dialogFragment ) {
        apiService.getData(ActionApi.GET_DATA, new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                if( success && banners.any() ) {
                    dialogFragment.dismiss();

                    BannersActivity_.intent(getActivity()).start();
                } else if( success ) {
                    dialogFragment.dismiss();

                    AppActivity_.intent(getActivity()).start();
                } else {
                    // Without an answer the dialog goes and the message is shown; next asks again.
                    dialogFragment.dismiss();
                    customToast.show( message );
                }
            }
        });
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById( text_ga_screen_where_when );
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is set up as home only under the preselection activity; under any other
        // activity nothing is changed.
        if( getActivity() instanceof PreselectionOrderAppActivity ) {
            ((PreselectionOrderAppActivity) getActivity()).setupToolbarAsHome();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        app.getCurrentNavigationActivity().getToolbar().hideActionButtonRight();
        // Leaving the screen resets the pager and step bar together to the first step, so coming
        // back starts at step 0.
        vp_steps.setCurrentItem(0);
        svg_steps.setActiveBackgroundColor(0);
    }

}
