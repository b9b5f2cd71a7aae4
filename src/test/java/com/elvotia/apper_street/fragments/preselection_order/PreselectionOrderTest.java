package com.elvotia.apper_street.fragments.preselection_order;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.activities.BannersActivity_;
import com.elvotia.apper_street.activities.PreselectionOrderAppActivity_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old preselection flow: zip code, where and when, then "start order".
 */
public class PreselectionOrderTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShoppingCart cart = ShoppingCart_.getInstance_(app);
    private ActivityController<PreselectionOrderAppActivity_> controller;
    private PreselectionOrderAppActivity_ activity;

    private void open() {
        loadShop();
        controller = Robolectric.buildActivity(PreselectionOrderAppActivity_.class).setup();
        activity = controller.get();
        settle(200);
    }

    /**
     * The steps of the screen, wherever they were added: in the activity or in the host.
     */
    private <T extends Fragment> List<T> steps(Class<T> type) {
        List<T> steps = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) steps.add(type.cast(fragment));
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) steps.add(type.cast(child));
            }
        }
        return steps;
    }

    private <T extends Fragment> T step(Class<T> type) {
        return steps(type).get(0);
    }

    private void takeAwayAtTheBeach() {
        zipCode("08003");
        choose(R.id.eov_type, "Take away");
        choose(R.id.eov_establishments, "Beach");
        assertTrue(start().isClickable());
    }

    private void zipCode(String zipCode) {
        ((EditText) activity.findViewById(R.id.et_zip_code)).setText(zipCode);
        activity.findViewById(R.id.vg_zip_code_ok).performClick();
        settle(200);
    }

    /**
     * Taps the row of an option list that shows the value, and lets the scroll to the bottom that
     * the steps start run its course.
     */
    private void choose(int list, String value) {
        ViewGroup options = activity.findViewById(list);
        for (int i = 1; i < options.getChildCount(); i++) {
            if (texts(options.getChildAt(i)).contains(value)) {
                options.getChildAt(i).performClick();
                settle(200);
                later(1000);
                return;
            }
        }
        throw new AssertionError(value + " not in " + texts(options));
    }

    private static void pick(DialogFragment dialog, int list, int position) {
        ListView values = dialog.getDialog().findViewById(list);
        values.performItemClick(null, position, position);
        settle(200);
    }

    private View start() {
        return activity.findViewById(R.id.vg_start_order);
    }

    /**
     * A zip code with two zones asks for the zone; delivery from the one establishment that serves
     * it, ordered now with its zone's time; "start order" loads the data and opens the banners.
     */
    @Test
    public void zipCodeWhereAndWhenThenStartOrderOpensTheBanners() {
        open();
        assertFalse(start().isClickable());
        zipCode("08002");
        DialogFragment zones = (DialogFragment) step(FragmentZipCode.class).getChildFragmentManager().findFragmentByTag("tag");
        assertEquals("[Gothic, Born]", texts(zones.getDialog().findViewById(R.id.lv_values)).toString());
        pick(zones, R.id.lv_values, 1);
        assertEquals(1f, step(FragmentWhere.class).getView().getAlpha(), 0);

        choose(R.id.eov_type, "Delivery");
        choose(R.id.eov_establishments, "Old Town");
        Address address = CurrentCustomer_.getInstance_(app).getCurrentSelectedAddressForDelivery();
        assertEquals("08002 Born Spain Old Town", address.getZipCode() + " " + address.getZoneZipCode() + " "
                + address.getCountry() + " " + address.getAssociatedEstablishment().getName());
        assertEquals(address, cart.getAddressDelivery());
        assertTrue(cart.orderNow());
        assertTrue(texts(step(FragmentWhen.class).getView()).contains("Ready to collect in 40 min"));

        assertTrue(start().isClickable());
        start().performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BannersActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A zip code no restaurant serves is refused: the dialog says so, where and when are dimmed
     * again and the order can't start.
     */
    @Test
    public void unsupportedZipCodeIsRefused() {
        open();
        takeAwayAtTheBeach();

        zipCode("99999");
        DialogFragment refused = (DialogFragment) step(FragmentZipCode.class).getChildFragmentManager().findFragmentByTag("tag");
        assertTrue(texts(refused.getDialog().getWindow().getDecorView()).contains("Sorry, no restaurant delivers to this zip code yet."));
        assertEquals(0.3f, step(FragmentWhere.class).getView().getAlpha(), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.eov_establishments).getVisibility());
        assertEquals(0.3f, step(FragmentWhen.class).getView().getAlpha(), 0);
        assertFalse(start().isClickable());
    }

    /**
     * A take-away shop that can't take orders now: "later" is chosen with its first day and hour;
     * "now" is refused with the shop's text and stops the start; "later" again asks for the day and
     * hour, which go to the cart.
     */
    @Test
    public void whenNowAndLaterWithAShopClosedNow() throws Exception {
        shopData().getAsJsonArray("establishments").get(0).getAsJsonObject().addProperty("canOrderNow", false);
        open();
        zipCode("08003");
        choose(R.id.eov_type, "Take away");
        choose(R.id.eov_establishments, "Old Town");
        List<String> days = cart.getAvailableDays();
        assertFalse(cart.orderNow());
        assertEquals(days.get(0) + " 12:30 - 13:00", cart.getDay() + " " + cart.getHour());
        assertEquals(cart.getDateTimeFormatted(), ((EditText) activity.findViewById(R.id.et_date)).getText().toString());
        assertTrue(start().isClickable());

        choose(R.id.eov_when, "NOW");
        assertTrue(texts(step(FragmentWhen.class).getView()).contains("We are closed now. Please choose a later time."));
        assertFalse(start().isClickable());

        choose(R.id.eov_when, "LATER");
        DialogFragment dayHour = (DialogFragment) step(FragmentWhen.class).getChildFragmentManager().findFragmentByTag("vg_aux_info_now");
        pick(dayHour, R.id.lv_days, 2);
        pick(dayHour, R.id.lv_hours, 3);
        assertEquals(days.get(2) + " 21:00 - 21:30", cart.getDay() + " " + cart.getHour());
        assertFalse(cart.orderNow());
        assertTrue(start().isClickable());

        // "later" once more takes the first day and hour again, and the picker shows them
        choose(R.id.eov_when, "NOW");
        choose(R.id.eov_when, "LATER");
        dayHour = (DialogFragment) step(FragmentWhen.class).getChildFragmentManager().findFragmentByTag("vg_aux_info_now");
        assertEquals(0, ((ListView) dayHour.getDialog().findViewById(R.id.lv_days)).getCheckedItemPosition());
        assertEquals(0, ((ListView) dayHour.getDialog().findViewById(R.id.lv_hours)).getCheckedItemPosition());
    }

    /**
     * Without an answer of the shop "start order" stops with the request's message, instead of
     * asking again and again behind its loading dialog; tapped again with the shop back, it goes on.
     */
    @Test
    public void startOrderWithoutAnAnswerStopsAndCanBeTappedAgain() {
        open();
        takeAwayAtTheBeach();
        server.stop();
        start().performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        settle(200);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));

        server = ShopServer.start();
        start().performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /**
     * Rebuilt, as when the device turns, the screen has one set of steps, which still answer.
     */
    @Test
    public void recreatedScreenKeepsOneSetOfWorkingSteps() {
        open();
        takeAwayAtTheBeach();
        controller.recreate();
        activity = controller.get();
        settle(200);
        assertEquals(1, steps(FragmentZipCode.class).size());
        assertEquals(1, steps(FragmentWhen.class).size());
        takeAwayAtTheBeach();
    }
}
