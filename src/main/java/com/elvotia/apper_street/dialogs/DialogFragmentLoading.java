package com.elvotia.apper_street.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;

import com.ElvoTia.sushigo.R;

import org.androidannotations.annotations.EFragment;

/**
 * Indeterminate progress shown while a request runs. Unless told to dismiss immediately, it stays
 * up for a short minimum time so that it does not flash.
 */
@EFragment(R.layout.dialog_loading)
public class DialogFragmentLoading extends AppCompatDialogFragment {

    private static final long MIN_SHOWING_MILLIS = 500;

    private boolean dismissImmediately;
    private long shownAt;

    /**
     * Callers that start another screen right after dismissing set it, so that the dialog goes
     * before its screen stops.
     */
    public void setDimissImmediately(boolean dismissImmediately) {
        this.dismissImmediately = dismissImmediately;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        shownAt = SystemClock.uptimeMillis();
        super.show(manager, tag);
    }

    /**
     * Allows state loss, because callbacks of requests may dismiss it after its screen was stopped.
     */
    @Override
    public void dismiss() {
        long wait = shownAt + MIN_SHOWING_MILLIS - SystemClock.uptimeMillis();
        if (dismissImmediately || wait <= 0) {
            dismissAllowingStateLoss();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, wait);
        }
    }
}
