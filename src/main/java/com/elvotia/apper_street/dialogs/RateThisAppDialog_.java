/*
 * Prepares the rate dialog. Before the base onCreate it reads six text ids from integer resources
 * and gets Appearance. It then inflates dialog_double_choice, binds the title, message and both
 * buttons by id, and routes the positive and negative clicks to tv_positive and tv_negative.
 * initViews runs last.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

public final class RateThisAppDialog_
    extends RateThisAppDialog
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        // text_accept and text_dialog_cancel belong to the double-choice base. They are filled
        // here along with the rate texts, so both class levels have their ids before initViews.
        text_accept = getResources().getInteger(R.integer.text_accept);
        text_dialog_cancel = getResources().getInteger(R.integer.text_dialog_cancel);
        text_dialog_rate_title = getResources().getInteger(R.integer.text_dialog_rate_title);
        text_dialog_rate_message = getResources().getInteger(R.integer.text_dialog_rate_message);
        text_dialog_rate_now = getResources().getInteger(R.integer.text_dialog_rate_now);
        text_dialog_rate_no_thanks = getResources().getInteger(R.integer.text_dialog_rate_no_thanks);
        appearance = Appearance_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_double_choice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        tv_message = view.findViewById(R.id.tv_message);
        tv_positive = view.findViewById(R.id.tv_positive);
        tv_negative = view.findViewById(R.id.tv_negative);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_positive();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_negative();
            }
        });
        // RateThisAppDialog's initViews runs here and sets the texts and the callback before the
        // base fills the views.
        initViews();
    }
}
