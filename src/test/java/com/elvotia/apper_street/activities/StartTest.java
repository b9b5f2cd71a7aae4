/*
 * Builds the loading activity against the shop server and follows where it goes. It goes to the
 * banners screen when the shop has banners, to the main screen when it has none, or to a refusal
 * dialog when the client id is unknown. Shop data and ApperApp's private client_id are changed
 * through reflection before the loading screen asks for them. The last test runs the push
 * registration service by hand to check when the shop receives the token.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.services.Banners_;
import com.elvotia.apper_street.services.android.RegistrationPushNotificationsIntentService_;
import com.elvotia.apper_street.utilities.ApperApp;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loading screen and where it goes, the banners screen and the push token sent at start.
 */
public class StartTest extends AppTest {

    /**
     * The running application, cast to ApperApp so its client id and package can be read and its
     * private client_id replaced.
     */
    private final ApperApp app = (ApperApp) RuntimeEnvironment.getApplication();

    /**
     * Opens a private field for reading and writing; the tests use it for ApperApp's client_id and
     * the shop's pushTokens.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Activity loading() {
        return Robolectric.buildActivity(PreselectionGetDataActivity_.class).setup().get();
    }

    /**
     * Peeks at the started intent rather than taking it, so next(loading) can still consume it and
     * build that activity. waitUntil fails the test after 15 s if nothing starts.
     */
    private static String started(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Four banners (two more put into the loaded ones before the banners screen opens), paged to
     * the end: with the indexed addView the fourth page threw once the first was destroyed.
     */
    @Test
    public void startWithBannersPagesThemThenOpensTheMainScreen() {
        Activity loading = loading();
        assertEquals(BannersActivity_.class.getName(), started(loading));
        // Two banners are appended to the loaded list before next() builds the banners screen.
        // Each reuses the first banner's image URL.
        List<Banner> loaded = Banners_.getInstance_(app).getAll();
        for (int i = 3; i <= 4; i++) {
            Banner banner = new Banner();
            banner.setTitle("Banner " + i);
            banner.setImageUrl(loaded.get(0).getImageUrl());
            loaded.add(banner);
        }
        Activity banners = next(loading);
        ViewPager pager = banners.findViewById(R.id.vp_banners);
        View next = banners.findViewById(R.id.bt_continue);
        assertTrue(texts(pager).containsAll(Arrays.asList("Tuesday", "2x1 on maki", "Every Tuesday", "Free delivery")));
        // Each click on continue moves one page, so three clicks reach page 3, the last of four.
        // By then the first page's text has left the pager and no activity has been started.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            settle(100);
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(texts(pager).contains("Banner 4"));
        assertFalse(texts(pager).contains("2x1 on maki"));
        assertNull(shadowOf(banners).getNextStartedActivity());

        // On the last page a click opens the main screen and finishes the banners screen instead
        // of paging.
        next.performClick();
        assertEquals(AppActivity_.class.getName(), shadowOf(banners).getNextStartedActivity().getComponent().getClassName());
        assertTrue(banners.isFinishing());
    }

    /**
     * The photophobic behaviour pages the banners in their other layout.
     */
    @Test
    public void photophobicBannersTakeTheirOwnLayout() throws Exception {
        // With showImagesPromotions set to false, the pager shows all five texts in order, has no
        // view with the title id and hides the photophobic text container of its second child.
        shopData().getAsJsonObject("behaviour").addProperty("showImagesPromotions", false);
        Activity loading = loading();
        assertEquals(BannersActivity_.class.getName(), started(loading));
        ViewPager pager = next(loading).findViewById(R.id.vp_banners);
        assertEquals(Arrays.asList("Tuesday", "2x1 on maki", "Every Tuesday", "Free delivery", "On orders from 25 €"), texts(pager));
        assertNull(pager.findViewById(R.id.title));
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.rl_text_container_photophobic).getVisibility());
    }

    /**
     * Without banners the main screen opens; it hands over to the preselection while none is chosen.
     * The start's requests go over https: plain http doesn't reach the shop.
     */
    @Test
    public void startWithoutBannersOpensTheMainScreen() throws Exception {
        // An empty banners array makes the loading screen skip the banners screen.
        shopData().add("banners", new JsonArray());
        System.setProperty("http.proxyPort", "1");
        Activity loading = loading();
        assertEquals(AppActivity_.class.getName(), started(loading));

        // No preselection has been made in this test, so the main screen finishes itself at once
        // and starts the preselection screen.
        Activity main = next(loading);
        assertTrue(main.isFinishing());
        assertEquals(PreselectionOrderAppActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A client id the shop doesn't know: the server's message in the two-button dialog, whose
     * positive button opens the app's store page; the loading screen goes no further.
     */
    @Test
    public void refusedStartShowsTheMessageAndOffersTheStore() throws Exception {
        // The shop refuses this client id. The loading screen then shows its dialog under the tag
        // "preselection" and hides its progress bar.
        field(ApperApp.class, "client_id").set(app, "unknown");
        PreselectionGetDataActivity_ loading = (PreselectionGetDataActivity_) loading();
        waitUntil(() -> loading.getSupportFragmentManager().findFragmentByTag("preselection") != null);
        DialogFragment dialog = (DialogFragment) loading.getSupportFragmentManager().findFragmentByTag("preselection");
        View view = dialog.getView();
        assertTrue(texts(view).contains("This app is not registered with the shop. Please update it."));
        assertEquals(View.GONE, loading.findViewById(R.id.pb_loading).getVisibility());

        view.findViewById(R.id.tv_positive).performClick();
        Intent store = shadowOf(loading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // After the store opens, 300 ms more must start no other screen and must leave the loading
        // screen running.
        settle(300);
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(loading.isFinishing());
    }

    /**
     * The app starts the registration at launch; a refused token is sent again on the next start,
     * an accepted one never again.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void pushTokenIsSentOnceAtStart() throws Exception {
        // The application started the registration service on launch; its intent is reused to run
        // the service three times by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationPushNotificationsIntentService_.class.getName(), start.getComponent().getClassName());
        List<String> tokens = (List<String>) field(shop().getClass(), "pushTokens").get(shop());
        String clientId = app.getClientId();

        // With the refused client id the shop records nothing, yet the next run still sends the
        // token, so a refusal does not mark it as sent.
        field(ApperApp.class, "client_id").set(app, "unknown");
        Robolectric.buildIntentService(RegistrationPushNotificationsIntentService_.class, start).create().handleIntent();
        settle(500);
        assertTrue(tokens.isEmpty());

        field(ApperApp.class, "client_id").set(app, clientId);
        Robolectric.buildIntentService(RegistrationPushNotificationsIntentService_.class, start).create().handleIntent();
        // Success shows as the prefPushTokenSent preference turning true; the shop then holds
        // exactly the one token InstanceID gives.
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefPushTokenSent", false));
        assertEquals(Collections.singletonList(InstanceID.getInstance(app).getToken(null, null)), tokens);

        // Clearing the shop's list shows that a third run, with the preference already set, sends
        // nothing.
        tokens.clear();
        Robolectric.buildIntentService(RegistrationPushNotificationsIntentService_.class, start).create().handleIntent();
        settle(500);
        assertTrue(tokens.isEmpty());
    }
}
