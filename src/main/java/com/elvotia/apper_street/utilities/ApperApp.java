/*
 * Application object that, on creation, keeps the application context in a static field, builds
 * the Analytics tracker, starts the push registration service with type "if_needed" and registers
 * RxActivityResult. It also remembers which navigation activity and which regular activity are
 * current, as set by callers. It resolves the client id and server base URL from default shared
 * preferences, falling back to a string resource and Endpoints.BASE_URL.
 */
package com.elvotia.apper_street.utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.ElvoTia.sushigo.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.elvotia.apper_street.activities.BaseAppCompatActivity;
import com.elvotia.apper_street.activities.BaseNavigationActivity;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.android.RegistrationPushNotificationsIntentService_;
import com.elvotia.apper_street.services.api.Endpoints;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.res.StringRes;

import rx_activity_result.RxActivityResult;

@EApplication
public class ApperApp extends Application {
    /**
     * Set in onCreate; getContext returns null before that, which matters for callers such as
     * Fonts that read assets through it.
     */
    private static Context context;

    @Bean
    protected ShoppingCart shoppingCart;

    @Bean
    protected CurrentCustomer currentCustomer;

    private BaseNavigationActivity navigationActivity;
    private BaseAppCompatActivity mCurrentActivity = null;

    /**
     * Injected from the string resource named client_id; getClientId falls back to it when no id
     * is stored.
     */
    @StringRes
    protected String client_id;

    private static final String PREF_CLIENT_ID = "prefClientId";
    private static final String PREF_BASE_URL = "prefBaseUrl";

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that getContext is already set when the later startup steps run.
        ApperApp.context = getApplicationContext();

        //Initialize Google Analytics
        initGoogleAnalytics();

        RegistrationPushNotificationsIntentService_.intent(this).extra("type", "if_needed").start();
        RxActivityResult.register(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Static so getTracker works without an ApperApp reference; it stays null until
     * initGoogleAnalytics runs in onCreate.
     */
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    private void initGoogleAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
        // Exception reporting and advertising id collection are switched on, while automatic
        // activity tracking is off, so screen hits must be sent explicitly.
        tracker = analytics.newTracker(getString(R.string.ga_trackingId));
        //Detect Exceptions
        tracker.enableExceptionReporting(true);
        //Advertising ID Collection
        tracker.enableAdvertisingIdCollection(true);
        //Automatic trace
        tracker.enableAutoActivityTracking(false);
    }

    private void initCustomActivityCrash() {
        CustomActivityOnCrash.setDefaultErrorActivityDrawable(R.drawable.common_logo_client);
        CustomActivityOnCrash.install(this);
    }

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Empties the cart before logging the customer out, resetting both shared beans.
     */
    public void freshStart() {
        shoppingCart.clear();
        currentCustomer.logOut();
    }

    public BaseNavigationActivity getCurrentNavigationActivity() {
        return navigationActivity;
    }

    public void setCurrentNavigationActivity(BaseNavigationActivity activity) {
        navigationActivity = activity;
    }

    public BaseAppCompatActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(BaseAppCompatActivity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Reports background purely from whether a current activity is registered, so it is only as
     * accurate as the setCurrentActivity calls, including clearing it with null.
     */
    public boolean isAppOnBackground() {
        return getCurrentActivity() == null;
    }

    /**
     * A stored id wins, and an empty or missing preference falls back to the resource; for
     * example, nothing stored reads as "" and so yields client_id.
     */
    public String getClientId() {
        String clientId = preferencesGetClientId();

        if (TextUtils.isEmpty(clientId))
            clientId = client_id;

        return clientId;
    }

    public String getBaseUrl() {
        String baseUrl = preferencesGetBaseUrl();

        // Because preferencesGetBaseUrl already defaults to BASE_URL, this fallback applies only
        // when an empty string was stored.
        if (TextUtils.isEmpty(baseUrl))
            baseUrl = Endpoints.BASE_URL;

        return baseUrl;
    }

    public void preferencesPutClientId(String clientId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        sharedPreferencesEditor.putString(PREF_CLIENT_ID, clientId);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        sharedPreferencesEditor.commit();
    }

    public String preferencesGetClientId() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString(PREF_CLIENT_ID, "");
    }

    public void preferencesPutBaseUrl(String baseUrl) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        sharedPreferencesEditor.putString(PREF_BASE_URL, baseUrl);
        sharedPreferencesEditor.commit();
    }

    public String preferencesGetBaseUrl() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString(PREF_BASE_URL, Endpoints.BASE_URL);
    }
}
