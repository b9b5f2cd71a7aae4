package com.elvotia.apper_street.services;

import android.content.Context;

import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * The app's loads against the stand-in shop and what they leave in GlobalCache; the other calls are
 * tested through the screens that make them.
 */
public class ApiTest extends AppTest {

    static final String LAURA = "laura@shop.example";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Over https on the default base URL: plain http doesn't reach the shop.
     */
    @Test
    public void loadsTheShopDataOrGivesTheRefusal() {
        System.setProperty("http.proxyPort", "1");
        Api api = Api_.getInstance_(app);
        call(true, c -> api.getData(ActionApi.GET_PRESELECTION_DATA, c));
        GlobalCache cache = GlobalCache_.getInstance_(app);
        assertEquals(2, cache.getEstablishments().size());
        assertNull(cache.getCategories());
        call(true, c -> api.getData(ActionApi.GET_DATA, c));
        assertEquals("Salmon nigiri", Categories_.getInstance_(app).getById(11).getProducts().get(0).getName());
        assertFalse(CurrentCustomer_.getInstance_(app).isLogged());
        assertTrue(api.getAllClientIds().toBlocking().first().body().contains(((ApperApp) app).getClientId()));

        ((ApperApp) app).preferencesPutClientId("unknown");
        assertTrue(call(false, c -> api.getData(ActionApi.GET_DATA, c)).contains("not registered"));
        assertEquals(4, cache.getCategories().size());
        assertFalse(api.getAllClientIds().toBlocking().first().isSuccessful());
        System.setProperty("https.proxyPort", "1");
        assertFalse(call(false, c -> Api_.getInstance_(app).getData(ActionApi.GET_DATA, c)).isEmpty());
    }
}
