/*
 * Shows a loading screen at start-up, asks the server for preselection data, and on success opens
 * a loading dialog and asks for the main data. When the main data arrives, the dialog is dismissed
 * and the app moves to the banners screen if any banners exist, otherwise to the main app screen.
 * If the preselection request fails, a two-choice dialog shows the server's feedback, and its
 * positive button opens the app's store listing. Two more chains of dialogs let a debug user pick
 * a client id and then a server. Each choice is written to the same preferences that init resets
 * before the first request.
 */
package com.elvotia.apper_street.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.services.Banners;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The layout supplies the pb_loading spinner. The annotation processor injects the beans and views
 * below before init runs.
 */
@EActivity(R.layout.loading_activity_common)
public class PreselectionGetDataActivity extends BaseAppCompatActivity {

    @Bean
    protected Api apiService;
    @Bean
    protected CurrentCustomer customer;
    @Bean
    protected Banners banners;
    @Bean
    protected CustomToast toast;
    @Bean
    protected ShoppingCart shoppingCart;

    /**
     * Made visible when the preselection request starts and hidden as soon as it answers, whether
     * it succeeded or not.
     */
    @ViewById
    protected View pb_loading;

    /**
     * Runs after views are bound, so pb_loading is non-null when getDataFromServer touches it.
     */
    @AfterViews
    protected void init() {
        // Runs before the first request, so any client id or server stored earlier by the debug
        // selection dialogs is overwritten.
        resetDebugPreferences();
        getDataFromServer(new Listener() {
            @Override
            public void onSuccess() {
                launchApp();
            }
        });
    }

    /**
     * Clears the client id and sets the base URL back to the first entry of the debug server list.
     */
    private void resetDebugPreferences() {
        app.preferencesPutClientId("");
        app.preferencesPutBaseUrl("https://webservice.shop.example");
    }

    /**
     * Called only after preselection succeeds. The cart is synced, and a non-cancelable loading
     * dialog is shown that only the main-data callback dismisses. The allergen icon download
     * starts right after that request is sent, without waiting for its answer.
     */
    private void launchApp() {
        customer.syncShoppingCart();
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.setDimissImmediately(true);
        dialogFragment.show(getSupportFragmentManager(), "tag");
        // The dialog is handed down so that the success path can dismiss it just before starting
        // the next activity.
        getDataFromServerDirect(dialogFragment);
        // LOS ALERGENOS DESCARGAMOS DIRECTAMENTE AQUIS
        customer.downloadAllergensIcons();

    }

    /**
     * Same sequence as getDataFromServer, except that success goes straight to the main-data
     * request using the given loading dialog instead of calling a listener.
     */
    private void getPreselectionFromServer(final DialogFragmentLoading dialogFragment) {
        customer.clearPreselectionOrder(false);
        apiService.init();
        apiService.getData(ActionApi.GET_PRESELECTION_DATA, new Api.Callback() {
            @Override
            public void onResponse(boolean ok, String feedback) {
                pb_loading.setVisibility(View.GONE);
                if (ok) {
                    getDataFromServerDirect(dialogFragment);
                } else {
                    // This local shadows the dialogFragment parameter, so inside this branch the
                    // name refers to the choice dialog, not the loading dialog.
                    final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
                    dialogFragment.setMessage(feedback);
                    dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                        @Override
                        public void onClickPositiveButton() {
                            final String appPackageName = getPackageName();
                            try {
                                // The market scheme opens the store app. If no activity can handle
                                // it, ActivityNotFoundException falls back to the web store page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }

                        // No retry is started here, so the activity stays on the loading layout
                        // with the spinner already hidden.
                        @Override
                        public void onClickNegativeButton() {

                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "preselection");
                }
            }
        });
    }

    /**
     * Requests GET_DATA and routes on the answer. On failure the method calls itself with the same
     * dialog, so requests repeat, with the dialog still up, until one succeeds.
     */
    private void getDataFromServerDirect(final DialogFragmentLoading dialogFragment) {
        apiService.getData(ActionApi.GET_DATA, new Api.Callback() {
            @Override
            public void onResponse(boolean ok, String feedback) {
                // banners.any() is checked only after a successful answer. For example, ok with
                // banners goes to BannersActivity, and ok without banners goes to AppActivity.
                if (ok && banners.any()) {
                    dialogFragment.dismiss();
                    BannersActivity_.intent(PreselectionGetDataActivity.this).start();
                } else if (ok) {
                    dialogFragment.dismiss();
                    AppActivity_.intent(PreselectionGetDataActivity.this).start();
                } else {
                    getDataFromServerDirect(dialogFragment);
                }
            }
        });
    }

    /**
     * Called only when the preselection request succeeds; failure is handled inside
     * getDataFromServer with the choice dialog.
     */
    private interface Listener {
        void onSuccess();
    }

    /**
     * Order of steps: show the spinner, clear the preselection order, initialise the API service,
     * then request GET_PRESELECTION_DATA. The listener fires on the main flow's success path.
     */
    private void getDataFromServer(final Listener listener) {
        pb_loading.setVisibility(View.VISIBLE);
        customer.clearPreselectionOrder(false);
        apiService.init();
        apiService.getData(ActionApi.GET_PRESELECTION_DATA, new Api.Callback() {
            @Override
            public void onResponse(boolean ok, String feedback) {
                pb_loading.setVisibility(View.GONE);
                if (ok) {
                    listener.onSuccess();
                } else {
                    final DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
                    dialogFragment.setMessage(feedback);
                    dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
                        @Override
                        public void onClickPositiveButton() {
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }

                        @Override
                        public void onClickNegativeButton() {

                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "preselection");
                }
            }
        });
    }

    /**
     * After preselection succeeds, fetches every client id on a new thread and observes on the
     * main thread so the selection dialog can be shown. An error response ends the process with
     * exit code -1.
     */
    private void showSelectClientIdForDebugMode() {
        getDataFromServer(new Listener() {
            @Override
            public void onSuccess() {

                apiService.getAllClientIds()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<List<String>>>() {
                            @Override
                            public void call(Response<List<String>> response) {
                                if (response.isSuccessful()) {
                                    final List<String> clientIds = response.body();
                                    showDialogSelectClientIdForDebugMode(clientIds);
                                } else {
                                    try {
                                        // Reads the "message" field from the JSON error body. Any
                                        // exception while parsing shows the exception message
                                        // instead and also exits.
                                        final String message = new JSONObject(response.errorBody().string()).getString("message");
                                        toast.show(message);
                                        System.exit(-1);
                                    } catch (Exception e) {
                                        toast.show(e.getMessage());
                                        e.printStackTrace();
                                        System.exit(-1);
                                    }
                                }
                            }
                        });

            }
        });
    }

    /**
     * The dialog is not cancelable, so the user must pick an id. The pick is stored as the client
     * id and leads straight to the server chooser.
     */
    private void showDialogSelectClientIdForDebugMode(List<String> clientIds) {
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(clientIds, 0, 0);
        dialog.setCancelable(false);
        dialog.setAllCaps(false);
        dialog.setCustomTitle("ELIGE CLIENTE");
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String clienteId) {
                app.preferencesPutClientId(clienteId);
                // Fixed two-entry list. The first entry matches the default that
                // resetDebugPreferences writes.
                List<String> urls = Arrays.asList("https://webservice.shop.example", "https://webtest.shop.example");
                showDialogSelectBaseUrlForDebugMode(urls);
            }
        });
        dialog.show(getSupportFragmentManager(), "clients");
    }

    /**
     * Last step of the debug chain. Choosing an entry only writes the base URL preference; no
     * request or navigation follows here.
     */
    private void showDialogSelectBaseUrlForDebugMode(List<String> urls) {
        DialogFragmentStrings dialog = new DialogFragmentStrings_().bind(urls, 0, 0);
        dialog.setCancelable(false);
        dialog.setAllCaps(false);
        dialog.setCustomTitle("ELIGE SERVIDOR");
        dialog.setOnItemClickListener(new DialogFragmentStrings.OnItemClickListener() {
            @Override
            public void onItemClick(String url) {
                app.preferencesPutBaseUrl(url);
            }
        });
        dialog.show(getSupportFragmentManager(), "urls");
    }
}
