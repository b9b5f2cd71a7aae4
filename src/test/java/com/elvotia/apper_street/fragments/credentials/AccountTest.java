/*
 * Runs account flows from the main screen's "my account" entry: logging in, creating an account,
 * editing the profile, logging out, changing the password, allergens and addresses. Each test
 * opens the account with openAccount, usually logs in with the seed credentials, types into fields
 * of the current content fragment (screen) and taps. It then checks toasts, field errors, dialogs
 * found by exact class, and the shared CurrentCustomer and ShoppingCart. Changes meant to reach
 * the server are confirmed by logging in again through Api_, which reloads the customer. Server
 * answers are awaited with waitFor, which advances the app's clock 50 ms per check. tap clears the
 * latest toast before each click, so toast() sees only the toast that click caused.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity_;
import com.elvotia.apper_street.dialogs.CalendarDialog;
import com.elvotia.apper_street.dialogs.DialogFragmentAddAddress_;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.dialogs.DialogFragmentStringsTwoLists_;
import com.elvotia.apper_street.dialogs.DialogFragmentStrings_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, from the main screen's "my account" entry (or the cart's request) against
 * the stand-in shop.
 */
public class AccountTest extends AppTest {

    /**
     * The seed customer's email and password, and the toast shown after every successful save.
     */
    private static final String SEED = "laura@shop.example", PASSWORD = "sushi123", SAVED = "Your changes have been saved.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance_ with the application gives the same customer and cart objects that the screens
     * under test read and change.
     */
    private final CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
    private final ShoppingCart cart = ShoppingCart_.getInstance_(app);
    private AppActivity_ activity;

    /**
     * Asked by the cart, which opens again once the customer is logged in.
     */
    @Test
    public void logsInWithTheSeedCustomerAfterAWrongPassword() {
        openAccount();
        addToCart(1);
        // Posting this event stands for the cart asking to go on. With nobody logged in, a
        // double-choice question appears, which accept answers before the login form is used.
        EventBus.getDefault().post(ShoppingCartActions.GO_TO_PRESELECTION);
        accept();
        type(R.id.et_login_email, SEED, R.id.et_login_password, "wrong");
        tap(R.id.vg_log_in);
        assertEquals("The email or the password is not correct.", toast());
        assertFalse(customer.isLogged());
        type(R.id.et_login_password, PASSWORD);
        tap(R.id.vg_log_in);
        assertEquals("Hello Laura!", toast());
        // Lets the delayed work after login run, after which the cart panel is expanded again.
        later(1000);
        assertTrue(customer.isLogged() && activity.isPanelExpanded());
        assertTrue(texts(screen()).containsAll(Arrays.asList("You have 40 points", "Laura", "Garcia", SEED, "Mar 5, 1990")));
    }

    @Test
    public void createsAnAccountOnceTheConfirmationMatchesAndTheEmailIsFree() {
        openAccount();
        tap(R.id.vg_create_account);
        // The passwords differ only in their last character, so the confirmation check fails
        // first. The email is the seed customer's, which the server refuses once the passwords
        // match.
        type(R.id.et_email, SEED, R.id.et_email_confirm, SEED, R.id.et_password, "nori789", R.id.et_password_confirm, "nori780");
        type(R.id.et_name, "Ana", R.id.et_last_name, "Puig", R.id.et_phone, "600000003");
        tap(R.id.et_birthday);
        pickDate(1995, 0, 31);
        tap(R.id.vg_create_update);
        assertEquals(text(R.integer.text_validation_not_match), error(R.id.et_password_confirm));

        type(R.id.et_password_confirm, "nori789");
        tap(R.id.vg_create_update);
        assertEquals("There is already an account with this email.", toast());
        assertFalse(customer.isLogged());

        type(R.id.et_email, "ana@shop.example", R.id.et_email_confirm, "ana@shop.example");
        tap(R.id.vg_create_update);
        assertEquals("Your account has been created.", toast());
        later(1000);
        assertTrue(customer.isLogged());
        assertTrue(texts(screen()).containsAll(Arrays.asList("You have 0 points", "Ana", "Puig", "ana@shop.example", "Jan 31, 1995")));
        // Logging in through the Api with the new credentials proves the account exists on the
        // server.
        assertTrue(logInThroughApi("ana@shop.example", "nori789"));
    }

    @Test
    public void updatesTheProfileWithItsRequiredFieldsFilled() {
        openAccount();
        logIn();
        // A name of a single space counts as empty: the field gets the required error and, even
        // after 1000 ms, no toast appears.
        type(R.id.et_name, " ");
        tap(R.id.vg_create_update);
        later(1000);
        assertEquals(text(R.integer.text_validation_required), error(R.id.et_name));
        assertNull(ShadowToast.getTextOfLatestToast());

        type(R.id.et_name, "Lara");
        tap(R.id.et_birthday);
        // The picker opens at the stored birthday, with month 2 (zero-based) shown to the customer
        // as "Mar 5, 1990".
        DatePickerDialog picker = (DatePickerDialog) shown(CalendarDialog.class).getDialog();
        assertEquals(Arrays.asList(1990, 2, 5), Arrays.asList(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()));
        // Month index 6 is July, hence "Jul 7, 1991" after the save.
        pickDate(1991, 6, 7);
        tap(R.id.vg_create_update);
        assertEquals(SAVED, toast());
        // Reloads the customer from the server, so the name and birthday checked next are the
        // stored ones.
        logInThroughApi(SEED, PASSWORD);
        assertEquals("Lara", customer.getName());
        assertEquals("Jul 7, 1991", customer.getBirthdateFormatted());
    }

    /**
     * Logging out is the profile's toolbar button, also once the addresses screen was left.
     */
    @Test
    public void logsOutWithTheCartBackToStepOneAndItsPromotionsCleared() {
        openAccount();
        logIn();
        addToCart(1);
        EventBus.getDefault().post(ShoppingCartActions.GO_TO_PRESELECTION);
        later(100);
        // While logged in, the preselection event moves the cart pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_fragments)).getCurrentItem());
        cart.setPromotionalCode("WELCOME5");
        final boolean[] fetched = {false};
        // The code only becomes a discount once the promotions for the order are fetched, so the
        // test waits for the callback to report success.
        Api_.getInstance_(app).fetchValidPromotionsForCurrentOrder((ok, message) -> fetched[0] = ok);
        waitFor(() -> fetched[0]);
        assertTrue(cart.getValueDiscountApplied() > 0);

        // Visits the addresses screen and goes back first, so the toolbar button is checked on the
        // profile after that round trip.
        tap(R.id.vg_address);
        later(600);
        activity.onBackPressed();
        later(600);
        tapToolbarButton();
        assertEquals(text(R.integer.text_ask_logout), texts(shown(DialogFragmentDoubleChoice_.class).getView()).get(0));
        accept();
        assertEquals(text(R.integer.text_user_logout), toast());
        assertFalse(customer.isLogged());
        // After logout the pager is back on page 0 and the discount is gone, the product stays in
        // the cart, and the preselection activity is started.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_fragments)).getCurrentItem());
        assertEquals(0, cart.getValueDiscountApplied(), 0);
        assertEquals(1, cart.howMuchProducts());
        assertEquals(PreselectionOrderAppActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesThePasswordWithTheOldOneAndAConfirmedNewOne() {
        openAccount();
        logIn();
        tap(R.id.vg_change_password);
        // Both the old password and the confirmation are wrong. Only the confirmation error shows,
        // so it is checked before the server sees the old password.
        type(R.id.et_old_password, "wrong", R.id.et_new_password, "maki456", R.id.et_new_password_confirm, "maki457");
        tap(R.id.vg_confirm_password);
        assertEquals(text(R.integer.text_validation_not_match), error(R.id.et_new_password_confirm));

        type(R.id.et_new_password_confirm, "maki456");
        tap(R.id.vg_confirm_password);
        assertEquals("The current password is not correct.", toast());
        type(R.id.et_old_password, PASSWORD);
        tap(R.id.vg_confirm_password);
        assertEquals("Your password has been changed.", toast());
        later(100);
        // After a successful change the content is the account host again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FragmentAccountHost);
        // The old password must now fail and the new one succeed.
        assertFalse(logInThroughApi(SEED, PASSWORD));
        assertTrue(logInThroughApi(SEED, "maki456"));
    }

    @Test
    public void togglesAnAllergenThatTheServerKeeps() {
        openAccount();
        logIn();
        ((ViewGroup) screen().findViewById(R.id.rv_allergens)).getChildAt(0).findViewById(R.id.iv_image).performClick();
        // The toggle is sent to the server behind a loading dialog; once that dialog is gone, the
        // login reloads the allergens as stored.
        waitFor(() -> shown(DialogFragmentLoading_.class) == null);
        logInThroughApi(SEED, PASSWORD);
        for (AllergenCustomer allergen : customer.getCustomer().getAllergens()) {
            // The allergen's name is the failure message. Only "Gluten" and "Fish" may be
            // selected.
            assertEquals(allergen.getName(), Arrays.asList("Gluten", "Fish").contains(allergen.getName()), allergen.isSelected());
        }
    }

    /**
     * 08002 has the zones Gothic and Born.
     */
    @Test
    public void addsEditsAndDeletesAddressesButNotTheLastOne() {
        openAccount();
        logIn();
        tap(R.id.vg_address);
        later(600);
        tapToolbarButton();
        // On the addresses screen the toolbar button opens the add-address dialog.
        View add = shown(DialogFragmentAddAddress_.class).getView();
        // A zip code of a single space is refused as required, and no zone list is opened.
        fill(add, R.id.et_address, "Carrer Nou 3", R.id.et_zip, " ", R.id.et_address_name, "Work");
        add.findViewById(R.id.rv_edit).performClick();
        later(100);
        assertEquals(text(R.integer.text_validation_required), String.valueOf(((TextView) add.findViewById(R.id.et_zip)).getError()));
        assertNull(shown(DialogFragmentStrings_.class));
        fill(add, R.id.et_zip, "08002");
        add.findViewById(R.id.rv_edit).performClick();
        later(100);
        // Zip code 08002 offers its two zones plus "Other". Position 1 picks "Born" for the new
        // "Work" address, which is listed after "Home".
        assertEquals(Arrays.asList("Choose your zone", "Gothic", "Born", "Other"), texts(shown(DialogFragmentStrings_.class).getView()));
        pickZone(1);
        assertEquals(SAVED, toast());
        waitFor(() -> shown(DialogFragmentAddAddress_.class) == null);
        assertEquals(Arrays.asList("Home", "Work"), customer.getAddressesNames());
        assertEquals("Born", customer.getAddresses().get(1).getZoneZipCode());

        // Edits the first address, "Home", and gives it zone 0, "Gothic".
        address(0);
        type(R.id.et_address, "Carrer Ample 22");
        tap(R.id.rv_edit);
        pickZone(0);
        assertEquals(SAVED, toast());

        address(1);
        // Deletes "Work". The second trash tap, on the only address left, is refused with a
        // single-choice dialog instead.
        tap(R.id.rv_trash);
        waitFor(() -> customer.getAddresses().size() == 1 && shown(DialogFragmentLoading_.class) == null);
        tap(R.id.rv_trash);
        assertEquals(text(R.integer.text_validation_delete_address), texts(shown(DialogFragmentSingleChoice_.class).getView()).get(0));
        logInThroughApi(SEED, PASSWORD);
        assertEquals(1, customer.getAddresses().size());
        assertEquals("Carrer Ample 22", customer.getAddresses().get(0).getAddress());
        assertEquals("Gothic", customer.getAddresses().get(0).getZoneZipCode());
    }

    /**
     * The shop lists 08004 without zones, and 08006 without zones in Spain and in France: the
     * address is saved with either, the country of 08006 picked first.
     */
    @Test
    public void savesAnAddressOfAZipCodeListedWithoutZones() throws Exception {
        // The shop data is changed before openAccount because that call loads it. Zip code 08004
        // gets no zones in the first shop, and 08006 gets none in both shops, the second shop
        // being set to France.
        JsonArray shops = shopData().getAsJsonArray("establishments");
        JsonArray zipCodes = shops.get(0).getAsJsonObject().getAsJsonArray("supportedZipCodes");
        zipCodes.add(JsonParser.parseString("{zipCode:'08004',zones:[]}"));
        zipCodes.add(JsonParser.parseString("{zipCode:'08006',zones:[]}"));
        shops.get(1).getAsJsonObject().addProperty("country", "France");
        shops.get(1).getAsJsonObject().getAsJsonArray("supportedZipCodes").add(JsonParser.parseString("{zipCode:'08006',zones:[]}"));
        openAccount();
        logIn();
        tap(R.id.vg_address);
        later(600);
        // 08004 has no zones, so the address is saved straight away without a list.
        type(R.id.et_zip, "08004");
        tap(R.id.rv_edit);
        assertEquals(SAVED, toast());

        type(R.id.et_zip, "08006");
        tap(R.id.rv_edit);
        // 08006 is listed by shops in two countries, so the country is asked for; position 1 picks
        // France.
        assertEquals(Arrays.asList("Choose your country", "Spain", "France"), texts(shown(DialogFragmentStrings_.class).getView()));
        pickZone(1);
        assertEquals(SAVED, toast());
        logInThroughApi(SEED, PASSWORD);
        assertEquals("08006", customer.getAddresses().get(0).getZipCode());
    }

    @Test
    public void completesAnUnfinishedAddressAskedByTheCartAndOpensTheCartAgain() {
        openAccount();
        logIn();
        // The selected delivery address has only its zip code, zone and shop, so the cart's
        // confirm step asks for it to be completed.
        unfinishedAddress("08003", "Barceloneta");
        addToCart(3);
        EventBus.getDefault().post(ShoppingCartActions.GO_TO_CONFIRM_ORDER);
        accept();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.vg_unfinished_address).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.vg_address).getVisibility());
        // With the address unfinished, the main update button is refused with the need-complete
        // toast.
        tap(R.id.vg_create_update);
        assertEquals(text(R.integer.text_need_complete_address), toast());

        tap(R.id.bt_switch_layout);
        // The first try is refused and the retry differs only in its name, "Beach" instead of
        // "Home", which the customer already uses.
        type(R.id.et_addressname_unfinished, "Home", R.id.et_address_unfinished, "Carrer Mar 1");
        type(R.id.et_phone_unfinished, "600000002");
        tap(R.id.vg_done_unfinished_address);
        assertEquals(text(R.integer.text_need_complete_address), toast());
        type(R.id.et_addressname_unfinished, "Beach");
        tap(R.id.vg_done_unfinished_address);
        assertEquals(SAVED, toast());
        // Once saved, the cart panel is open again.
        assertTrue(activity.isPanelExpanded());
        logInThroughApi(SEED, PASSWORD);
        Address kept = customer.getAddressByAddressName("Beach");
        assertEquals(Arrays.asList("Carrer Mar 1", "600000002", "08003", "Barceloneta"),
                Arrays.asList(kept.getAddress(), kept.getPhone(), kept.getZipCode(), kept.getZoneZipCode()));
    }

    @Test
    public void completesAnUnfinishedAddressWithASavedOneOfItsZipCode() {
        openAccount();
        logIn();
        unfinishedAddress("08002", "Gothic");
        // Opens the account host directly rather than through the menu.
        activity.goToMyAccount(new FragmentAccountHost_());
        later(100);
        tap(R.id.bt_load_addresses);
        View lists = shown(DialogFragmentStringsTwoLists_.class).getView();
        // The saved address with the same zip code, "Home", is offered, followed by "New address".
        assertEquals(Arrays.asList("Choose an address", "Home", "New address"), texts(lists));
        ((ListView) lists.findViewById(R.id.lv_values)).performItemClick(null, 0, 0);
        accept();
        assertEquals(SAVED, toast());
        assertFalse(customer.needToCompleteCurrentSelectedAddress());
        logInThroughApi(SEED, PASSWORD);
        // Choosing the saved address completes the selection and leaves "Home" as it was on the
        // server.
        assertEquals("Carrer Ample 20, 2n", customer.getAddressByAddressName("Home").getAddress());
    }

    /**
     * Loads the shop's data, chooses its first shop for take-away, opens the main screen and its
     * "my account" entry.
     */
    private void openAccount() {
        // Finds the entry by its text and clicks every entry that matches. later lets the account
        // screen be shown.
        activity = mainScreen();
        ListView menu = activity.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (text(R.integer.text_menu_my_account).equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
        }
        later(100);
    }

    /**
     * The preselection leaves a delivery address with only its zip code, zone and establishment.
     */
    private void unfinishedAddress(String zipCode, String zone) {
        Address address = new Address();
        address.setZipCode(zipCode);
        address.setCountry("Spain");
        address.setZoneZipCode(zone);
        address.setAssociatedEstablishment(Establishments_.getInstance_(app).getAll().get(0));
        customer.setCurrentSelectedAddressForDelivery(address);
    }

    private void addToCart(int units) {
        // Adds the first product the given number of times, so it forms a single line of that many
        // units.
        for (int i = 0; i < units; i++) cart.addProductOrIncrementUnitsByOne(Products_.getInstance_(app).getAll().get(0));
    }

    private void logIn() {
        type(R.id.et_login_email, SEED, R.id.et_login_password, PASSWORD);
        tap(R.id.vg_log_in);
        // Waits for the login, then 1000 ms more so the delayed work after it runs before the test
        // goes on.
        waitFor(() -> customer.isLogged());
        later(1000);
    }

    /**
     * Asks the shop for the customer again, as a new session would.
     */
    private boolean logInThroughApi(String email, String password) {
        // null means "no answer yet"; waitUntil spins until the callback stores true or false, and
        // the return unboxes it.
        final Boolean[] in = {null};
        Api_.getInstance_(app).login(email, password, (ok, message) -> in[0] = ok);
        waitUntil(() -> in[0] != null);
        return in[0];
    }

    /**
     * Waits for the shop's answers while the app's clock runs, so that delayed work happens too.
     */
    private static void waitFor(Callable<Boolean> condition) {
        // Each check first advances the clock by 50 ms, so posted and delayed tasks run between
        // checks.
        waitUntil(() -> {
            later(50);
            return condition.call();
        });
    }

    private static String toast() {
        // Waits until some toast exists. tap clears it, so this is the toast caused by the last
        // tap.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void accept() {
        later(100);
        // Presses the positive button of the double-choice dialog that is being shown, after
        // giving it 100 ms to appear.
        shown(DialogFragmentDoubleChoice_.class).getView().findViewById(R.id.tv_positive).performClick();
        later(100);
    }

    /**
     * month0 is zero-based as in DatePicker: 0 is January.
     */
    private void pickDate(int year, int month0, int day) {
        DatePickerDialog picker = (DatePickerDialog) shown(CalendarDialog.class).getDialog();
        picker.updateDate(year, month0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
    }

    private void pickZone(int position) {
        // Waits for the list to be shown, picks the row, and then allows 300 ms for the save that
        // follows.
        later(100);
        ((ListView) shown(DialogFragmentStrings_.class).getView().findViewById(R.id.lv_values)).performItemClick(null, position, position);
        later(300);
    }

    /**
     * Chooses one of the customer's addresses in the list of the addresses screen.
     */
    private void address(int position) {
        ((ViewGroup) screen().findViewById(R.id.eov_address)).getChildAt(position + 1).performClick();
        // Child 0 of the address list is skipped, so position 0 is the first address.
        later(100);
    }

    /**
     * The toolbar's action button (at its right end) is its first child.
     */
    private void tapToolbarButton() {
        // Relies on the toolbar's action button being its child 0.
        activity.getToolbar().getChildAt(0).performClick();
        later(100);
    }

    private View screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        // The fragment returned has exactly the requested class, so the cast holds.
        return (T) shown(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first through added fragments and their child managers. It matches the exact
     * class only, not subclasses, and returns null when nothing matches, which the tests use to
     * wait for a dialog to close.
     */
    private static Fragment shown(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isAdded()) continue;
            if (fragment.getClass() == type) return fragment;
            Fragment inner = shown(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private String error(int id) {
        return String.valueOf(((TextView) screen().findViewById(id)).getError());
    }

    private void type(Object... idsAndTexts) {
        fill(screen(), idsAndTexts);
    }

    /**
     * Fills fields, given as their ids each followed by its text.
     */
    private static void fill(View root, Object... idsAndTexts) {
        // Reads the arguments in pairs of id and text, so it expects an even count.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private void tap(int id) {
        // Clears the last toast so that toast() waits for one caused by this tap.
        ShadowToast.reset();
        screen().findViewById(id).performClick();
        later(100);
    }
}
