package com.elvotia.apper_street.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvotia.apper_street.utilities.ApperApp;

/**
 * Base of every activity. While it is resumed it is the app's current activity, so the app is on
 * background when none is.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    protected ApperApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApperApp) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.setCurrentActivity(null);
    }
}
