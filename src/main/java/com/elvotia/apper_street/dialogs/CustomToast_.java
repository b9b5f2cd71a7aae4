package com.elvotia.apper_street.dialogs;

import android.content.Context;

import com.elvotia.apper_street.services.Appearance_;

/**
 * Creates a CustomToast for a given context. getInstance_ returns a new instance on each call, and
 * init_ fills the context and Appearance fields that the base class reads.
 */
public final class CustomToast_
    extends CustomToast
{

    private Context context_;

    private CustomToast_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomToast_ getInstance_(Context context) {
        return new CustomToast_(context);
    }

    private void init_() {
        context = context_;
        appearance = Appearance_.getInstance_(context_);
    }
}
