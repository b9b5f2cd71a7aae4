/*
 * Tests ShoppingCart's money rules under Robolectric: a line priced with size, toppings and
 * sauces, the zone and payment charges, the minimum order, the day-and-hour text for delivery and
 * for take-away, and the number the call button dials. Each test loads the shop and takes the
 * service singletons from the app context. Later steps depend on the cart state left by earlier
 * ones.
 */
package com.elvotia.apper_street.services;

import android.app.Activity;
import android.content.Context;

import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart's rules: prices with sections, zone and payment charges, minimum order, day and hour.
 */
public class ShoppingCartTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The country is always Spain. The establishment may be null, which the dialing test uses to
     * make the cart look for a shop itself.
     */
    private static Address address(Establishment establishment, String zipCode, String zone) {
        Address address = new Address();
        address.setZipCode(zipCode);
        address.setZoneZipCode(zone);
        address.setCountry("Spain");
        address.setAssociatedEstablishment(establishment);
        return address;
    }

    @Test
    public void totalsWithSectionsAndCharges() {
        loadShop();
        ShoppingCart cart = ShoppingCart_.getInstance_(app);
        Establishment oldTown = Establishments_.getInstance_(app).getAll().get(0);

        // As the product screen builds a line: default Regular, then Large with its multiplier.
        Product bowl = product(201);
        // The multiplier is static on Product, so a value left by an earlier line or test would
        // otherwise change these prices.
        Product.resetMultiplier();
        ProductCart line = new ProductCart();
        line.setProduct(bowl);
        Product.Section size = bowl.getSections().get(0), toppings = bowl.getSections().get(1), sauces = bowl.getSections().get(2);
        // Clearing the size section first makes Large replace the default Regular instead of
        // adding to it.
        line.removeAllSelectedValuesForOneSection(size.getId());
        line.addSelectedValueToSection(size.getId(), size.getValues().get(1), 1);
        Product.updateMultiplierValue(size.getValues().get(1).getMultiplier());
        // The toppings and sauces are added only after the Large multiplier is set and the
        // computed extras are reset, so they are priced with 1.5.
        line.resetPriceExtraCalculated();
        line.addSelectedValueToSection(toppings.getId(), toppings.getValues().get(0), 1);
        line.addSelectedValueToSection(sauces.getId(), sauces.getValues().get(0), 3);
        line.addSelectedValueToSection(sauces.getId(), sauces.getValues().get(1), 1);
        // Two units, so the expected total is 2 × 15.1 = 30.2.
        line.incrementQuantityByOne();
        cart.addProductWithSectionsAsProductCart(line);
        // 9.50 + Large 2 x 1.5 + Avocado 1 x 1.5 + two soy sauces above the preselected one + mayo
        assertEquals(2 * 15.1, cart.getTotalPriceWithDiscounts(), 0.001);

        cart.setAddressDelivery(address(oldTown, "08002", "Gothic"));
        // Gothic in 08002 charges 0 while the order is 30.2. It charges 2 once the order drops to
        // one unit at 15.1, and Barceloneta in 08003 charges 3.
        assertEquals(0, cart.getExtraChargeZone(), 0.001);
        cart.removeProductOrReduceUnitsByOne(line);
        assertEquals(2, cart.getExtraChargeZone(), 0.001);
        cart.setAddressDelivery(address(oldTown, "08003", "Barceloneta"));
        assertEquals(3, cart.getExtraChargeZone(), 0.001);
        // The address goes back to Gothic so that the final total below uses its charge of 2.
        cart.setAddressDelivery(address(oldTown, "08002", "Gothic"));

        Order.ExtraInfo card = ExtrasInfo_.getInstance_(app).getPaymentMethods().get(1);
        cart.setPaymentMethodSelected(card);
        // The card method charges nothing until an option is chosen. Option 1 adds 0.5, giving
        // 15.1 + 2 + 0.5 = 17.6.
        assertEquals(0, cart.getExtraChargePaymentMethod(), 0.001);
        card.setSelectedOption(card.getOptions().get(1));
        assertEquals(15.1 + 2 + 0.5, cart.getTotalPriceWithDiscountsPlusFinalCharges(), 0.001);

        // An empty string means the amount is enough.
        assertEquals("", cart.isCurrentOrderAmountEnough());
        cart.removeProduct(line);
        cart.addProductOrIncrementUnitsByOne(product(301));
        assertEquals("The minimum order is 12.0 €.", cart.isCurrentOrderAmountEnough());
        cart.setEstablishmentTakeAway(Establishments_.getInstance_(app).getAll().get(1));
        // Switching to take-away at Beach lifts the 12.0 minimum, and the final total becomes 2.5.
        assertEquals("", cart.isCurrentOrderAmountEnough());
        assertEquals(2.5, cart.getTotalPriceWithDiscountsPlusFinalCharges(), 0.001);
    }

    @Test
    public void dateTimeTextIn24And12Hours() {
        loadShop();
        ShoppingCart cart = ShoppingCart_.getInstance_(app);
        cart.setAddressDelivery(address(Establishments_.getInstance_(app).getAll().get(0), "08002", "Gothic"));
        // Day 1 has the form "weekday - n". The expected prefix capitalises it and drops the dash,
        // as in "Friday 14 at ".
        String day = cart.getAvailableDays().get(1);
        String[] parts = day.split(" - ");
        String shown = Character.toUpperCase(parts[0].charAt(0)) + parts[0].substring(1) + " " + parts[1] + " at ";
        cart.setDay(day);
        cart.setHour("21:30 - 22:00");
        // For delivery, the start of the hour range is printed in 24-hour form.
        assertEquals(shown + "21:30", cart.getDateTimeFormatted());

        cart.setEstablishmentTakeAway(Establishments_.getInstance_(app).getAll().get(1));
        cart.setDay(day);
        // Only the day is set again after switching to take-away at Beach. The 21:30 kept from
        // before prints as 9:30 p.m., and 00:15 prints as 12:15 a.m.
        assertEquals(shown + "9:30 p.m.", cart.getDateTimeFormatted());
        cart.setHour("00:15 - 00:45");
        assertEquals(shown + "12:15 a.m.", cart.getDateTimeFormatted());
    }

    /**
     * A delivery order dials the nearest take-away shop; with none, the dialer opens without a
     * number.
     */
    @Test
    public void deliveryOrderDialsTheNearestShop() {
        loadShop();
        ShoppingCart cart = ShoppingCart_.getInstance_(app);
        cart.setAddressDelivery(address(null, "08002", "Gothic"));
        // The activity is set up so that the started intents are recorded. getNextStartedActivity
        // takes them in order, one per dial.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        cart.launchCallPhoneToEstablishment(screen);
        assertEquals("tel:+34 930 000 001", shadowOf(screen).getNextStartedActivity().getDataString());
        // With no establishments cached, the dialer still opens, but with "tel:" and no number.
        GlobalCache_.getInstance_(app).getEstablishments().clear();
        cart.launchCallPhoneToEstablishment(screen);
        assertEquals("tel:", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
