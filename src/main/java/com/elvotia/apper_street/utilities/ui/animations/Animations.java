/*
 * Rotates an arrow view to point down or back up through the view's own animator. Down can report
 * to a listener; up removes any listener.
 */
package com.elvotia.apper_street.utilities.ui.animations;

import android.animation.Animator;
import android.view.View;

import org.androidannotations.annotations.EBean;

/**
 * Turns an arrow to point down or back up.
 */
@EBean
public class Animations {

    public void rotateDown(Animator.AnimatorListener listener, View view) {
        // The target is an absolute 180 degrees, so a second call does not turn the view further.
        view.animate().rotation(180f).setListener(listener);
    }

    public void rotateUp(View view) {
        // Clears the listener so that a listener set by rotateDown does not fire for the turn
        // back.
        view.animate().rotation(0f).setListener(null);
    }
}
