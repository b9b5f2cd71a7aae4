/*
 * A quantity-per-value section built on SectionView. bind stores the title and required quantity,
 * replaces the rows with one per option, seeds quantities from each option, and wires each row's -
 * and + buttons. Both buttons change quantities, redraw the row's count and highlight and the
 * title, then report the row's new quantity. The title and the limit check both read the running
 * total over all rows.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.models.WrapperValueOption;

import java.util.List;

/**
 * A titled list of values, each with a quantity changed by - and +. With a required quantity (0:
 * none), the quantities may add up to it and no more: a + beyond it is refused and reported
 * instead. The title shows the count against the required quantity.
 */
public class NumericBoxSectionView extends SectionView {

    private String sectionName;
    private int requiredQuantity;
    /**
     * Holds the current quantity of each row, in option order. It is the only state the buttons
     * change.
     */
    private int[] quantities;

    public NumericBoxSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String sectionName, int requiredQuantity, List<WrapperValueOption> options, final ValueListener listener) {
        this.sectionName = sectionName;
        this.requiredQuantity = requiredQuantity;
        clearRows();
        quantities = new int[options.size()];
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            final String name = options.get(i).getName();
            quantities[i] = options.get(i).getQuantity();
            final View row = addRow(name, priceExtra(options.get(i)));
            // Shows the row's quantity group, which holds the - and + buttons wired below.
            row.findViewById(R.id.vg_quantity).setVisibility(VISIBLE);
            row.findViewById(R.id.bt_plus).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit applies to the sum of all rows, not to each row. With
                    // requiredQuantity 3 and quantities 1 and 2, every + is refused. If the bound
                    // options already total more than the limit, + is still refused while - can
                    // lower the total.
                    if (requiredQuantity != 0 && total() >= requiredQuantity) {
                        listener.onMaxOptionsReached();
                    } else {
                        quantities[position]++;
                        showQuantity(row, position);
                        showTitle();
                        listener.onSelected(row, position, name, quantities[position]);
                    }
                }
            });
            row.findViewById(R.id.bt_minus).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantities never go below 0, so a - at 0 neither changes anything nor
                    // reports anything.
                    if (quantities[position] > 0) {
                        quantities[position]--;
                        showQuantity(row, position);
                        showTitle();
                        listener.onSelected(row, position, name, quantities[position]);
                    }
                }
            });
            // Shows the starting quantity and highlight before any tap.
            showQuantity(row, position);
        }
        showTitle();
    }

    private void showQuantity(View row, int position) {
        ((TextView) row.findViewById(R.id.tv_quantity)).setText(String.valueOf(quantities[position]));
        // A row is highlighted while its quantity is above 0.
        paintRow(row, quantities[position] > 0);
    }

    private void showTitle() {
        // With required quantity 3 and a total of 2, the title reads the section name followed by
        // " (2/3)". With required quantity 0 it is the bare name.
        tv_title.setText(requiredQuantity == 0 ? sectionName : sectionName + " (" + total() + "/" + requiredQuantity + ")");
    }

    private int total() {
        int total = 0;
        for (int quantity : quantities)
            total += quantity;
        return total;
    }

    public interface ValueListener {
        void onSelected(View view, int position, String nameValue, int quantity);

        void onMaxOptionsReached();
    }
}
