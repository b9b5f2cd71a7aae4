/*
 * Exercises the app's custom bind views inside a plain AppCompatActivity after the shop data is
 * loaded, so texts and colours come from it. Each test builds views directly from Robolectric
 * attribute sets. The tests check form validation texts, the scroll view's bottom-reached
 * callback, step taps and the active step's colour, and the shape background built from colour
 * attributes. The class itself acts as the scroll listener and records into the shared told list.
 */
package com.elvotia.apper_street.bind_views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.bind_views.views_group.BindStepsViewGroup;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.utilities.ui.Validations;
import com.elvotia.apper_street.utilities.ui.Validations_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the bind views, with the shop's texts and colours loaded.
 */
public class BindViewsTest extends AppTest implements BindScrollView.OnBottomReachedListener {

    /**
     * The fill the tests expect both for appearance colour id 3 and for the active step.
     */
    private static final int PRIMARY = Color.parseColor("#C8102E");
    /**
     * Shared by the scroll test, which records scroll offsets at each callback, and the steps
     * test, which records tapped positions. JUnit builds a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<Integer> told = new ArrayList<>();
    private Activity activity;
    /**
     * Kept in a field so onBottomReached can read the scroll offset at the moment it is called.
     */
    private BindScrollView scroll;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        loadShop();
    }

    /**
     * The first failing validator's text is shown (required, email, then Validations' maximum
     * length); clearValidation hides it. An address name may not repeat another one's, but the
     * edited address keeps its own.
     */
    @Test
    public void formFieldShowsTheFirstFailingValidatorsText() {
        BindFormEditText email = new BindFormEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.emptyAllowed, "false").addAttribute(R.attr.testType, "email").build());
        Validations validations = Validations_.getInstance_(activity);
        validations.addValidatorMaxLength(email, 12);
        assertEquals("This field is required", error(email, " "));
        assertEquals("Enter a valid email address", error(email, "laura@"));
        assertEquals("Too many characters", error(email, "laura@shop.example"));
        email.clearValidation();
        assertNull(email.getError());
        assertNull(error(email, "ana@shop.es"));

        Address home = new Address();
        home.setAddressName("Home");
        CurrentCustomer_.getInstance_(activity).addAddressToListing(home);
        BindFormEditText name = new BindFormEditText(activity, null);
        validations.addValidatorUniqueAddress(name, null);
        // The trailing space doesn't get the name past the existing "Home". Once home is given as
        // the edited address, its own name is allowed.
        assertEquals("This name is already in use", error(name, "Home "));
        assertNull(error(name, "Work"));
        // Clearing the validators drops the earlier unique-address check, which was made without
        // an edited address.
        name.clearValidators();
        validations.addValidatorUniqueAddress(name, home);
        assertNull(error(name, "Home"));
    }

    /**
     * 1000 px of content in 200 px: the listener (offset 50) is told from scroll 750 on.
     */
    @Test
    public void scrollViewTellsItsListenerOnlyWithinTheBottomOffset() {
        scroll = new BindScrollView(activity, null);
        View content = new View(activity);
        content.setMinimumHeight(1000);
        scroll.addView(content);
        // Measuring and laying out at 100 × 200 gives a scroll range of 1000 - 200 = 800. With an
        // offset of 50, the callback fires from 800 - 50 = 750.
        scroll.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(200, EXACTLY));
        scroll.layout(0, 0, 100, 200);
        scroll.setOnBottomReachedListener(this);
        // Nothing is recorded at scroll 0 or 749. Scrolling to 750 and 800 records each offset,
        // and the explicit check at 800 records again, giving 750, 800, 800.
        scroll.executeListenerIfBottomIsReached();
        scroll.scrollTo(0, 749);
        scroll.scrollTo(0, 750);
        scroll.scrollTo(0, 800);
        scroll.executeListenerIfBottomIsReached();
        assertEquals(Arrays.asList(750, 800, 800), told);
    }

    @Override
    public float getBottomOffset() {
        return 50;
    }

    @Override
    public void onBottomReached() {
        told.add(scroll.getScrollY());
    }

    /**
     * A tap on a step reports its position; the active step takes the primary colour alone.
     */
    @Test
    public void stepsReportTapsAndDrawTheActiveOne() {
        BindStepsViewGroup steps = new BindStepsViewGroup(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.stepsCount, "3").build());
        steps.setListener(told::add);
        steps.getChildAt(2).performClick();
        steps.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2, 0), told);
        // Only child 1 takes the primary fill; the other steps turn transparent, read through the
        // same border layer the shapes use.
        steps.setActiveBackgroundColor(1);
        assertEquals(Arrays.asList(Color.TRANSPARENT, PRIMARY, Color.TRANSPARENT),
                Arrays.asList(fill(steps.getChildAt(0)), fill(steps.getChildAt(1)), fill(steps.getChildAt(2))));
    }

    /**
     * Attributes 7-12: the shape's fill and stroke from appearance colour ids or from colours; an
     * id the shop doesn't know leaves the view's background alone.
     */
    @Test
    public void shapeTakesTheShopsColoursOfItsAttributes() {
        BindTextView byId = new BindTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeColorId, "3").addAttribute(R.attr.shapeStrokeColorId, "7")
                .addAttribute(R.attr.shapeStrokeWidth, "3px").build());
        assertEquals(PRIMARY, fill(byId));
        assertEquals(Color.parseColor("#F2A900"), shadowOf(border(byId)).getStrokeColor());
        assertEquals(3, shadowOf(border(byId)).getStrokeWidth());

        BindTextView byColor = new BindTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeColor, "#00FF00").build());
        assertEquals(Color.GREEN, fill(byColor));
        // Without a stroke attribute, the border's stroke width stays 0.
        assertEquals(0, shadowOf(border(byColor)).getStrokeWidth());

        BindTextView unknown = new BindTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeColorId, "99").build());
        // The shop doesn't know id 99, so no background is set at all.
        assertNull(unknown.getBackground());
    }

    /**
     * The error shown after testing the text, or null when it passes.
     */
    private static String error(BindFormEditText field, String text) {
        // Clearing after setting the text drops any earlier error, so getError reflects only this
        // call's testValidity.
        field.setText(text);
        field.clearValidation();
        return field.testValidity() ? null : field.getError().toString();
    }

    /**
     * Requires the view's background to be a LayerDrawable holding a GradientDrawable under
     * R.id.border; otherwise the casts throw.
     */
    private static GradientDrawable border(View view) {
        return (GradientDrawable) ((LayerDrawable) view.getBackground()).findDrawableByLayerId(R.id.border);
    }

    /**
     * The fill is read as the default colour of the drawable's ColorStateList.
     */
    private static int fill(View view) {
        return border(view).getColor().getDefaultColor();
    }
}
