/*
 * Starts and wires the push-token registration service. intent(context) gives a builder whose
 * intent targets this subclass, so the service that runs is the one that wires the Api.
 */
package com.elvotia.apper_street.services.android;

import android.content.Context;

import com.elvotia.apper_street.services.api.Api_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class RegistrationPushNotificationsIntentService_ extends RegistrationPushNotificationsIntentService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // Wiring comes before super.onCreate, so the Api is in place before the IntentService
        // handles its first intent.
        init_();
        super.onCreate();
    }

    private void init_() {
        api = Api_.getInstance_(this);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RegistrationPushNotificationsIntentService_.class);
        }
    }
}
