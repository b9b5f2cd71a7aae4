/*
 * Wraps one ObjectAnimator so a caller can set up a float animation of a named view property in a
 * chain, then start or cancel it. newAnimation must come first, because it creates the animator
 * that the setters, start and clear act on. Calling it again replaces the held animator without
 * stopping the old one.
 */
package com.elvotia.apper_street.utilities.ui.animations;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * One float property animation of a view, set up in a chain and then started.
 */
public class SimpleAnimation {

    private ObjectAnimator animator;

    public SimpleAnimation newAnimation(View view, String property, float from, float to) {
        // ObjectAnimator resolves the property by name. For example, "alpha" from 0 to 1 fades the
        // view in.
        animator = ObjectAnimator.ofFloat(view, property, from, to);
        return this;
    }

    public SimpleAnimation setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public SimpleAnimation setRepeatCount(int repeatCount) {
        // The count excludes the first run. ValueAnimator.INFINITE repeats until clear is called.
        animator.setRepeatCount(repeatCount);
        return this;
    }

    public SimpleAnimation setRepeatMode(int repeatMode) {
        animator.setRepeatMode(repeatMode);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void clear() {
        // Cancel stops the animation where it is and leaves the property at its current value.
        animator.cancel();
    }
}
