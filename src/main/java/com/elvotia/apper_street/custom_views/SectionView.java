/*
 * The shared base of the option sections: a vertical LinearLayout whose child 0 is the title and
 * whose later children are value rows. Subclasses call clearRows, then addRow for each value, then
 * paintRow to show selection. The title is added in onFinishInflate, so it exists only after
 * inflation or a build factory call. clearRows and the row loops rely on it sitting at index 0.
 * Row colours come from the Appearance template through BindStyle.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.bind_views.views.BindStyle;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Appearance_;

/**
 * Base of the option views: a vertical list of the section title (first child, added once the
 * view is inflated or built) and one row per value with its name and price extra. A selected row
 * takes the template's selected colours.
 */
public abstract class SectionView extends LinearLayout {

    /**
     * These are appearance colour ids passed to BindStyle.color, not colours.
     */
    public static final int COLOR_BACKGROUND_ID = 1;
    protected static final int COLOR_TEXT_ID = 2;
    private static final int COLOR_TEXT_ON_PRIMARY_ID = 4;
    /**
     * Lists every view in a row whose text colour follows selection. Each id must be a TextView,
     * or a subclass such as a button, in view_section_row.
     */
    private static final int[] ROW_TEXTS = {R.id.tv_name, R.id.tv_price, R.id.bt_minus, R.id.tv_quantity, R.id.bt_plus};

    protected final Appearance appearance;
    protected TextView tv_title;

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        appearance = Appearance_.getInstance_(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title is inflated without attaching and then inserted at index 0, so it comes before
        // any row.
        tv_title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_section_title, this, false);
        addView(tv_title, 0);
    }

    protected void clearRows() {
        // Removes every child after the title. When only the title is present, the count is 0 and
        // nothing is removed.
        removeViews(1, getChildCount() - 1);
    }

    /**
     * A null priceExtra leaves the price text empty. The row is appended after any existing rows.
     */
    protected View addRow(String name, String priceExtra) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.view_section_row, this, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_price)).setText(priceExtra);
        addView(row);
        return row;
    }

    /**
     * "+" and the formatted price, or null when the value costs nothing extra.
     */
    protected String priceExtra(WrapperValueOption option) {
        // Only a positive extra gives text: "+" followed by the Appearance formatting of the
        // amount. An extra of 0 or less gives null.
        return option.getPriceExtra() > 0 ? "+" + appearance.getFormattedPrice(option.getPriceExtra()) : null;
    }

    protected void paintRow(View row, boolean selected) {
        Template template = appearance.getTemplate();
        // Selected rows use the template's selected-value colour; other rows use its non-selected
        // colour.
        row.setBackgroundColor(selected
                ? BindStyle.color(getContext(), template.getIdColorSelectedValueExclusiveSection(), Color.LTGRAY)
                : BindStyle.color(getContext(), template.getIdColorNonSelectedValueExclusiveSection(), Color.TRANSPARENT));
        // Selected rows show text in the on-primary colour, and others in the normal text colour.
        int textColor = BindStyle.color(getContext(), selected ? COLOR_TEXT_ON_PRIMARY_ID : COLOR_TEXT_ID, Color.BLACK);
        for (int id : ROW_TEXTS)
            ((TextView) row.findViewById(id)).setTextColor(textColor);
    }
}
