package com.elvotia.apper_street.fragments.preselection_order_new;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new preselection flow: type, establishment or address, when; it writes the customer and the
 * cart and, as the old flow's "Start order", loads the data and opens the banners. The host is put
 * where PreselectionOrderAppActivity puts it when the behaviour asks for the new flow.
 */
public class NewPreselectionOrderTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShoppingCart cart = ShoppingCart_.getInstance_(app);
    private final CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
    private PreselectionOrderAppActivity_ activity;
    private NewFragmentHostPreselectionOrder host;

    private void open() {
        loadShop();
        activity = Robolectric.buildActivity(PreselectionOrderAppActivity_.class).setup().get();
        host = NewFragmentHostPreselectionOrder.getInstance(null);
        activity.replaceFragment(host);
        settle(200);
    }

    private void tap(int id) {
        host.getView().findViewById(id).performClick();
        settle(200);
    }

    private void choose(int list, String value) {
        ViewGroup options = host.getView().findViewById(list);
        for (int i = 1; i < options.getChildCount(); i++) {
            if (texts(options.getChildAt(i)).contains(value)) {
                options.getChildAt(i).performClick();
                settle(200);
                return;
            }
        }
        throw new AssertionError(value + " not in " + texts(options));
    }

    private void next(String refusal, int stepAfter) {
        ShadowToast.reset();
        tap(R.id.vg_next_step);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(stepAfter, step());
    }

    private int step() {
        return ((ViewPager) host.getView().findViewById(R.id.vp_steps)).getCurrentItem();
    }

    private String opened() {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void stepBar(int position) {
        ((ViewGroup) host.getView().findViewById(R.id.svg_steps)).getChildAt(position).performClick();
        settle(200);
    }

    /**
     * Take away from a chosen shop, later, on the third day at its second hour: the customer and
     * the cart get them and the banners open.
     */
    @Test
    public void takeAwayLaterWithADayAndHourReachesTheCart() {
        open();
        tap(R.id.bt_takeaway);
        next(null, 1);
        choose(R.id.eov_establishments, "Beach");
        next(null, 2);
        choose(R.id.eov_when, "Later");
        next(null, 2);

        DialogFragment dayHour = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("DialogFragmentPreselectionOrderChooseDayHour");
        ((ListView) dayHour.getDialog().findViewById(R.id.lv_days)).performItemClick(null, 2, 2);
        ((ListView) dayHour.getDialog().findViewById(R.id.lv_hours)).performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        dayHour.getDialog().findViewById(R.id.tv_confirm).performClick();
        settle(200);

        assertTrue(customer.wasLastTypeSelectedTakeaway());
        assertEquals("Beach", customer.getCurrentSelectedEstablishmentForTakeaway().getName());
        assertEquals("Beach", cart.getEstablishmentTakeAway().getName());
        assertEquals(cart.getAvailableDays().get(2) + " 12:30 - 13:00", cart.getDay() + " " + cart.getHour());
        assertFalse(cart.orderNow());
        assertEquals(BannersActivity_.class.getName(), opened());
    }

    /**
     * Each step refuses to go on without its choice, with its text: no type, no address for
     * delivery, no shop for take away, no when. The step bar goes back freely but on only one
     * checked step at a time. "Now" at an open shop opens the banners; without an answer of the
     * shop it stays with the request's message until next is tapped again.
     */
    @Test
    public void stepsRefuseToGoOnWithoutTheirChoice() {
        open();
        next("Choose where", 0);
        stepBar(2);
        assertEquals(0, step());

        tap(R.id.bt_delivery);
        next(null, 1);
        assertTrue(texts(host.getView()).contains("Choose an address"));
        next("This field cannot be empty", 1);

        stepBar(0);
        tap(R.id.bt_takeaway);
        stepBar(2);
        assertEquals(1, step());
        next("Please choose a restaurant.", 1);
        choose(R.id.eov_establishments, "Old Town");
        next(null, 2);
        next("Choose when", 2);

        choose(R.id.eov_when, "Now");
        server.stop();
        ShadowToast.reset();
        tap(R.id.vg_next_step);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        settle(200);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
        server = ShopServer.start();
        next(null, 2);
        assertTrue(cart.orderNow());
        assertEquals("Old Town", cart.getEstablishmentTakeAway().getName());
        assertEquals(BannersActivity_.class.getName(), opened());
    }

    /**
     * Delivery to one of the customer's addresses: the shop that delivers there comes from the
     * establishments and goes with the address to the customer and the cart.
     */
    @Test
    public void deliveryToAnAddressOfTheCustomer() {
        open();
        call(true, callback -> Api_.getInstance_(app).login("laura@shop.example", "sushi123", callback));
        tap(R.id.bt_delivery);
        next(null, 1);
        choose(R.id.eov_establishments, customer.getAddressesAsStringArray().get(0));
        next(null, 2);
        choose(R.id.eov_when, "Now");
        next(null, 2);

        Address address = customer.getCurrentSelectedAddressForDelivery();
        assertFalse(customer.wasLastTypeSelectedTakeaway());
        assertEquals("08002 Gothic Old Town", address.getZipCode() + " " + address.getZoneZipCode() + " "
                + address.getAssociatedEstablishment().getName());
        assertEquals(address, cart.getAddressDelivery());
        assertEquals(BannersActivity_.class.getName(), opened());
    }

    /**
     * The type step from its factory, as a screen of its own, takes the type that is tapped.
     */
    @Test
    public void typeStepFromItsFactoryTakesTheTappedType() {
        open();
        activity.replaceFragment(NewFragmentType.getInstance(null));
        settle(200);
        activity.findViewById(R.id.bt_takeaway).performClick();
        assertTrue(NewPreselectionOrderBuilder_.getInstance_(app).isTakeaway());
    }
}
