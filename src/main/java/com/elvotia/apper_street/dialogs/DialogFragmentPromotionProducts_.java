/*
 * Prepares the promotion products dialog. Before the base onCreate it fills text_choose_gift from
 * an integer resource and gets Appearance. It then inflates dialog_strings, binds the root, title
 * and list views by id, and sends each list item click to lv_values. initViews runs last, so the
 * title and adapter are set on views that are already bound.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance_;

public final class DialogFragmentPromotionProducts_
    extends DialogFragmentPromotionProducts
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        // The integer read here is later passed to appearance.getTextById as a text id.
        text_choose_gift = getResources().getInteger(R.integer.text_choose_gift);
        appearance = Appearance_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_strings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vg_root = view.findViewById(R.id.vg_root);
        tv_title = view.findViewById(R.id.tv_title);
        lv_values = view.findViewById(R.id.lv_values);
        lv_values.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                lv_values(position);
            }
        });
        initViews();
    }
}
