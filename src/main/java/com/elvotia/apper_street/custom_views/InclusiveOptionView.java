/*
 * A multiple-choice section built on SectionView. bindWrapperValueOption replaces every row with
 * one per option, copies each option's selected flag into checked, and paints the rows. A tap on a
 * row toggles its flag, repaints the row and reports the new state. If the tap would check one row
 * too many, onMaxOptionsReached is called instead and nothing changes.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elvotia.apper_street.models.WrapperValueOption;

import java.util.List;

/**
 * A titled list of multiple-choice rows, checked as the options say. A tap checks or unchecks its
 * row; checking more than maxQuantity rows (0: no maximum) is refused and reported instead.
 */
public class InclusiveOptionView extends SectionView {

    /**
     * Holds one flag per row, indexed like the bound options, and is recreated on each bind.
     */
    private boolean[] checked;

    public InclusiveOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindWrapperValueOption(final int maxQuantity, String sectionName, List<WrapperValueOption> options, int index, final ValueListener listener) {
        tv_title.setText(sectionName);
        clearRows();
        checked = new boolean[options.size()];
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            final String name = options.get(i).getName();
            checked[i] = options.get(i).isSelected();
            View row = addRow(name, priceExtra(options.get(i)));
            paintRow(row, checked[i]);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking is always allowed. Checking is refused only when maxQuantity is
                    // positive and already reached: with a maximum of 2 and two rows checked, a
                    // third check is refused, but unchecking either row still works.
                    if (!checked[position] && maxQuantity > 0 && countChecked() >= maxQuantity) {
                        listener.onMaxOptionsReached();
                    } else {
                        checked[position] = !checked[position];
                        paintRow(v, checked[position]);
                        listener.onSelected(v, position, name, checked[position]);
                    }
                }
            });
        }
    }

    private int countChecked() {
        int count = 0;
        for (boolean isChecked : checked)
            if (isChecked) count++;
        return count;
    }

    public interface ValueListener {
        void onSelected(View view, int position, String nameValue, boolean checked);

        void onMaxOptionsReached();
    }
}
