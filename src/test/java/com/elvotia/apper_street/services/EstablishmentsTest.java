/*
 * Checks, under Robolectric and over the shop data that loadShop() brings in, how the
 * Establishments service finds countries, zones and delivery shops for a zip code, how it orders
 * take-away shops once a position is known, and where ExtrasInfo places payment methods and their
 * options. The delivery and takeaway helpers read their list as soon as the search call returns,
 * so they only see names handed to the callback during that call.
 */
package com.elvotia.apper_street.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Order;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shops for a zip code, a zone and the user's position, and the positions of the payment
 * methods and their options.
 */
public class EstablishmentsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps the order the service gave, so the assertions below also check the order of the shops.
     */
    private static List<String> names(List<Establishment> establishments) {
        List<String> names = new ArrayList<>();
        for (Establishment establishment : establishments) names.add(establishment.getName());
        return names;
    }

    private static List<String> delivery(Establishments establishments, String zipCode, String zone, String country) {
        List<String> found = new ArrayList<>();
        establishments.getEstablishmentsDeliveryForZipCodeZoneAndCountry(zipCode, zone, country, list -> found.addAll(names(list)));
        return found;
    }

    private static List<String> takeaway(Establishments establishments) {
        List<String> found = new ArrayList<>();
        // Empty zip code and country. The order of the result then depends only on whether a
        // position is available.
        establishments.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser("", "", list -> found.addAll(names(list)));
        return found;
    }

    @Test
    public void searchesByZipCodeZoneAndPosition() {
        loadShop();
        Establishments establishments = Establishments_.getInstance_(app);
        // The distance checks at the end confirm this pairing: index 1 is the shop about 11 away
        // from the test position.
        Establishment oldTown = establishments.getAll().get(0), beach = establishments.getAll().get(1);
        assertEquals(asList("Spain"), establishments.getCountriesForZipCodeIfSupported("08002"));
        // An unsupported zip code gives an empty list, not null, since isEmpty is called on it.
        assertTrue(establishments.getCountriesForZipCodeIfSupported("08005").isEmpty());
        assertEquals(asList("Gothic", "Born"), establishments.getZonesForZipCodeAndCountryIfSupported("08002", "Spain"));
        assertTrue(establishments.hasThisZipCodeEstablishmentsForDelivery("08003"));
        assertFalse(establishments.hasThisZipCodeEstablishmentsForDelivery("08005"));

        assertEquals(asList("Old Town"), delivery(establishments, "08002", "Born", "Spain"));
        // An empty zone still finds Old Town. A zone that is not in 08002 gives nothing, and so
        // does a country that does not match.
        assertEquals(asList("Old Town"), delivery(establishments, "08002", "", "Spain"));
        assertTrue(delivery(establishments, "08002", "Barceloneta", "Spain").isEmpty());
        assertTrue(delivery(establishments, "08002", "Born", "France").isEmpty());
        Address address = new Address();
        address.setZipCode("08002");
        // The zone is written in lower case here but still matches Born and gives 40 min, while
        // Barceloneta gives null.
        address.setZoneZipCode("born");
        assertEquals("40 min", establishments.getDeliveryZoneTime(oldTown, address));
        address.setZoneZipCode("Barceloneta");
        assertNull(establishments.getDeliveryZoneTime(oldTown, address));

        assertEquals(asList("Old Town", "Beach"), takeaway(establishments));
        // With no permission and no fix, the order is Old Town then Beach. Granting coarse
        // location and giving GPS a last known fix puts the nearest shop first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.3891);
        here.setLongitude(2.199);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals(asList("Beach", "Old Town"), takeaway(establishments));
        // Beach must lie about 11 away (±1) and Old Town about 1930 (±30), which is why Beach
        // comes first above.
        assertEquals(11, beach.getCurrentDistance(), 1);
        assertEquals(1930, oldTown.getCurrentDistance(), 30);
    }

    @Test
    public void positionsOfPaymentMethodsAndOptions() {
        loadShop();
        ExtrasInfo extrasInfo = ExtrasInfo_.getInstance_(app);
        List<Order.ExtraInfo> methods = extrasInfo.getPaymentMethods();
        List<Order.ExtraInfo.Option> options = methods.get(1).getOptions();
        assertEquals("PayPal", extrasInfo.getPaymentMethodsAsString().get(4));
        assertEquals(4, extrasInfo.getPositionForPaymentMethod(methods.get(4)));
        // ExtraInfo is an inner class, so it needs an Order. A method that is not in the list
        // gives position 0, not -1.
        assertEquals(0, extrasInfo.getPositionForPaymentMethod(new Order().new ExtraInfo()));
        assertEquals(asList("Visa / Mastercard", "American Express"), extrasInfo.getOptionsForPaymentMethodAsString(methods.get(1)));
        assertTrue(extrasInfo.getOptionsForExtraInfoAsString(methods.get(0)).isEmpty());
        assertEquals(1, extrasInfo.getPositionForOptionPaymentMethod(options.get(1), options));
        // A null option also falls back to position 0.
        assertEquals(0, extrasInfo.getPositionForOptionPaymentMethod(null, options));
    }
}
