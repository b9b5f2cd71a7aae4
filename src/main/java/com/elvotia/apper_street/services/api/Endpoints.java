/*
 * Declares the HTTP API as a Retrofit interface whose calls return RxJava Observables, grouped by
 * the server controller script each one hits. Several calls share one path. For example, the
 * customer controller serves login, password change, password recovery, social sign-in and profile
 * saving, so the server tells them apart by the action query parameter or by what the posted map
 * holds. Each result is wrapped in a Retrofit Response, so a non-2xx status arrives as an emitted
 * value whose code the subscriber must check, while network failures arrive as errors.
 */
package com.elvotia.apper_street.services.api;

import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.GlobalCache;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Methods carry no host; the Retrofit instance built from this interface supplies it, and
 * ApperApp.getBaseUrl returns either a stored URL or BASE_URL.
 */
public interface Endpoints {
    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root and drops any path
     * segment that a base URL might carry.
     */
    String PUSH_CONTROLLER = "/app/notification/PushNotificationController.php";
    String CUSTOMER_CONTROLLER = "/app/customer/CustomerController.php";
    String TOKEN_CONTROLLER = "/app/load/TokenController.php";
    String LOAD_CONTROLLER = "/app/load/LoadController.php";
    /**
     * Shared by sendOrder and fetchValidPromosForCurrentOrder, which differ only in what the body
     * map carries and how the reply is typed.
     */
    String ORDER_CONTROLLER = "/app/order/OrderController.php";
    /**
     * Posted as multipart form parts named token, lang and hppResponse instead of a JSON body,
     * unlike the other POST calls.
     */
    String REALEX_CONFIRM_ORDER_CONTROLLER = "/app/order/RealexConfirmOrderController.php";

    /**
     * Default host, and the value ApperApp falls back to when no base URL is stored in
     * preferences.
     */
    String BASE_URL = "https://webservice.client.example";
    /**
     * Alternative host; nothing shown here refers to it, and ApperApp's fallback is always
     * BASE_URL.
     */
    String BASE_URL_TEST = "https://webtest.client.example";

    //Gets

    /**
     * Get all client ids from the server
     *
     * @return Observable("response")
     */
    @GET(TOKEN_CONTROLLER)
    Observable<Response<List<String>>> getAllClientsIds(
            @Query("utoken") String utoken);

    /**
     * Get login from the server
     *
     * @return Observable("response")
     */
    @GET(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse<Customer>>> login(
            @Query("token") String token,
            @Query("lang") String lang,
            @Query("action") String action,
            @Query("email") String email,
            @Query("password") String password,
            @Query("orderNow") boolean orderNow,
            @Query("day") String day
    );

    /**
     * Get change password from the server
     *
     * @return Observable("response")
     */
    @GET(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse>> changePassword(
            @Query("token") String token,
            @Query("lang") String lang,
            @Query("action") String action,
            @Query("email") String email,
            @Query("old_password") String old_password,
            @Query("password") String password
    );

    //Posts

    /**
     * Send Data To Send GCM_id to the server
     *
     * @return Observable("response")
     */
    @POST(PUSH_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendTokenGcmToServer(
            @Body HashMap<String, Object> body_params);

    /**
     * Load data from the server
     *
     * @return Observable("response")
     */
    @POST(LOAD_CONTROLLER)
    Observable<Response<ApperApiResponse<GlobalCache.Data>>> getData(
            @Body HashMap<String, Object> body_params);


    /**
     * Get Social Network user_information
     *
     * @return Observable("response")
     */
    @POST(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse<Customer>>> connectWithSocialNetwork(
            @Body HashMap<String, Object> body_params);

    /**
     * Create User Profile
     *
     * @return Observable("response")
     */
    @POST(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse<Customer>>> profileCreateOrUpdate(
            @Body HashMap<String, Object> body_params);

    /**
     * Recover account password
     *
     * @return Observable("response")
     */
    @GET(CUSTOMER_CONTROLLER)
    Observable<Response<ApperApiResponse>> recoverPassword(
            @Query("token") String token,
            @Query("lang") String lang,
            @Query("action") String action,
            @Query("email") String email
    );


    /**
     * Send order
     *
     * @return Observable("response")
     */
    @POST(ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendOrder(
            @Body HashMap<String, Object> body_params);

    /**
     * Send realex confirm order
     *
     * @return Observable("response")
     */
    @Multipart
    @POST(REALEX_CONFIRM_ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse>> sendRealexConfirmOrderController(
            @Part("token") RequestBody token,
            @Part("lang") RequestBody lang,
            @Part("hppResponse") RequestBody hppResponse);


    /**
     * Get Valid Promos for current order
     *
     * @param body_params, Task and data
     * @return ApperApiResponse("response")
     */
    @POST(ORDER_CONTROLLER)
    Observable<Response<ApperApiResponse<Order.Promotions>>> fetchValidPromosForCurrentOrder(
            @Body HashMap<String, Object> body_params);


}
