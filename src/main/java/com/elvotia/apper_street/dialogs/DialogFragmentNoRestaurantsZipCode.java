/*
 * A single-button dialog whose message is the Appearance text for
 * text_dialog_no_restaurants_zip_code. initViews sets the message first and then runs the parent's
 * setup.
 */
package com.elvotia.apper_street.dialogs;

import com.ElvoTia.sushigo.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Tells that no restaurant serves the chosen zip code.
 */
@EFragment(R.layout.dialog_single_choice)
public class DialogFragmentNoRestaurantsZipCode extends DialogFragmentSingleChoice {

    /**
     * An id of a shop text, filled from an integer resource, not the text itself.
     */
    @IntegerRes
    protected int text_dialog_no_restaurants_zip_code;

    @Override
    protected void initViews() {
        setMessage(appearance.getTextById(text_dialog_no_restaurants_zip_code));
        super.initViews();
    }
}
