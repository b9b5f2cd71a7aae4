/*
 * A code-only subclass. build constructs the view without attributes and calls onFinishInflate, so
 * the section title exists before any bind.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;

public final class InclusiveOptionView_ extends InclusiveOptionView {

    public InclusiveOptionView_(Context context) {
        super(context, null);
    }

    public static InclusiveOptionView_ build(Context context) {
        InclusiveOptionView_ instance = new InclusiveOptionView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
