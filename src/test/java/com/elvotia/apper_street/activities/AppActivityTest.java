/*
 * Drives the main screen built by mainScreen(). It clicks each entry of the side menu and checks
 * which fragment fills the content frame and what the activity title becomes. It then posts
 * ShoppingCartActions commands on the default EventBus and checks the cart panel's visibility and
 * height, along with the shown and hidden notices the screen posts back. Recorder collects those
 * notices; content() and click() read the current fragment and click a menu row.
 */
package com.elvotia.apper_street.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.fragments.FragmentNoRecords;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.fragments.dictionary.FragmentDictionary_;
import com.elvotia.apper_street.fragments.establishments.FragmentEstablishments_;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.fragments.products.FragmentFavoriteProducts_;
import com.elvotia.apper_street.fragments.promotions.FragmentPromotions_;
import com.elvotia.apper_street.fragments.recipes.FragmentRecipes_;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's menu and its shopping cart panel.
 */
public class AppActivityTest extends AppTest {

    /**
     * Lets pending transactions run for 100 ms before it reads the content frame, so the fragment
     * replaced by a click is already gone.
     */
    private static Fragment content(AppActivity_ screen) {
        settle(100);
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * Each entry opens its screen under its title (the open one is kept when chosen again); the
     * toolbar dials the chosen restaurant; cancel order restarts the loading screen in a new task.
     */
    @Test
    public void eachMenuEntryOpensItsScreen() {
        AppActivity_ screen = mainScreen();
        ListView menu = screen.findViewById(R.id.lv_menu);
        List<Class<?>> screens = Arrays.<Class<?>>asList(FragmentCategories_.class, FragmentPromotions_.class,
                FragmentAccountHost_.class, FragmentNoRecords.class, FragmentFavoriteProducts_.class,
                FragmentEstablishments_.class, FragmentDictionary_.class, FragmentRecipes_.class);
        // The menu has one row per screen plus a last row, at index screens.size(), which cancels
        // the order instead of opening a fragment.
        assertEquals(screens.size() + 1, menu.getCount());
        Fragment categories = content(screen);
        assertEquals(FragmentCategories_.class, categories.getClass());
        assertEquals("Menu", screen.getTitle());
        // Clicking the entry already shown must keep the very same fragment instance, which
        // assertSame checks against the one read before the click.
        click(menu, 0);
        assertSame(categories, content(screen));

        // Entry runs from 1 to 8 and the position is entry % 8. Rows 1 to 7 are visited in turn,
        // and the last round (8 % 8 = 0) returns to categories from the recipes screen, so the
        // first entry is also checked when it is not the current one.
        for (int entry = 1; entry <= screens.size(); entry++) {
            click(menu, entry % screens.size());
            assertEquals(screens.get(entry % screens.size()), content(screen).getClass());
            assertEquals(menu.getItemAtPosition(entry % screens.size()), screen.getTitle());
        }

        assertTrue(shadowOf(screen).clickMenuItem(0));
        assertEquals("tel:+34 930 000 001", shadowOf(screen).getNextStartedActivity().getDataString());

        click(menu, screens.size());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreselectionGetDataActivity_.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only the two task flags, so any other flags set on the restart intent
        // don't affect the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Unlike AppTest.menu, this passes the row view the adapter builds for that position instead
     * of null, and it clicks by position rather than by title.
     */
    private static void click(ListView menu, int position) {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /**
     * Hidden with an empty cart; collapsed, expanded (also by a tap on the collapsed panel, and
     * back or opening a menu entry collapses it) and hidden on the cart's actions, telling when it has been shown or hidden.
     */
    @Test
    public void cartPanelFollowsTheCartActions() {
        AppActivity_ screen = mainScreen();
        View panel = screen.findViewById(R.id.fl_shopping_cart);
        View content = screen.findViewById(R.id.fl_content);
        // The panel's height read while it is still hidden is the collapsed height that the later
        // steps compare against.
        int collapsed = panel.getLayoutParams().height;
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        assertEquals(View.GONE, panel.getVisibility());

        EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(collapsed, panel.getLayoutParams().height);
        // A collapse from hidden only makes the panel visible; it posts no shown or hidden notice.
        assertTrue(recorder.told.isEmpty());

        panel.performClick();
        assertTrue(screen.isPanelExpanded());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.getLayoutParams().height);
        assertEquals(Arrays.asList(ShoppingCartActions.HAS_BEEN_SHOW), recorder.told);

        screen.onBackPressed();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(collapsed, panel.getLayoutParams().height);
        EventBus.getDefault().post(ShoppingCartActions.EXPAND);
        // Opening menu entry 1 while the panel is expanded collapses it, which posts the second
        // hidden notice.
        click((ListView) screen.findViewById(R.id.lv_menu), 1);
        assertEquals(collapsed, panel.getLayoutParams().height);
        EventBus.getDefault().post(ShoppingCartActions.EXPAND);
        EventBus.getDefault().post(ShoppingCartActions.HIDE);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        // Each expand posts a shown notice, and each collapse or hide from expanded posts a hidden
        // one. The sequence tap, back, expand, menu click, expand, hide therefore gives three
        // show/hide pairs.
        assertEquals(Arrays.asList(ShoppingCartActions.HAS_BEEN_SHOW, ShoppingCartActions.HAS_BEEN_HIDDEN,
                ShoppingCartActions.HAS_BEEN_SHOW, ShoppingCartActions.HAS_BEEN_HIDDEN,
                ShoppingCartActions.HAS_BEEN_SHOW, ShoppingCartActions.HAS_BEEN_HIDDEN), recorder.told);
    }

    public static class Recorder {
        final List<ShoppingCartActions> told = new ArrayList<>();

        @Subscribe
        public void onEvent(ShoppingCartActions action) {
            if (action == ShoppingCartActions.HAS_BEEN_SHOW || action == ShoppingCartActions.HAS_BEEN_HIDDEN) {
                told.add(action);
            }
        }
    }
}
