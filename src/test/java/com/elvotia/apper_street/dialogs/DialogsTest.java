/*
 * Drives each dialog fragment of the app over a Robolectric activity with the shop loaded. show
 * adds a dialog to the activity's support fragment manager. After every show, click or list choice
 * the main looper is idled, so pending fragment transactions and posted work finish before the
 * assertions. The class is itself the double-choice callback and, like the lambdas handed to the
 * other dialogs, records what it hears in told. isAdded going false is taken as proof that a
 * dialog closed.
 */
package com.elvotia.apper_street.dialogs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Promotion;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each dialog's buttons and choices, shown over a screen with the shop's texts loaded.
 */
public class DialogsTest extends AppTest implements DialogFragmentDoubleChoice.Callback {

    /**
     * Holds, in order, every value or event the dialogs report during one test.
     */
    private final List<String> told = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        loadShop();
    }

    @Test
    public void doubleChoiceClosesAndTellsWhichButton() {
        // One fresh dialog per button, positive first, so told must read "yes" then "no".
        for (int button : new int[]{R.id.tv_positive, R.id.tv_negative}) {
            DialogFragmentDoubleChoice dialog = new DialogFragmentDoubleChoice_();
            dialog.setMessage("Sure?");
            dialog.setCallback(this);
            show(dialog);
            // The expected texts put the message first, then the negative button, then the
            // positive one.
            assertEquals(Arrays.asList("Sure?", "Cancel", "Accept"), texts(dialog.getView()));
            click(dialog, button);
            assertFalse(dialog.isAdded());
        }
        assertEquals(Arrays.asList("yes", "no"), told);
    }

    @Override
    public void onClickPositiveButton() {
        told.add("yes");
    }

    @Override
    public void onClickNegativeButton() {
        told.add("no");
    }

    /**
     * A choice in the list, or in the second list of the two-list dialog, closes it with its value.
     */
    @Test
    public void stringDialogsCloseWithTheChosenValue() {
        // The listener is told::add, so the chosen string itself is recorded; position 1 of the
        // first list is "France".
        DialogFragmentStrings strings = new DialogFragmentStrings_().bind(Arrays.asList("Spain", "France"), 0, 0)
                .setOnItemClickListener(told::add);
        show(strings);
        item(strings, R.id.lv_values, 1);
        // The two-list dialog is held as a DialogFragmentStrings, so it is a subtype of it. Its
        // choice comes from the second list, lv_values2, where position 1 is "June".
        DialogFragmentStrings twoLists = new DialogFragmentStringsTwoLists_()
                .bind(Arrays.asList("1990"), 0, Arrays.asList("May", "June"), 0, 0).setOnItemClickListener(told::add);
        show(twoLists);
        item(twoLists, R.id.lv_values2, 1);
        assertEquals(Arrays.asList("France", "June"), told);
        assertFalse(strings.isAdded() || twoLists.isAdded());
    }

    /**
     * Days and hours of the cart's take-away restaurant: with the confirm button the chosen pair
     * is confirmed; without it an hour closes the dialog. Both tell the pair on closing.
     */
    @Test
    public void dayHourDialogGivesTheChosenDayAndHour() {
        CurrentCustomer customer = CurrentCustomer_.getInstance_(activity);
        customer.setCurrentSelectedEstablishmentForTakeaway(Establishments_.getInstance_(activity).getAll().get(0));
        customer.typeSelectedTakeaway(true);
        ShoppingCart cart = ShoppingCart_.getInstance_(activity);
        // The expected day and hours are read from the cart after the take-away shop and type are
        // set, so the assertion follows whatever that shop offers.
        String day = cart.getAvailableDays().get(1);
        List<String> hours = cart.getAvailableHoursByDay(day, true);
        for (boolean confirm : new boolean[]{true, false}) {
            DialogFragmentPreselectionOrderChooseDayHour dialog = new DialogFragmentPreselectionOrderChooseDayHour_();
            // In confirm mode no day is given, so the day list is used as well; otherwise the day
            // is fixed and only an hour is picked.
            dialog.bind(confirm ? null : day, null, confirm);
            dialog.setOnConfirmListener((d, h) -> told.add("confirm " + d + " " + h));
            dialog.setOnDismissListener((d, h) -> told.add(d + " " + h));
            show(dialog);
            if (confirm) {
                // Day position 1 is the same day read above. Hour 2 leaves the dialog open until
                // confirm, which yields "confirm day hour" and then the dismiss pair.
                item(dialog, R.id.lv_days, 1);
                item(dialog, R.id.lv_hours, 2);
                assertTrue(dialog.isAdded());
                click(dialog, R.id.tv_confirm);
            } else {
                // Without the confirm button, picking hour 3 closes the dialog at once and tells
                // only the dismiss listener.
                item(dialog, R.id.lv_hours, 3);
            }
            assertFalse(dialog.isAdded());
        }
        assertEquals(Arrays.asList("confirm " + day + " " + hours.get(2), day + " " + hours.get(2), day + " " + hours.get(3)), told);
    }

    @Test
    public void promotionProductsStoresTheChosenGift() {
        // Gson reads the unquoted names leniently. Only the two products to choose from are filled
        // in.
        Promotion promotion = new Gson().fromJson("{productsToChoose: [{name: Mochi}, {name: Dorayaki}]}", Promotion.class);
        DialogFragmentPromotionProducts dialog = new DialogFragmentPromotionProducts_();
        dialog.bind(promotion, () -> told.add("done"));
        show(dialog);
        assertEquals(Arrays.asList("Choose your gift", "Mochi", "Dorayaki"), texts(dialog.getView()));
        // Position 1 stores "Dorayaki" as the promotion's chosen product and calls the done
        // callback once.
        item(dialog, R.id.lv_values, 1);
        assertEquals("Dorayaki", promotion.getProductChosen().getName());
        assertEquals(Arrays.asList("done"), told);
    }

    @Test
    public void sentOrderTellsItsListenerWhenClosed() {
        DialogFragmentSentOrder dialog = new DialogFragmentSentOrder_();
        dialog.setOnDismissListener(() -> told.add("closed"));
        show(dialog);
        assertEquals(Arrays.asList("Thank you! Your order has been sent.", "Accept"), texts(dialog.getView()));
        click(dialog, R.id.tv_positive);
        assertEquals(Arrays.asList("closed"), told);
    }

    /**
     * Asked once on a device; rate now opens the app's store page and the callback hears the close.
     */
    @Test
    public void rateThisAppAsksOnceAndOpensTheStorePage() {
        RateThisAppDialog dialog = new RateThisAppDialog_();
        // The first ask returns true and a second, fresh instance returns false, so the "already
        // asked" mark outlives a dialog instance.
        assertTrue(dialog.askToRateThisApp(activity));
        assertFalse(new RateThisAppDialog_().askToRateThisApp(activity));
        dialog.setCallbackRateDialog(() -> told.add("closed"));
        show(dialog);
        assertEquals(Arrays.asList("Do you like the app?", "Please rate it in the store. It only takes a moment.",
                "No, thanks", "Rate now"), texts(dialog.getView()));
        click(dialog, R.id.tv_positive);
        // The intent the dialog started through the activity, read back from the shadow.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(Arrays.asList("closed"), told);
    }

    @Test
    public void calendarStartsAtItsDateAndGivesThePickedOne() {
        // Months are zero-based as in DatePicker, so 2 stands for March. The listener gets the
        // same zero-based month, hence "1991/0/31" for 31 January.
        CalendarDialog dialog = CalendarDialog.newInstance(1990, 2, 5);
        dialog.setOnDateSelectedListener((year, month, day) -> told.add(year + "/" + month + "/" + day));
        show(dialog);
        DatePickerDialog picker = (DatePickerDialog) dialog.getDialog();
        DatePicker date = picker.getDatePicker();
        assertEquals("1990/2/5", date.getYear() + "/" + date.getMonth() + "/" + date.getDayOfMonth());
        picker.updateDate(1991, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's dismissal and its date callback run before told is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("1991/0/31"), told);
    }

    /**
     * The address form in add mode: empty fields are refused; once its zone is chosen the address
     * is the customer's, and the dialog closes and tells its listener.
     */
    @Test
    public void addAddressAddsThroughTheAddressFormAndCloses() {
        // The phone given to bind becomes the added address's phone. The address form lives as a
        // child fragment in vg_container.
        DialogFragmentAddAddress dialog = new DialogFragmentAddAddress_().bind(new Address(), "600000002", () -> told.add("closed"));
        show(dialog);
        Fragment form = dialog.getChildFragmentManager().findFragmentById(R.id.vg_container);
        // Submitting with every field empty puts the required-field error on et_address.
        form.getView().findViewById(R.id.rv_edit).performClick();
        assertEquals("This field is required", String.valueOf(((EditText) form.getView().findViewById(R.id.et_address)).getError()));
        type(form, R.id.et_address, "Carrer Nou 1");
        type(form, R.id.et_zip, "08003");
        type(form, R.id.et_address_name, "Work");
        form.getView().findViewById(R.id.rv_edit).performClick();
        // Runs the posted work that shows the zone list in the form's own child fragment manager
        // under the tag "ZoneZipCodeTag".
        ShadowLooper.idleMainLooper();
        DialogFragment zones = (DialogFragment) form.getChildFragmentManager().findFragmentByTag("ZoneZipCodeTag");
        // Zone 0 for zip code 08003 is "Barceloneta", which the added address must carry.
        item(zones, R.id.lv_values, 0);
        // Saving finishes asynchronously, so the test waits until the close listener has been
        // told.
        waitUntil(() -> !told.isEmpty());
        assertEquals(1, CurrentCustomer_.getInstance_(activity).getAddresses().size());
        Address added = CurrentCustomer_.getInstance_(activity).getAddresses().get(0);
        assertEquals(Arrays.asList("Carrer Nou 1", "08003", "600000002", "Work", "Barceloneta"), Arrays.asList(added.getAddress(),
                added.getZipCode(), added.getPhone(), added.getAddressName(), added.getZoneZipCode()));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertEquals(Arrays.asList("closed"), told);
    }

    /**
     * Dismissed at once when told so, else only after its minimum time shown.
     */
    @Test
    public void loadingStaysItsMinimumTimeUnlessToldToGoAtOnce() {
        // Both loading dialogs are shown and dismissed at the same moment. Only the one set to go
        // at once leaves immediately; the other is still added until 500 ms more have passed.
        DialogFragmentLoading slow = new DialogFragmentLoading_();
        DialogFragmentLoading quick = new DialogFragmentLoading_();
        quick.setDimissImmediately(true);
        show(slow);
        show(quick);
        slow.dismiss();
        quick.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(slow.isAdded());
        assertFalse(quick.isAdded());
        later(500);
        assertFalse(slow.isAdded());
    }

    private void show(DialogFragment dialog) {
        // No tag is given. Idling commits the show, so getView is non-null for the helpers below.
        dialog.show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void item(DialogFragment dialog, int listId, int position) {
        ListView list = dialog.getView().findViewById(listId);
        // A real row view from the adapter and id equal to position are passed, so the item
        // listener gets what a tap would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void type(Fragment form, int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }
}
