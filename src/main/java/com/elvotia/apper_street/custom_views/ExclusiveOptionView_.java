/*
 * A subclass that adds a context-only constructor and a build factory for making the view in code.
 * build calls onFinishInflate itself, so SectionView adds the title as XML inflation would.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.util.AttributeSet;

public final class ExclusiveOptionView_ extends ExclusiveOptionView {

    public ExclusiveOptionView_(Context context) {
        super(context, null);
    }

    public ExclusiveOptionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ExclusiveOptionView_ build(Context context) {
        ExclusiveOptionView_ instance = new ExclusiveOptionView_(context);
        instance.onFinishInflate();
        return instance;
    }
}
