/*
 * A SmartTabLayout that, once constructed, takes its style from the XML attributes through
 * BindStyle.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.util.AttributeSet;

import com.elvotia.apper_street.bind_views.views.BindStyle;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * A SmartTabLayout on a coloured shape (see BindStyle).
 */
public class BindTabLayout extends SmartTabLayout {

    public BindTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The obtained style is not kept, so recycle is called at once.
        BindStyle.obtain(this, attrs).recycle();
    }
}
