/*
 * A RelativeLayout that applies the shared BindView attributes when inflated and lets code
 * recolour its shape later.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elvotia.apper_street.bind_views.views.BindStyle;

/**
 * A RelativeLayout on a coloured shape (see BindStyle).
 */
public class BindRelativeLayout extends RelativeLayout {

    public BindRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        BindStyle.obtain(this, attrs).recycle();
    }

    /**
     * Takes a colour value, not an id. A background without a border layer is first replaced by
     * the default shape.
     */
    public void setShapeColor(int color) {
        BindStyle.shape(this).setColor(color);
    }
}
