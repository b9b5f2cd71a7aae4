package com.elvotia.apper_street;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in shop server per test, helpers to wait for the answers
 * that arrive on the main thread and to follow the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] SINGLETONS = {
            "services.Appearance_", "services.CurrentCustomer_", "services.GlobalCache_", "services.Products_",
            "services.ShoppingCart_", "utilities.ui.Fonts_", "utilities.ui.Validations_",
            "fragments.preselection_order_new.NewPreselectionOrderBuilder_"};

    protected ShopServer server;

    @Before
    public void startShop() {
        server = ShopServer.start();
    }

    /**
     * The running stand-in shop; what is changed in its data holds for its next answers.
     */
    protected Object shop() throws Exception {
        Field shop = ShopServer.class.getDeclaredField("shop");
        shop.setAccessible(true);
        return shop.get(server);
    }

    /**
     * The stand-in shop's data, which a test may change before the app asks for it.
     */
    protected JsonObject shopData() throws Exception {
        Field data = shop().getClass().getDeclaredField("data");
        data.setAccessible(true);
        return (JsonObject) data.get(shop());
    }

    /**
     * The singletons and the default EventBus outlive a test in Robolectric's class loader, and the
     * next test's application is built before its @Before, so they are dropped here.
     */
    @After
    public void stopShopAndResetSingletons() throws Exception {
        server.stop();
        for (String name : SINGLETONS) {
            Field field = Class.forName("com.elvotia.apper_street." + name).getDeclaredField("instance_");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds (answers of the shop arrive on another thread).
     */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /**
     * Lets pending work and answers settle for a while.
     */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Moves the main looper's clock on, running the app's delayed work that falls due.
     */
    protected static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs an Api request, waits for its answer, checks its outcome and gives its message.
     */
    protected static String call(boolean success, Consumer<Api.Callback> request) {
        Object[] answer = new Object[2];
        request.accept((ok, message) -> {
            answer[0] = ok;
            answer[1] = message;
        });
        waitUntil(() -> answer[1] != null);
        assertEquals((String) answer[1], success, answer[0]);
        return (String) answer[1];
    }

    /**
     * Loads the shop's data and waits for it.
     */
    protected static Api loadShop() {
        Api api = Api_.getInstance_(RuntimeEnvironment.getApplication());
        call(true, c -> api.getData(ActionApi.GET_DATA, c));
        return api;
    }

    /**
     * The main screen, with the shop's data loaded and its first shop chosen for take-away (without
     * a valid preselection the main screen hands over to the preselection and finishes).
     */
    protected static AppActivity_ mainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        loadShop();
        CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
        customer.setCurrentSelectedEstablishmentForTakeaway(Establishments_.getInstance_(app).getAll().get(0));
        customer.typeSelectedTakeaway(true);
        return Robolectric.buildActivity(AppActivity_.class).setup().get();
    }

    /**
     * Builds the activity that the given one started last, or null.
     */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts of the shown TextViews below a view, in order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the main screen's menu entry with that text id and lets the screen it opens settle.
     */
    protected static void menu(AppActivity_ activity, int textId) {
        ListView menu = activity.findViewById(R.id.lv_menu);
        String title = text(textId);
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
        }
        activity.getSupportFragmentManager().executePendingTransactions();
        settle(100);
    }

    /**
     * The shop's text for one of the app's R.integer text ids.
     */
    protected static String text(int id) {
        Context app = RuntimeEnvironment.getApplication();
        return Appearance_.getInstance_(app).getTextById(app.getResources().getInteger(id));
    }

    /**
     * A price as the app shows it, in the shop's currency.
     */
    protected static String price(double price) {
        return Appearance_.getInstance_(RuntimeEnvironment.getApplication()).getFormattedPrice(price);
    }

    /**
     * The shown TextView below a view with exactly that text, or null.
     */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks each shown text in turn, or the nearest view above it that takes clicks.
     */
    protected static void tap(View root, String... texts) {
        for (String text : texts) {
            View view = find(root, text);
            if (view == null) throw new AssertionError("no " + text + " in " + texts(root));
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            view.performClick();
            settle(100);
        }
    }

    /**
     * The loaded product with that id.
     */
    protected static Product product(int id) {
        for (Product product : Products_.getInstance_(RuntimeEnvironment.getApplication()).getAll()) {
            if (product.getId() == id) return product;
        }
        throw new AssertionError(id);
    }

}
