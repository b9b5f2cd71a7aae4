/*
 * A subclass that gives DialogFragmentLoading its dialog_loading layout. The show timing and
 * delayed dismiss stay in the base class.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;

public final class DialogFragmentLoading_
    extends DialogFragmentLoading
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }
}
