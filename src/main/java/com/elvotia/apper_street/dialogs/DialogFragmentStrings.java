/*
 * Shows a list of strings in a dialog. The caller stores its data with bind, setAllCaps,
 * setCustomTitle and setOnItemClickListener before the views exist. initViews then applies the
 * colour, title and adapter, and a row click hands the row's string to the listener. Subclasses
 * reuse setTitle and adapter for further lists and can override lv_values to change what a click
 * does.
 */
package com.elvotia.apper_street.dialogs;

import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * List of strings to choose one from. A choice closes the dialog and goes to the listener. A title
 * text id or colour id of 0 means none; a custom title replaces the title text.
 */
@EFragment(R.layout.dialog_strings)
public class DialogFragmentStrings extends AppCompatDialogFragment {

    @ViewById
    protected View vg_root;
    @ViewById
    protected TextView tv_title;
    @ViewById
    protected ListView lv_values;

    @Bean
    protected Appearance appearance;

    /**
     * The same list backs both the adapter and the click lookup, so a row's position is an index
     * into it.
     */
    private List<String> values;
    private int titleTextId, colorId;
    private String customTitle;
    /**
     * Read each time a row is drawn; rows are in capitals unless this is turned off.
     */
    private boolean allCaps = true;
    /**
     * Protected so that subclasses with further lists send their clicks to the same listener.
     */
    protected OnItemClickListener onItemClickListener;

    /**
     * Returns this so calls can be chained, for example bind(...).setOnItemClickListener(...).
     */
    public DialogFragmentStrings bind(List<String> values, int titleTextId, int colorId) {
        this.values = values;
        this.titleTextId = titleTextId;
        this.colorId = colorId;
        return this;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public DialogFragmentStrings setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @AfterViews
    protected void initViews() {
        // Colour id 0 leaves the layout's own background untouched.
        if (colorId != 0) {
            vg_root.setBackgroundColor(appearance.getColorById(colorId));
        }
        // A non-null custom title wins even when it is empty; in that case setTitle hides
        // tv_title.
        setTitle(tv_title, customTitle != null ? customTitle : appearance.getTextById(titleTextId));
        lv_values.setAdapter(adapter(values));
    }

    protected void setTitle(TextView textView, String title) {
        textView.setText(title);
        textView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    protected ArrayAdapter<String> adapter(List<String> values) {
        // The anonymous subclass changes only the caps of each row's TextView. simple_list_item_1
        // rows are TextViews, which is what makes the cast hold.
        return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setAllCaps(allCaps);
                return view;
            }
        };
    }

    @ItemClick
    protected void lv_values(int position) {
        // dismiss is called before the listener, so the listener runs while the dialog is already
        // closing. onItemClickListener must be set, as it is called without a check.
        dismiss();
        onItemClickListener.onItemClick(values.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(String value);
    }
}
