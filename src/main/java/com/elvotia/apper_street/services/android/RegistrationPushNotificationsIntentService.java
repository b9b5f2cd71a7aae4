package com.elvotia.apper_street.services.android;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvotia.apper_street.services.api.Api;
import com.google.android.gms.iid.InstanceID;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * Sends the device's push token to the server. The app starts it "if_needed" on every launch, so
 * once the server has accepted the token it is not sent again.
 */
@EService
public class RegistrationPushNotificationsIntentService extends IntentService {

    private static final String PREF_TOKEN_SENT = "prefPushTokenSent";

    @Bean
    protected Api api;

    public RegistrationPushNotificationsIntentService() {
        super("RegistrationPushNotificationsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(PREF_TOKEN_SENT, false)) return;

        String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
        api.sendTokenGcmToServer(token, new Api.Callback() {
            @Override
            public void onResponse(boolean success, String message) {
                if (success) preferences.edit().putBoolean(PREF_TOKEN_SENT, true).apply();
            }
        });
    }
}
