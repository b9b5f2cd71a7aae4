package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.elvotia.apper_street.bind_views.views.BindStyle;
import com.elvotia.apper_street.models.WrapperValueOption;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of single-choice rows. A tap selects its row and reports it to the listener;
 * setSelectedItem and binding only change what is shown. Index -1 selects nothing.
 */
public class ExclusiveOptionView extends SectionView {

    private List<String> values;
    private List<String> pricesExtra;
    private int selectedIndex;
    private ValueListener listener;
    private boolean disabled;

    public ExclusiveOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindValues(String section, List<String> values, int defaultIndex, ValueListener listener) {
        bindValues(section, values, defaultIndex, listener, false);
    }

    /**
     * A disabled view shows the values without reacting to taps; its listener may be null.
     */
    public void bindValues(String section, List<String> values, int defaultIndex, ValueListener listener, boolean disabled) {
        bind(section, values, null, defaultIndex, listener, disabled);
    }

    public void bindWrapperValueOption(String section, List<WrapperValueOption> options, int index, ValueListener listener) {
        List<String> names = new ArrayList<>(options.size());
        List<String> prices = new ArrayList<>(options.size());
        for (WrapperValueOption option : options) {
            names.add(option.getName());
            prices.add(priceExtra(option));
        }
        bind(section, names, prices, index, listener, false);
    }

    private void bind(String section, List<String> values, List<String> pricesExtra, int index, ValueListener listener, boolean disabled) {
        tv_title.setText(section);
        this.values = values;
        this.pricesExtra = pricesExtra;
        this.selectedIndex = index;
        this.listener = listener;
        this.disabled = disabled;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from the bound list, which the caller may have changed.
     */
    public void notifyDataSetChanged() {
        clearRows();
        for (int i = 0; i < values.size(); i++) {
            final int position = i;
            View row = addRow(values.get(i), pricesExtra == null ? null : pricesExtra.get(i));
            if (!disabled) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedItem(position);
                        listener.onSelected(v, position, values.get(position));
                    }
                });
            }
        }
        setSelectedItem(selectedIndex);
    }

    public void setSelectedItem(int position) {
        selectedIndex = position;
        for (int i = 1; i < getChildCount(); i++)
            paintRow(getChildAt(i), i - 1 == position);
    }

    /**
     * Draws the title in the background colour on the text colour.
     */
    public void setColorReverse() {
        tv_title.setTextColor(BindStyle.color(getContext(), COLOR_BACKGROUND_ID, Color.WHITE));
        tv_title.setBackgroundColor(BindStyle.color(getContext(), COLOR_TEXT_ID, Color.BLACK));
    }

    /**
     * Takes an appearance colour id, not a colour.
     */
    @Override
    public void setBackgroundColor(int colorId) {
        super.setBackgroundColor(BindStyle.color(getContext(), colorId, Color.TRANSPARENT));
    }

    public interface ValueListener {
        void onSelected(View view, int position, String value);
    }
}
