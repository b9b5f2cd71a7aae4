/*
 * Builds a row of tappable steps, in which the active step is filled with a colour and the rest
 * are transparent. The colour is resolved once, when the view is built, from activeColorId or id
 * 3, and falls back to gray when the shop has no such colour. Layout children are added after the
 * constructor, so setListener and setActiveBackgroundColor cover them only when called after
 * inflation.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.bind_views.views.BindStyle;
import com.elvotia.apper_street.bind_views.views.BindTextView;

/**
 * A row of steps: its children in the layout, or stepsCount numbered ones. A tap on a step reports
 * its position; the active step is drawn in the activeColorId colour (by default the primary one).
 */
public class BindStepsViewGroup extends LinearLayout {

    private static final int COLOR_PRIMARY_ID = 3;

    private final int activeColor;

    public BindStepsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = BindStyle.obtain(this, attrs);
        // Read before recycle. This holds a colour value, fixed for the life of the view.
        activeColor = BindStyle.color(context, a.getInt(R.styleable.BindView_activeColorId, COLOR_PRIMARY_ID), Color.GRAY);
        int stepsCount = a.getInt(R.styleable.BindView_stepsCount, 0);
        a.recycle();
        for (int i = 1; i <= stepsCount; i++) {
            // Built with no attributes, so each numbered step gets only what BindStyle applies for
            // an empty attribute set.
            TextView step = new BindTextView(context, null);
            step.setText(String.valueOf(i));
            step.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 shares the row equally; three steps each take a third.
            addView(step, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once layout children exist, so every step starts with the first one active.
        setActiveBackgroundColor(0);
    }

    /**
     * Binds only the children present now, and steps added later get no listener. Positions count
     * from zero.
     */
    public void setListener(final Listener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(position);
                }
            });
        }
    }

    public void setActiveBackgroundColor(int position) {
        // BindStyle.shape may replace a child's background with the default shape on the first
        // call.
        for (int i = 0; i < getChildCount(); i++)
            BindStyle.shape(getChildAt(i)).setColor(i == position ? activeColor : Color.TRANSPARENT);
    }

    public interface Listener {
        void onClick(int positionToGo);
    }
}
