package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * A BindTextView that draws attention to a new value by growing once and shrinking back.
 */
public class BindShimmerTextView extends BindTextView {

    public BindShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void runOneTimeWithScaleUpYoYo() {
        YoYo.with(Techniques.Pulse).duration(500).playOn(this);
    }
}
