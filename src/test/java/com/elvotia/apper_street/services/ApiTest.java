package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import static org.junit.Assert.*;

/**
 * The app's Api against the stand-in shop: each call's success and refusal, and what the answers
 * leave in GlobalCache, CurrentCustomer and ShoppingCart.
 */
public class ApiTest extends AppTest {

    static final String LAURA = "laura@shop.example";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs a request, waits for its answer, checks its outcome and gives its message. */
    static String expect(boolean success, Consumer<Api.Callback> request) {
        Object[] answer = new Object[2];
        request.accept((ok, message) -> {
            answer[0] = ok;
            answer[1] = message;
        });
        waitUntil(() -> answer[1] != null);
        assertEquals((String) answer[1], success, answer[0]);
        return (String) answer[1];
    }

    static Api loadData() {
        Api api = Api_.getInstance_(RuntimeEnvironment.getApplication());
        expect(true, c -> api.getData(ActionApi.GET_DATA, c));
        return api;
    }

    static Product product(int id) {
        for (Product product : Products_.getInstance_(RuntimeEnvironment.getApplication()).getAll()) {
            if (product.getId() == id) return product;
        }
        throw new AssertionError(id);
    }

    @Test
    public void loadsTheShopDataOrGivesTheRefusal() {
        Api api = Api_.getInstance_(app);
        expect(true, c -> api.getData(ActionApi.GET_PRESELECTION_DATA, c));
        GlobalCache cache = GlobalCache_.getInstance_(app);
        assertEquals(2, cache.getEstablishments().size());
        assertNull(cache.getCategories());
        expect(true, c -> api.getData(ActionApi.GET_DATA, c));
        assertEquals("Salmon nigiri", Categories_.getInstance_(app).getById(11).getProducts().get(0).getName());
        assertFalse(CurrentCustomer_.getInstance_(app).isLogged());
        assertTrue(api.getAllClientIds().toBlocking().first().body().contains(((ApperApp) app).getClientId()));

        ((ApperApp) app).preferencesPutClientId("unknown");
        assertTrue(expect(false, c -> api.getData(ActionApi.GET_DATA, c)).contains("not registered"));
        assertEquals(4, cache.getCategories().size());
        assertFalse(api.getAllClientIds().toBlocking().first().isSuccessful());
        System.setProperty("http.proxyPort", "1");
        assertFalse(expect(false, c -> Api_.getInstance_(app).getData(ActionApi.GET_DATA, c)).isEmpty());
    }

    @Test
    public void logsInAndChangesThePassword() {
        Api api = loadData();
        CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
        assertFalse(customer.hasLastOrders());
        assertTrue(expect(false, c -> api.login(LAURA, "maki", c)).contains("not correct"));
        assertFalse(customer.isLogged());
        expect(true, c -> api.login(LAURA, "sushi123", c));
        assertTrue(customer.isLogged());
        assertEquals("Laura", customer.getName());
        assertTrue(customer.hasLastOrders());

        expect(false, c -> api.changePassword(LAURA, "maki", "nigiri", c));
        expect(true, c -> api.changePassword(LAURA, "sushi123", "nigiri", c));
        expect(true, c -> api.login(LAURA, "nigiri", c));
    }

    @Test
    public void createsAndUpdatesAProfile() {
        Api api = loadData();
        CurrentCustomer current = CurrentCustomer_.getInstance_(app);
        Customer customer = current.getCustomer();
        customer.setName("Marc");
        customer.setEmail(LAURA);
        customer.setPassword("wasabi");
        assertTrue(expect(false, c -> api.profileCreateOrUpdate(ActionApi.CREATE_ACCOUNT, c)).contains("already"));
        expect(false, c -> api.profileCreateOrUpdate(ActionApi.UPDATE_ACCOUNT, c));
        assertFalse(current.isLogged());

        customer.setEmail("marc@shop.example");
        expect(true, c -> api.profileCreateOrUpdate(ActionApi.CREATE_ACCOUNT, c));
        assertTrue(current.isLogged());
        assertEquals("Marc", current.getName());
        assertFalse(current.hasLastOrders());
        current.getCustomer().setLastName("Puig");
        expect(true, c -> api.profileCreateOrUpdate(ActionApi.UPDATE_ACCOUNT, c));
        current.logOut();
        expect(true, c -> api.login("marc@shop.example", "wasabi", c));
        assertEquals("Puig", current.getLastName());
    }

    @Test
    public void promotionsOfTheOrderWithACode() {
        Api api = loadData();
        ShoppingCart cart = ShoppingCart_.getInstance_(app);
        for (int i = 0; i < 4; i++) cart.addProductOrIncrementUnitsByOne(product(102));
        cart.setPromotionalCode("WELCOME5");
        assertTrue(expect(true, api::fetchValidPromotionsForCurrentOrder).contains("WELCOME5"));
        assertEquals(15, cart.getTotalPriceWithDiscounts(), 0.001);
        assertEquals(1, cart.getPromotionsToApply().size());
        assertEquals(2, cart.getPromotionsPending().size());
        cart.setPromotionalCode("MAKI");
        assertTrue(expect(false, api::fetchValidPromotionsForCurrentOrder).contains("MAKI"));
        assertEquals(5, cart.getValueDiscountApplied(), 0.001);
    }

    @Test
    public void sentOrderIsInTheLastOrders() {
        Api api = loadData();
        expect(true, c -> api.login(LAURA, "sushi123", c));
        CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
        ShoppingCart cart = ShoppingCart_.getInstance_(app);
        int before = customer.getLastOrders().size();
        cart.addProductOrIncrementUnitsByOne(product(101));
        customer.typeSelectedTakeaway(true);
        customer.setCurrentSelectedEstablishmentForTakeaway(Establishments_.getInstance_(app).getAll().get(1));
        assertTrue(expect(false, api::sendOrder).contains("payment method"));

        cart.setPaymentMethodSelected(ExtrasInfo_.getInstance_(app).getPaymentMethods().get(0));
        expect(true, api::sendOrder);
        expect(true, c -> api.getData(ActionApi.GET_DATA, c));
        assertEquals(before + 1, customer.getLastOrders().size());
        Order last = customer.getLastOrders().get(0);
        assertEquals(101, last.getProductsCarts().get(0).getProduct().getId());
        assertEquals("Beach", last.getEstablishmentTakeAway().getName());

        assertTrue(expect(false, c -> api.sendRealexConfirmOrderController("{}", c)).contains("card payment"));
        expect(true, c -> api.sendTokenGcmToServer("push-token", c));
        expect(false, c -> api.sendTokenGcmToServer("", c));
    }
}
