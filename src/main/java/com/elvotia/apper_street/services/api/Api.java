package com.elvotia.apper_street.services.api;

import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.GlobalCache;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The shop's webservice. Every request carries the client token and the device language; the
 * answer's data goes into the service it belongs to, and the callback runs on the main thread.
 */
@EBean
public class Api {

    @App
    protected ApperApp app;
    @Bean
    protected GlobalCache cache;
    @Bean
    protected CurrentCustomer currentCustomer;
    @Bean
    protected ShoppingCart shoppingCart;

    private Endpoints endpoints;

    /**
     * Builds the client on the base URL stored now; calls made before init build it themselves.
     */
    public void init() {
        endpoints = new Retrofit.Builder()
                .baseUrl(app.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Endpoints.class);
    }

    private Endpoints endpoints() {
        if (endpoints == null) init();
        return endpoints;
    }

    private String lang() {
        return Locale.getDefault().getLanguage();
    }

    private HashMap<String, Object> params(ActionApi action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", app.getClientId());
        params.put("lang", lang());
        if (action != null) params.put("action", action.toString());
        return params;
    }

    /**
     * Both loads send the logged customer, and the answer carries it back refreshed, so it is
     * kept in the cache and the cart is synced with it again.
     */
    public void getData(ActionApi action, Callback callback) {
        HashMap<String, Object> params = params(action);
        if (currentCustomer.isLogged()) params.put("customer", currentCustomer.getCustomer());
        call(endpoints().getData(params), new PopulableService<GlobalCache.Data>() {
            @Override
            public boolean populate(GlobalCache.Data data) {
                return cache.populate(data) && (!currentCustomer.isLogged() || currentCustomer.populate(currentCustomer.getCustomer()));
            }
        }, callback);
    }

    /**
     * Sends the current customer; the customer the server answers becomes the current one.
     */
    public void profileCreateOrUpdate(ActionApi action, Callback callback) {
        HashMap<String, Object> params = params(action);
        params.put("customer", currentCustomer.getCustomer());
        call(endpoints().profileCreateOrUpdate(params), currentCustomer, callback);
    }

    public void login(String email, String password, Callback callback) {
        call(endpoints().login(app.getClientId(), lang(), ActionApi.LOGIN.toString(), email, password,
                shoppingCart.orderNow(), shoppingCart.getDay()), currentCustomer, callback);
    }

    public void changePassword(String email, String oldPassword, String newPassword, Callback callback) {
        call(endpoints().changePassword(app.getClientId(), lang(), ActionApi.CHANGE_PASSWORD.toString(), email, oldPassword, newPassword), null, callback);
    }

    /**
     * The server works out the promotions of the current order; they replace the cart's.
     */
    public void fetchValidPromotionsForCurrentOrder(Callback callback) {
        HashMap<String, Object> params = params(ActionApi.GET_PROMOTIONS);
        params.put("order", shoppingCart.getOrder());
        params.put("customer", currentCustomer.getCustomer());
        call(endpoints().fetchValidPromosForCurrentOrder(params), shoppingCart, callback);
    }

    public void sendOrder(Callback callback) {
        shoppingCart.getOrder().setTotalPriceWithDiscountsPlusFinalCharges(shoppingCart.getTotalPriceWithDiscountsPlusFinalCharges());
        HashMap<String, Object> params = params(ActionApi.SEND_ORDER);
        params.put("order", shoppingCart.getOrder());
        params.put("customer", currentCustomer.getCustomer());
        params.put("nonce", shoppingCart.getNonce());
        call(endpoints().sendOrder(params), null, callback);
    }

    public void sendRealexConfirmOrderController(String hppResponse, Callback callback) {
        MediaType text = MediaType.parse("text/plain");
        call(endpoints().sendRealexConfirmOrderController(RequestBody.create(text, app.getClientId()),
                RequestBody.create(text, lang()), RequestBody.create(text, hppResponse)), null, callback);
    }

    public void sendTokenGcmToServer(String pushToken, Callback callback) {
        HashMap<String, Object> params = params(null);
        params.put("pushToken", pushToken);
        call(endpoints().sendTokenGcmToServer(params), null, callback);
    }

    public Observable<Response<List<String>>> getAllClientIds() {
        return endpoints().getAllClientsIds(app.getClientId());
    }

    /**
     * Success needs a successful answer whose data, when there is any, the service took. A failure
     * always comes with a message, never null.
     */
    @SuppressWarnings("unchecked")
    private void call(Observable<? extends Response<? extends ApperApiResponse>> observable, final PopulableService service, final Callback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<? extends ApperApiResponse>>() {
                    @Override
                    public void call(Response<? extends ApperApiResponse> response) {
                        ApperApiResponse body = response.body();
                        boolean success = body != null && body.success &&
                                (service == null || body.data == null || service.populate(body.data));
                        String message = body != null && body.message != null ? body.message : response.message();
                        callback.onResponse(success, message == null ? "" : message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResponse(false, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * The outcome of a request, called on the main thread.
     */
    public interface Callback {
        void onResponse(boolean success, String message);
    }
}
