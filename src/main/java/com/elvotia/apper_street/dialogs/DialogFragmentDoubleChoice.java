/*
 * A two-button dialog built on DialogFragmentSingleChoice that adds the negative button. initViews
 * lets the parent set up its views, then labels both buttons with Appearance texts. Each label
 * uses the stored text id, or the default id when none was set. Each handler dismisses and then
 * calls the callback.
 */
package com.elvotia.apper_street.dialogs;

import android.widget.TextView;

import com.ElvoTia.sushigo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Message with a positive and a negative button. Either button closes it and then tells the
 * callback. The labels default to accept and cancel.
 */
@EFragment(R.layout.dialog_double_choice)
public class DialogFragmentDoubleChoice extends DialogFragmentSingleChoice {

    @ViewById
    protected TextView tv_negative;

    @IntegerRes
    protected int text_dialog_cancel;

    /**
     * A value of 0 means not set, so initViews falls back to text_accept or text_dialog_cancel.
     * The setters take effect only if called before initViews runs.
     */
    private int textPositiveButton, textNegativeButton;
    /**
     * The callback must be set before either button is tapped, because both handlers call it
     * directly.
     */
    private Callback callback;

    public void setTextPositiveButton(int textId) {
        this.textPositiveButton = textId;
    }

    public void setTextNegativeButton(int textId) {
        this.textNegativeButton = textId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_positive.setText(appearance.getTextById(textPositiveButton == 0 ? text_accept : textPositiveButton));
        tv_negative.setText(appearance.getTextById(textNegativeButton == 0 ? text_dialog_cancel : textNegativeButton));
    }

    /**
     * This replaces the parent's positive handler, so taps go to the callback.
     */
    @Override
    protected void tv_positive() {
        dismiss();
        callback.onClickPositiveButton();
    }

    @Click
    protected void tv_negative() {
        dismiss();
        callback.onClickNegativeButton();
    }

    public interface Callback {
        void onClickPositiveButton();

        void onClickNegativeButton();
    }
}
