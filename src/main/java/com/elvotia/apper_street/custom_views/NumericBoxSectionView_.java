/*
 * A code-only subclass. build constructs the view without attributes and calls onFinishInflate, so
 * the title view is added before bind sets it.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;

public final class NumericBoxSectionView_ extends NumericBoxSectionView {

    public NumericBoxSectionView_(Context context) {
        super(context, null);
    }

    public static NumericBoxSectionView_ build(Context context) {
        NumericBoxSectionView_ instance = new NumericBoxSectionView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
