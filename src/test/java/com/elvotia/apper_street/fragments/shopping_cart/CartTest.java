/*
 * Drives the cart panel of the main screen, a ViewPager in fl_shopping_cart whose three pages are
 * the order lines, the where-and-when choice, and a host whose children are the promotions and
 * then the send step. open logs in once per test and preselects the customer's first address. show
 * then fills the cart with the given product ids, builds a new AppActivity_ and posts EXPAND on
 * the EventBus so the panel opens. Every helper reaches the panel again through controller on each
 * call, so the helpers still work after show rebuilds the activity and after controller.recreate.
 * Results are checked on the panel's labels, on toasts and dialogs, on ShoppingCart and
 * CurrentCustomer, and on the orders the server returns at the next login.
 */
package com.elvotia.apper_street.fragments.shopping_cart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ElvoTia.sushigo.R;
import com.braintreepayments.api.PaymentRequestActivity;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.adapters.GenericFragmentPageAdapter;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart panel of the main screen, against the stand-in shop: Laura edits her
 * order, chooses where and when, uses promotions and sends the order.
 */
public class CartTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShoppingCart cart = ShoppingCart_.getInstance_(app);
    private final CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
    private final Api api = Api_.getInstance_(app);
    /**
     * Replaced by each show call, which destroys the previous activity first.
     */
    private ActivityController<AppActivity_> controller;

    @Test
    public void editOrderChangesUnitsAndRemovesLinesUpdatingThePanel() {
        // Two units of 101 (Salmon nigiri, 4.50) and one of 301 (Green tea, 2.00) give the €11.00
        // below.
        open(101, 101, 301);
        assertPanel("3 items", "€11.00");
        tap(row("Green tea"), "+");
        assertEquals(asList("Green tea", "-", "2", "+", "€4.00"), texts(row("Green tea")));
        // One more Green tea: 9.00 + 4.00 = €13.00 for 4 items.
        assertPanel("4 items", "€13.00");
        tap(row("Salmon nigiri"), "-");
        // One Salmon nigiri fewer: 4.50 + 4.00 = €8.50.
        assertPanel("3 items", "€8.50");

        // Edit shows a remove button (vg_remove) on each line; X removes the whole line whatever
        // its units.
        tap(page(0).getView(), "Edit");
        assertEquals(View.VISIBLE, row("Green tea").findViewById(R.id.vg_remove).getVisibility());
        tap(row("Salmon nigiri"), "X");
        // Without the Salmon line only the two Green teas are left: €4.00.
        assertPanel("2 items", "€4.00");

        tap(page(0).getView(), "Next");
        assertEquals(1, step());
        tap(host().getView(), "My order");
        tap(row("Green tea"), "X");
        // Removing the last line, here from the first page after going back with "My order", hides
        // the whole panel.
        assertEquals(View.GONE, controller.get().findViewById(R.id.fl_shopping_cart).getVisibility());
    }

    @Test
    public void aGuestIsSentToTheAccountScreenInsteadOfGoingOn() {
        // Shop data only and no login, with take-away at the second shop, so the cart can be
        // confirmed without an address.
        loadShop();
        customer.typeSelectedTakeaway(true);
        customer.setCurrentSelectedEstablishmentForTakeaway(Establishments_.getInstance_(app).getAll().get(1));
        show(101);
        tap(host().getView(), "Confirm");
        later(600);
        // The guest stays on the first step; the login request is a dialog tagged "isLogged" in
        // the panel's children.
        assertEquals(0, step());
        assertEquals("Log in or create an account to order.", texts(dialog(host(), "isLogged")).get(0));
        dialog(host(), "isLogged").findViewById(R.id.tv_positive).performClick();
        settle(100);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fl_content).getVisibility());
        // Its positive button opens the account screen in fl_content.
        assertEquals("My account", controller.get().getTitle());
    }

    @Test
    public void deliveryToAnAddressIsConfirmedOnceChosenAndAboveTheMinimum() {
        open(101, 101, 301);
        tap(page(0).getView(), "Next");
        View where = page(1).getView();
        // Next with nothing chosen is refused with a toast.
        tap(where, "Next");
        assertEquals("Please choose an option.", toast());
        tap(where, "Delivery", "Home");
        assertTrue(texts(where).contains("Entrega €2.00 IVA incl."));
        tap(where, "Ahora", "Next");
        // €11.00 is below the 12.0 minimum, so the panel stays on step 1.
        assertEquals("The minimum order is 12.0 €.", toast());
        assertEquals(1, step());

        tap(host().getView(), "My order");
        // One more Green tea makes €13.00, above the minimum, so Confirm now reaches step 2.
        tap(row("Green tea"), "+");
        tap(host().getView(), "Confirm");
        promotionsShown();
        assertEquals(2, step());
        assertEquals("Carrer Ample 20, 2n", cart.getAddressDelivery().getAddress());
        assertTrue(cart.orderNow());
    }

    @Test
    public void takeAwayRefusesNowWhereTheShopIsClosedAndTakesADayAndHour() {
        open(101, 101, 301);
        tap(page(0).getView(), "Next");
        View where = page(1).getView();
        // Beach is closed at this hour, so choosing Ahora is refused at once and leaves "now"
        // unchosen, as the next toast shows.
        tap(where, "Take Away", "Beach", "Ahora");
        assertEquals("We are closed now. Please choose a later time.", toast());
        tap(where, "Next");
        assertEquals("Please choose an option.", toast());

        tap(where, "Mas tarde");
        // The second day the shop offers, as the day shown for "later".
        String tomorrow = Establishments_.getInstance_(app).getAll().get(1).getAvailableDays().get(1);
        tap(where, tomorrow, "Next");
        assertEquals(1, step());
        tap(where, "12:30 - 13:00", "Next");
        promotionsShown();
        assertEquals(2, step());
        assertEquals("Beach", cart.getEstablishmentTakeAway().getName());
        // Choosing a later time leaves orderNow false and keeps the day and hour on the cart.
        assertFalse(cart.orderNow());
        assertEquals(tomorrow, cart.getDay());
        assertEquals("12:30 - 13:00", cart.getHour());
    }

    @Test
    public void loyaltyPointsAndPromotionalCodesChangeTheTotalAndTheZoneMinimumStillHolds() {
        // Two Salmon nigiri and two Green tea: 9.00 + 4.00 = €13.00.
        open(101, 101, 301, 301);
        Fragment promos = promotions();
        View view = promos.getView();
        assertTrue(texts(view).contains("You have 40 points"));
        tap(view, "Use");
        // 40 points give a discount of 4, so the panel shows 13.00 − 4.00 = €9.00 and keeps €13.00
        // as the total before discount.
        waitUntil(() -> cart.getValueDiscountApplied() == 4);
        assertPanel("4 items", "€9.00");
        assertEquals("€13.00", host().tv_total_without_discount.getText().toString());
        view.findViewById(R.id.rl_delete).performClick();
        waitUntil(() -> cart.getValueDiscountApplied() == 0);
        // Deleting the discount hides the total before discount again.
        assertEquals(View.GONE, host().tv_total_without_discount.getVisibility());

        EditText code = view.findViewById(R.id.et_code_promotion);
        code.setText("NOPE");
        tap(view, "Apply");
        waitUntil(() -> "The promotional code NOPE is not valid.".equals(toast()));
        // An invalid code leaves the total at €13.00.
        assertPanel("4 items", "€13.00");
        code.setText("WELCOME5");
        tap(view, "Apply");
        waitUntil(() -> cart.getValueDiscountApplied() == 5);
        assertEquals("Code WELCOME5: 5.00 € off.", toast());
        // WELCOME5 takes 5.00 off: €8.00.
        assertPanel("4 items", "€8.00");

        FragmentSendShoppingCart send = sendStep(promos);
        send(send, "Cash");
        // The minimum for the zone is checked against the discounted €8.00, not €13.00, so sending
        // is refused.
        assertEquals("Your order is €8.00 and the minimum order for your zone is €12.00.",
                texts(dialog(send, "min_order_not_reached")).get(0));
    }

    @Test
    public void aGiftIsChosenAmongTheProductsOfItsPromotion() {
        // Five units of 202 reach the 40 € this gift promotion needs.
        open(202, 202, 202, 202, 202);
        View view = promotions().getView();
        tap(view, "A free dessert from 40 €");
        ListView gifts = dialog("tag").findViewById(R.id.lv_values);
        assertEquals(asList("Mochi", "Matcha cheesecake"), texts(gifts));
        // Item 1 of the gift list is Matcha cheesecake.
        gifts.performItemClick(gifts.getChildAt(1), 1, 1);
        waitUntil(() -> texts(view.findViewById(R.id.vg_promos_applied)).equals(asList("A free dessert from 40 €")));
        // Once applied, the promotion moves from the list to apply to the applied list.
        assertFalse(texts(view.findViewById(R.id.vg_promos_to_apply)).contains("A free dessert from 40 €"));
        assertEquals("Matcha cheesecake", cart.getAppliedPromotions().get(0).getProductChosen().getName());
    }

    @Test
    public void sendAsksForPaymentAndChoicesThenConfirmsTheExtraCharge() {
        open(101, 101, 301, 301);
        FragmentSendShoppingCart send = sendStep(promotions());
        View view = send.getView();
        tap(view, "Send order");
        // A tap before scrolling to the end opens no dialog at all.
        assertNull(dialog(send, "tag"));
        send.sv_shopping_cart_send.scrollTo(0, 100000);
        tap(view, "Send order");
        assertEquals(asList("Please choose a payment method.", "Accept"), texts(dialog(send, "tag")));
        tap(view, "Card on delivery", "American Express", "Send order");
        // With a payment method chosen, the missing cutlery choice is asked for next.
        assertEquals(asList("Cutlery", "Please choose an option.", "Accept"), texts(dialog(send, "tag")));

        send(send, "Card on delivery");
        String charge = texts(dialog(send, "extraCharges")).get(0);
        // Card on delivery adds €0.50 to €13.00, for €13.50 in the confirmation dialog.
        assertTrue(charge, charge.startsWith("Your order is €13.00.") && charge.contains("€0.50") && charge.contains("Total: €13.50."));
        dialog(send, "extraCharges").findViewById(R.id.tv_negative).performClick();
        settle(300);
        // Declining the extra charge leaves the order unsent.
        assertNull(sent());
        tap(view, "Send order");
        dialog(send, "extraCharges").findViewById(R.id.tv_positive).performClick();
        waitUntil(() -> sent() != null);
        List<Order> orders = lastOrders();
        // The account already holds one order (one is all it has in
        // paymentsAnsweredUnpaidLeaveTheOrderUnsent), so the new one makes two, newest first.
        assertEquals(2, orders.size());
        assertEquals("American Express", orders.get(0).getPaymentMethod().getSelectedOption().getValue());
    }

    @Test
    public void aCashOrderReachesTheShopThenAsksForARatingOnceAndStartsAgain() {
        open(101, 101, 301, 301);
        FragmentSendShoppingCart send = sendStep(promotions());
        send(send, "Cash");
        // A second tap right after the first must neither send again nor leave a loading dialog
        // shown, as checked below.
        tap(send.getView(), "Send order"); // again: neither sent twice nor a loading left shown
        afterSent(true);
        for (Fragment shown : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof DialogFragmentLoading);
        }

        // The cart is emptied by hand before the second order.
        cart.clear(); // as the loading screen does
        // Six Green teas make €12.00, which meets the minimum without any discount.
        open(301, 301, 301, 301, 301, 301);
        send(sendStep(promotions()), "Cash");
        // The second sent order asks for no rating.
        afterSent(false);
        List<Order> orders = lastOrders();
        assertEquals(3, orders.size());
        // The newest order is first: six units on its single line.
        assertEquals(6, orders.get(0).getProductsCarts().get(0).howMuchUnitsAdded());
        assertEquals("Cash", orders.get(1).getPaymentMethod().getName());
    }

    /**
     * Each comes back to the promotions, as the step fetches them again when the screen resumes.
     */
    @Test
    public void paymentsAnsweredUnpaidLeaveTheOrderUnsent() {
        open(101, 101, 301, 301);
        // Card online opens PaymentRequestActivity; the answer it gives back leaves the order
        // unsent.
        payOutside(sendStep(promotions()), "Card online", PaymentRequestActivity.class);
        payOutside(sendStep(promotionsShown()), "Card (Global Payments)", RealexActivity.class);
        assertEquals("Something went wrong. Please try again.\nThis payment method is not available", toast());
        send(sendStep(promotionsShown()), "PayPal");
        assertEquals("This payment method is not available", toast());
        // None of the three methods sends, so the account keeps its single order.
        assertNull(sent());
        assertEquals(1, lastOrders().size());
    }

    /**
     * Another where, or an address list built anew (the address's zip code not delivered to, or an
     * address added), asks again for when; a shop takes the address's place in the order.
     */
    @Test
    public void changingWhereOrTheAddressesAsksAgainForWhen() {
        open(101, 101, 301);
        // An address whose zip code has no delivery; adding it to the customer's list rebuilds the
        // address list on step 1.
        Address office = new Address();
        office.setAddressName("Office");
        office.setZipCode("08005");
        office.setCountry("Spain");
        customer.addAddressToListing(office);
        tap(page(0).getView(), "Next");
        View where = page(1).getView();
        tap(where, "Delivery", "Home", "Take Away", "Old Town");
        // Switching to a take-away shop clears the delivery address from the cart.
        assertNull(cart.getAddressDelivery());
        tap(where, "Ahora", "Delivery", "Next");
        assertEquals("Please choose an option.", toast());
        tap(where, "Home", "Ahora", "Office", "Next");
        // Choosing Office, which has no delivery, drops the "now" choice again.
        assertEquals("Please choose an option.", toast());
        assertEquals(1, step());

        tap(where, "Home", "Ahora", "+ Add an address");
        // The new-address dialog is found under "tag" in the activity's manager, and its form sits
        // in vg_container inside it.
        Fragment adding = controller.get().getSupportFragmentManager().findFragmentByTag("tag");
        Fragment form = adding.getChildFragmentManager().findFragmentById(R.id.vg_container);
        ((EditText) form.getView().findViewById(R.id.et_address)).setText("Carrer Nou 1");
        ((EditText) form.getView().findViewById(R.id.et_zip)).setText("08003");
        ((EditText) form.getView().findViewById(R.id.et_address_name)).setText("Work");
        form.getView().findViewById(R.id.rv_edit).performClick();
        settle(100);
        ListView zones = dialog(form, "ZoneZipCodeTag").findViewById(R.id.lv_values);
        // The zone chosen is the adapter's first.
        zones.performItemClick(zones.getAdapter().getView(0, null, zones), 0, 0);
        later(300);
        // The dialog has to be removed before the list is checked again.
        waitUntil(() -> !adding.isAdded());
        tap(where, "Next");
        // The rebuilt list has to be answered again, so Next is refused and the step stays 1.
        assertEquals(1, step());
    }

    /**
     * Without promotions the last step is the send step alone: confirmed from the first step (with
     * no error on the way), after a resume and confirmed again there.
     */
    @Test
    public void withoutPromotionsTheLastStepShowsTheSendStepOnce() throws Exception {
        // Turns promotions off in the shop data before anything is loaded.
        shopData().getAsJsonObject("behaviour").addProperty("promosActive", false);
        open(101, 101, 301, 301);
        tap(host().getView(), "Confirm");
        // No EventBus message may be logged at ERROR level or above.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) assertTrue(item.msg, item.type < Log.ERROR);
        assertTrue(promotionsShown() instanceof FragmentSendShoppingCart);
        assertEquals(2, step());
        controller.pause().resume();
        promotionsShown();
        // After a resume the step still holds one child, the send step, and not a second copy.
        assertEquals(1, page(2).getChildFragmentManager().getFragments().size());
        tap(host().getView(), "Confirm");
        promotionsShown();
        assertEquals(1, page(2).getChildFragmentManager().getFragments().size());
    }

    /**
     * Rebuilt by the system, as on a rotation, the send step still goes back and the promotions
     * still go on (the shop out of reach keeps the rebuilt steps shown).
     */
    @Test
    public void rebuiltStepsStillGoBackAndOn() {
        open(101, 101, 301, 301);
        sendStep(promotions());
        // With the shop out of reach, the rebuilt steps cannot be replaced by a new fetch.
        server.stop();
        controller.recreate();
        FragmentManager step = null;
        for (Fragment panel : controller.get().getSupportFragmentManager().getFragments()) {
            for (Fragment page : panel.getChildFragmentManager().getFragments()) {
                // After recreate the fields of the old host no longer apply, so the
                // promotions/send host is searched for among the pages of each fragment; the first
                // one found is kept.
                if (step == null && page instanceof FragmentHostPromosSendShoppingCart) step = page.getChildFragmentManager();
            }
        }
        // Back on the send step (index 1), then confirm on the promotions (index 0) must again put
        // a send step at index 1.
        step.getFragments().get(1).getView().findViewById(R.id.vg_back).performClick();
        step.getFragments().get(0).getView().findViewById(R.id.vg_confirm_order).performClick();
        assertTrue(step.getFragments().get(1) instanceof FragmentSendShoppingCart);
    }

    /**
     * Laura logged in with her home as the preselection, then the cart panel.
     */
    private void open(int... productIds) {
        // The customer is only logged in once: later calls in the same test keep the session.
        if (!customer.isLogged()) {
            loadShop();
            call(true, c -> api.login("laura@shop.example", "sushi123", c));
        }
        // The first address of the customer is preselected for delivery.
        customer.setCurrentSelectedAddressForDelivery(customer.getAddresses().get(0));
        show(productIds);
    }

    /**
     * The products in the cart and the main screen with the cart panel expanded.
     */
    private void show(int... productIds) {
        // Any earlier activity is shut down before a new one is built.
        if (controller != null) controller.pause().stop().destroy();
        // Each id adds one unit, so a repeated id raises the units of its line instead of adding a
        // line.
        for (int id : productIds) cart.addProductOrIncrementUnitsByOne(product(id));
        controller = Robolectric.buildActivity(AppActivity_.class).setup();
        EventBus.getDefault().post(ShoppingCartActions.EXPAND);
        settle(100);
    }

    /**
     * Logs in again, which brings the customer's last orders as the shop keeps them.
     */
    private List<Order> lastOrders() {
        // The orders are read from the customer after a fresh login, not from local state.
        call(true, c -> api.login("laura@shop.example", "sushi123", c));
        return customer.getLastOrders();
    }

    private FragmentHostShoppingCart host() {
        return (FragmentHostShoppingCart) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_shopping_cart);
    }

    private Fragment page(int position) {
        // Pages come from the adapter's getItem, so the same fragments are read whatever the
        // current step.
        return ((GenericFragmentPageAdapter) host().vp_fragments.getAdapter()).getItem(position);
    }

    private int step() {
        return host().vp_fragments.getCurrentItem();
    }

    private void assertPanel(String units, String total) {
        assertEquals(units, host().tv_units.getText().toString());
        assertEquals(total, host().tv_total_price.getText().toString());
    }

    private View row(String name) {
        ViewGroup list = page(0).getView().findViewById(R.id.rv_products_shopping_cart);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A line matches when any of its texts equals the name.
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        // Fails the test when no line shows the name.
        throw new AssertionError(name);
    }

    /**
     * Step 2 with Laura's home and "now", on to step 3.
     */
    private Fragment promotions() {
        tap(page(0).getView(), "Next");
        // Delivery to the preselected Home, now, then on to step 3.
        tap(page(1).getView(), "Delivery", "Home", "Ahora", "Next");
        return promotionsShown();
    }

    /**
     * Waits until step 3 shows the promotions, both of its fetches answered.
     */
    private Fragment promotionsShown() {
        // Step 3 must be added and hold at least one child before the promotions can be read.
        waitUntil(() -> page(2).isAdded() && !page(2).getChildFragmentManager().getFragments().isEmpty());
        settle(500);
        later(600);
        return page(2).getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Goes on from the promotions without choosing one.
     */
    private FragmentSendShoppingCart sendStep(Fragment promos) {
        tap(promos.getView(), "Next");
        // The negative answer goes on without choosing a promotion.
        dialog(promos, "tag").findViewById(R.id.tv_negative).performClick();
        later(200);
        // The send step is the second child of the step-3 host, after the promotions.
        return (FragmentSendShoppingCart) page(2).getChildFragmentManager().getFragments().get(1);
    }

    /**
     * Chooses the payment method and the extra choices, scrolls to the end and sends.
     */
    private static void send(FragmentSendShoppingCart send, String paymentMethod) {
        tap(send.getView(), paymentMethod, "No, thanks", "1 pair");
        // Sending only acts once the scroll view has reached its end, as
        // sendAsksForPaymentAndChoicesThenConfirmsTheExtraCharge shows.
        send.sv_shopping_cart_send.scrollTo(0, 100000);
        tap(send.getView(), "Send order");
    }

    /**
     * Sends with a payment made on another screen, and gives that screen's answer back.
     */
    private void payOutside(FragmentSendShoppingCart send, String paymentMethod, Class<? extends Activity> screen) {
        send(send, paymentMethod);
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The payment must have been started for result on the expected activity.
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        controller.pause().stop();
        Activity payment = Robolectric.buildActivity(screen, request.intent).setup().get();
        // The payment screen's result code and intent are handed back to the main screen, then it
        // restarts and resumes as after a real return.
        shadow.receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        controller.restart().resume();
    }

    private View sent() {
        View dialog = dialog("tag");
        // A dialog tagged "tag" only counts as sent when it shows the thank-you text.
        return dialog != null && texts(dialog).contains("Thank you! Your order has been sent.") ? dialog : null;
    }

    /**
     * The sent dialog, the rate dialog when asked for, then the loading screen in a new task.
     */
    private void afterSent(boolean rate) {
        waitUntil(() -> sent() != null);
        later(600);
        sent().findViewById(R.id.tv_positive).performClick();
        later(1500);
        // The rating dialog must appear exactly when rate is true.
        assertEquals(rate, dialog("rateThisApp") != null);
        if (rate) dialog("rateThisApp").findViewById(R.id.tv_negative).performClick();
        settle(100);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PreselectionGetDataActivity_.class.getName(), next.getComponent().getClassName());
        // The loading screen starts in a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    private View dialog(String tag) {
        return dialog(controller.get().getSupportFragmentManager(), tag);
    }

    private static View dialog(Fragment owner, String tag) {
        return dialog(owner.getChildFragmentManager(), tag);
    }

    private static View dialog(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment that is found but not added counts as no dialog.
        return fragment == null || !fragment.isAdded() ? null : fragment.getView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

}
