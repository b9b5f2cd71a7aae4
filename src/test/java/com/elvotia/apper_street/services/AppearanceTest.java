package com.elvotia.apper_street.services;

import android.content.Context;
import android.graphics.Color;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/**
 * The shop's texts, colours and prices as Appearance gives them, and the data kept on disk.
 */
public class AppearanceTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void textsColoursAndPrices() {
        loadShop();
        Appearance appearance = Appearance_.getInstance_(app);
        assertEquals("At", appearance.getTextById(app.getResources().getInteger(R.integer.text_at_time)));
        assertNull(appearance.getTextById(9999));
        assertEquals("Addresses", appearance.getTextGoogleAnalyticsById(321));
        assertEquals(Color.parseColor("#C8102E"), (int) appearance.getColorById(3));
        assertEquals(Color.parseColor("#8E0B20"), (int) appearance.getDarkColorById(3));
        assertNull(appearance.getColorById(99));
        assertEquals("€12.50", appearance.getFormattedPrice(12.5));
        assertEquals("9:30", appearance.convertHourFromPmToAm("21:30"));
        assertEquals("12:15", appearance.convertHourFromPmToAm("00:15"));
        assertEquals("12:45", appearance.convertHourFromPmToAm("12:45"));
    }

    /**
     * A first start has no texts yet (its refusal dialog still shows); the next start reads the
     * shop's data and the customer from disk before any load.
     */
    @Test
    public void dataOutlivesTheRun() throws Exception {
        int at = app.getResources().getInteger(R.integer.text_at_time);
        assertNull(Appearance_.getInstance_(app).getTextById(at));
        call(true, c -> loadShop().login(ApiTest.LAURA, "sushi123", c));
        for (Class<?> type : new Class<?>[]{GlobalCache_.class, Appearance_.class, CurrentCustomer_.class}) {
            Field instance = type.getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        assertEquals("At", Appearance_.getInstance_(app).getTextById(at));
        assertEquals("Laura", CurrentCustomer_.getInstance_(app).getName());
    }
}
