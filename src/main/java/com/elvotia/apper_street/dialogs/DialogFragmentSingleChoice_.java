/*
 * Prepares the plain single-choice dialog. Before the base onCreate it reads text_accept from an
 * integer resource and gets Appearance. It then inflates dialog_single_choice, binds the title,
 * message and positive button by id, and wires the button click to tv_positive.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

public final class DialogFragmentSingleChoice_
    extends DialogFragmentSingleChoice
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they are in place before any view is
        // made.
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        text_accept = getResources().getInteger(R.integer.text_accept);
        appearance = Appearance_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_single_choice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        tv_message = view.findViewById(R.id.tv_message);
        tv_positive = view.findViewById(R.id.tv_positive);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_positive();
            }
        });
        // Runs last, so that initViews finds every view bound and the button already wired.
        initViews();
    }
}
