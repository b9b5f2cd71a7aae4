/*
 * Fills the single-button dialog's message from a shop text before the base copies it into its
 * views, and forwards each dismissal to the listener set with setOnDismissListener.
 */
package com.elvotia.apper_street.dialogs;

import android.content.DialogInterface;

import com.ElvoTia.sushigo.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Tells that the order was sent. The listener is called however the dialog closes.
 */
@EFragment(R.layout.dialog_single_choice)
public class DialogFragmentSentOrder extends DialogFragmentSingleChoice {

    @IntegerRes
    protected int text_dialog_order_sent;

    private Listener listener;

    public void setOnDismissListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        // setMessage must come before super.initViews, which copies the stored message into
        // tv_message.
        setMessage(appearance.getTextById(text_dialog_order_sent));
        super.initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is called without a null check, so it has to be set before the dialog can
        // close.
        listener.onDismiss();
    }

    public interface Listener {
        void onDismiss();
    }
}
