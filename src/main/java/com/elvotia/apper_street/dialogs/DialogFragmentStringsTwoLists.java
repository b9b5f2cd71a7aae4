/*
 * Adds a second titled list under the base's list, reusing the base's setTitle, adapter and
 * listener, so both lists share one background colour and one click listener.
 */
package com.elvotia.apper_street.dialogs;

import android.widget.ListView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Two titled lists of strings; a choice in either closes the dialog and goes to the listener.
 */
@EFragment(R.layout.dialog_strings_two_lists)
public class DialogFragmentStringsTwoLists extends DialogFragmentStrings {

    @ViewById
    protected TextView tv_title2;
    @ViewById
    protected ListView lv_values2;

    private List<String> values2;
    private int titleTextId2;

    public DialogFragmentStringsTwoLists bind(List<String> values, int titleTextId, List<String> values2, int titleTextId2, int colorId) {
        // The base stores the first list, its title and the colour; the second list has no colour
        // of its own.
        bind(values, titleTextId, colorId);
        this.values2 = values2;
        this.titleTextId2 = titleTextId2;
        return this;
    }

    @Override
    public DialogFragmentStringsTwoLists setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Overridden only to return this class's type, so chained calls can continue.
        super.setOnItemClickListener(onItemClickListener);
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Unlike the first title, the second has no custom-title override; it is hidden when its
        // text is empty.
        setTitle(tv_title2, appearance.getTextById(titleTextId2));
        lv_values2.setAdapter(adapter(values2));
    }

    @ItemClick
    protected void lv_values2(int position) {
        dismiss();
        // Same order as the base: dismiss first, then the listener gets the string from the second
        // list.
        onItemClickListener.onItemClick(values2.get(position));
    }
}
