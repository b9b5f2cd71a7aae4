/*
 * Keeps a title and a message set by the caller and copies them into the views in initViews. The
 * button label is taken from the shop's accept text.
 */
package com.elvotia.apper_street.dialogs;

import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Message with an optional title and one button that closes it.
 */
@EFragment(R.layout.dialog_single_choice)
public class DialogFragmentSingleChoice extends AppCompatDialogFragment {

    @ViewById
    protected TextView tv_title, tv_message, tv_positive;

    @Bean
    protected Appearance appearance;

    @IntegerRes
    protected int text_accept;

    /**
     * These are plain fields, so setTitle and setMessage must be called before initViews runs;
     * later calls do not update the views.
     */
    private String title, message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @AfterViews
    protected void initViews() {
        tv_title.setText(title);
        // A null or empty title hides tv_title with GONE, so it takes no space in the layout.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
        tv_positive.setText(appearance.getTextById(text_accept));
    }

    @Click
    protected void tv_positive() {
        // dismiss leads to the dialog's onDismiss, which subclasses override to notify their
        // listeners.
        dismiss();
    }
}
