package com.elvotia.apper_street.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.elvotia.apper_street.models.Tutorials;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Shows each step of the shop's tutorial once on this device.
 */
@EBean
public class Tutorial {

    private static final String PREFS = "tutorial";

    @Bean
    protected GlobalCache cache;

    /**
     * Shows the step's title and text in a dialog unless it was shown before; nothing when the
     * shop's tutorial has no such step.
     */
    public void showTutorialIfNeeded(Activity activity, int step) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "step" + step;
        if (preferences.getBoolean(key, false)) return;

        for (Tutorials.Step tutorialStep : cache.getTutorials().getSteps()) {
            if (tutorialStep.getStep() == step) {
                preferences.edit().putBoolean(key, true).apply();
                new AlertDialog.Builder(activity)
                        .setTitle(tutorialStep.getTitle())
                        .setMessage(tutorialStep.getText())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }
        }
    }
}
