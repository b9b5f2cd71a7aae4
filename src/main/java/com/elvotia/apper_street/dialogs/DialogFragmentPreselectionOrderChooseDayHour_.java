/*
 * Sets up the day-and-hour choosing dialog. Before the base onCreate it fills the base class's
 * text ids and its Appearance and ShoppingCart services. It then inflates dialog_choose_day_hour
 * and binds the title, the confirm text and the two lists by id. The confirm click and the item
 * clicks of each list go to the base class's tv_confirm, lv_days and lv_hours methods. initViews
 * runs last, once every view and listener is in place.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.ShoppingCart_;

public final class DialogFragmentPreselectionOrderChooseDayHour_
    extends DialogFragmentPreselectionOrderChooseDayHour
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so that the resource ids and services are set before
        // any later lifecycle step can read them.
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        text_select_when = getResources().getInteger(R.integer.text_select_when);
        text_confirm = getResources().getInteger(R.integer.text_confirm);
        appearance = Appearance_.getInstance_(getActivity());
        shoppingCart = ShoppingCart_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_day_hour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        lv_days = view.findViewById(R.id.lv_days);
        lv_hours = view.findViewById(R.id.lv_hours);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_confirm();
            }
        });
        lv_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the clicked row's position is passed on; the parent, row view and row id
                // are dropped, so the base works by position alone.
                lv_days(position);
            }
        });
        lv_hours.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                lv_hours(position);
            }
        });
        initViews();
    }
}
