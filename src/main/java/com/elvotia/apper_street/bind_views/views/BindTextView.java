package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with the shop's typeface, colours and text (see BindStyle).
 */
public class BindTextView extends TextView {

    public BindTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BindStyle.obtain(this, attrs).recycle();
    }
}
