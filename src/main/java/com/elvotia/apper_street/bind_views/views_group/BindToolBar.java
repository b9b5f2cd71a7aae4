/*
 * A Toolbar that takes its style from BindStyle and adds one ImageView at its end as an optional
 * right-hand action button. The button starts GONE. setActionDrawableRight sets its image and
 * shows it, and hideActionButtonRight hides it again. Taps reach a ButtonListener, which is not
 * given the view.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.bind_views.views.BindStyle;

/**
 * The app's toolbar, on a coloured shape (see BindStyle), with an action button at its right end
 * that is hidden until a drawable is set.
 */
public class BindToolBar extends Toolbar {

    private final ImageView actionButtonRight;

    public BindToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BindStyle.obtain(this, attrs).recycle();
        actionButtonRight = new ImageView(context);
        // The same _10dp padding on all four sides surrounds the icon, so the tap area is larger
        // than the image.
        int padding = getResources().getDimensionPixelOffset(R.dimen._10dp);
        actionButtonRight.setPadding(padding, padding, padding, padding);
        // The toolbar's own LayoutParams with Gravity.END put the button at the end edge, and
        // MATCH_PARENT makes it as tall as the bar.
        addView(actionButtonRight, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        hideActionButtonRight();
    }

    public void hideActionButtonRight() {
        actionButtonRight.setVisibility(View.GONE);
    }

    public void setActionDrawableRight(int drawableRes) {
        actionButtonRight.setImageResource(drawableRes);
        actionButtonRight.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the previous click listener. The listener must not be null when the
     * button is tapped, because it is called directly.
     */
    public void setOnClickActionButtonListenerRight(final ButtonListener listener) {
        actionButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface ButtonListener {
        void onClick();
    }
}
