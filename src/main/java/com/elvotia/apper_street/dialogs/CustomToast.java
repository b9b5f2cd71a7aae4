package com.elvotia.apper_street.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows a message as a long toast, given as text or as a text id of the shop.
 */
@EBean
public class CustomToast {

    @RootContext
    protected Context context;
    @Bean
    protected Appearance appearance;

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void show(int textId) {
        show(appearance.getTextById(textId));
    }
}
