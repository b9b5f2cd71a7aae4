/*
 * Checks the selection rules of the exclusive, inclusive and numeric option views under
 * Robolectric. Each test builds a view on a fresh activity, binds options, taps rows and compares
 * two things: which rows carry the selected background colour, and the callback strings collected
 * in calls. The test class is itself the listener for the inclusive and numeric views, and the
 * exclusive view gets a lambda that writes to the same list. Child 0 of every view is its title,
 * so the row and chosen helpers both start at child 1.
 */
package com.elvotia.apper_street.custom_views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.models.WrapperValueOption;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The selection rules of the option views, with the shop's colours loaded.
 */
public class OptionViewsTest extends AppTest implements InclusiveOptionView.ValueListener, NumericBoxSectionView.ValueListener {

    /**
     * Each callback appends one string, such as position, name and state run together ("1Btrue")
     * or "max". JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void openScreen() {
        // setup drives the activity through create, start and resume, so the views built on it
        // have a live context.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        loadShop();
    }

    /**
     * Nothing is chosen at -1; a tap chooses its row alone and reports it; setSelectedItem only
     * shows; a disabled view ignores taps.
     */
    @Test
    public void exclusiveViewKeepsOneChoiceAndReportsTaps() {
        ExclusiveOptionView view = ExclusiveOptionView_.build(activity);
        // Index -1 leaves every row unchosen. The lambda records position plus value, so a tap on
        // row 1 ("L") gives "1L".
        view.bindValues("Size", Arrays.asList("S", "L"), -1, (v, position, value) -> calls.add(position + value));
        assertEquals(Arrays.asList(false, false), chosen(view));
        row(view, 1).performClick();
        assertEquals(Arrays.asList(false, true), chosen(view));
        row(view, 0).performClick();
        assertEquals(Arrays.asList(true, false), chosen(view));
        // setSelectedItem moves the highlight without calling the listener, which is why calls
        // holds only the two taps.
        view.setSelectedItem(1);
        assertEquals(Arrays.asList(false, true), chosen(view));
        assertEquals(Arrays.asList("1L", "0S"), calls);

        // Rebinding with no listener and the trailing true, with row 0 preselected. performClick
        // returns false only when no OnClickListener ran, so the disabled rows have none.
        view.bindValues("Size", Arrays.asList("S", "L"), 0, null, true);
        assertFalse(row(view, 1).performClick());
        assertEquals(Arrays.asList(true, false), chosen(view));
    }

    /**
     * At the maximum a further check is refused and reported; unchecking makes room again.
     */
    @Test
    public void inclusiveViewRefusesChecksBeyondItsMaximum() {
        InclusiveOptionView view = InclusiveOptionView_.build(activity);
        view.bindWrapperValueOption(2, "Toppings", options(true, false, false), 0, this);
        assertEquals(Arrays.asList(true, false, false), chosen(view));
        // B becomes checked, giving "1Btrue". Two of the maximum of 2 are now checked, so the tap
        // on C is refused and reported as "max".
        row(view, 1).performClick();
        row(view, 2).performClick();
        assertEquals(Arrays.asList(true, true, false), chosen(view));
        // Unchecking A reports "0Afalse" and frees a place, so the next tap on C is accepted as
        // "2Ctrue".
        row(view, 0).performClick();
        row(view, 2).performClick();
        assertEquals(Arrays.asList("1Btrue", "max", "0Afalse", "2Ctrue"), calls);
        assertEquals(Arrays.asList(false, true, true), chosen(view));
    }

    /**
     * Quantities add up to the required total and no more; - stops at 0; the title counts.
     */
    @Test
    public void numericViewKeepsQuantitiesWithinTheRequiredTotal() {
        NumericBoxSectionView view = NumericBoxSectionView_.build(activity);
        // options(1, 0) gives A a quantity of 1 and B a quantity of 0, against a required total of
        // 2, hence "(1/2)" in the title.
        view.bind("Sauces", 2, options(1, 0), this);
        assertEquals("Sauces (1/2)", ((TextView) view.getChildAt(0)).getText().toString());
        // Trace: plus on B gives total 2 and "1B1"; plus on A would make 3, so it is refused as
        // "max"; minus on B gives "1B0"; the second minus on B, already at 0, reports nothing.
        row(view, 1).findViewById(R.id.bt_plus).performClick();
        row(view, 0).findViewById(R.id.bt_plus).performClick();
        row(view, 1).findViewById(R.id.bt_minus).performClick();
        row(view, 1).findViewById(R.id.bt_minus).performClick();
        assertEquals(Arrays.asList("1B1", "max", "1B0"), calls);
        assertEquals("Sauces (1/2)", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("0", ((TextView) row(view, 1).findViewById(R.id.tv_quantity)).getText().toString());
        assertEquals(Arrays.asList(true, false), chosen(view));
    }

    /**
     * The boolean overload serves the inclusive view and the int overload the numeric one, so both
     * record in the same form.
     */
    @Override
    public void onSelected(View view, int position, String name, boolean checked) {
        calls.add(position + name + checked);
    }

    @Override
    public void onSelected(View view, int position, String name, int quantity) {
        calls.add(position + name + quantity);
    }

    @Override
    public void onMaxOptionsReached() {
        calls.add("max");
    }

    /**
     * Options A, B, ... checked (Boolean) or with a quantity (Integer).
     */
    private static List<WrapperValueOption> options(Object... states) {
        List<WrapperValueOption> options = new ArrayList<>();
        for (Object state : states) {
            // The letter comes from the count added so far: the first option is "A", the second
            // "B".
            String name = String.valueOf((char) ('A' + options.size()));
            // A Boolean state picks the checked constructor and anything else is cast to Integer
            // for the quantity one. Any other type throws ClassCastException.
            options.add(state instanceof Boolean ? new WrapperValueOption(name, null, (Boolean) state, 0)
                    : new WrapperValueOption(name, null, (Integer) state, 0));
        }
        return options;
    }

    private static View row(ViewGroup view, int position) {
        // Row n sits at child n + 1 because child 0 is the title.
        return view.getChildAt(position + 1);
    }

    /**
     * Which rows have the shop's selected-option colour (id 5).
     */
    private static List<Boolean> chosen(ViewGroup view) {
        List<Boolean> chosen = new ArrayList<>();
        for (int i = 1; i < view.getChildCount(); i++) {
            // Expects every row background to be a ColorDrawable, and counts a row as chosen only
            // when its colour equals the parsed selected colour.
            chosen.add(((ColorDrawable) view.getChildAt(i).getBackground()).getColor() == Color.parseColor("#C8102E"));
        }
        return chosen;
    }
}
