/*
 * Walks the catalogue of the main screen from categories to subcategories to product rows and
 * product detail, and checks what the taps leave in the ShoppingCart and CurrentCustomer instances
 * read through the fields. Each test calls openCatalogue first, which stores the activity that
 * every lookup starts from. fragment(), screen(), names() and row() read the fragment in
 * fl_content again on each call, so they follow whichever screen a tap has just shown. Rows are
 * found by a text they show and climbed up to the child of their list, so that the row's own plus,
 * minus and star views can be clicked.
 */
package com.elvotia.apper_street.fragments.products;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.custom_views.SectionView;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue, from the main screen's first menu entry against the stand-in shop.
 */
public class CatalogueTest extends AppTest {

    /**
     * The cart and customer are obtained once per test instance and asserted on directly, next to
     * what the screens display.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShoppingCart cart = ShoppingCart_.getInstance_(app);
    private final CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
    /**
     * Null until openCatalogue runs, so every screen helper needs openCatalogue to have been
     * called first.
     */
    private AppActivity_ activity;

    @Test
    public void addsProductsWithoutSectionsFromTheList() {
        openCatalogue();
        assertEquals(Arrays.asList("Sushi", "Bowls", "Drinks", "Desserts"), texts(screen()));
        tap(screen(), "Sushi");
        assertEquals(Arrays.asList("Nigiri", "Maki"), texts(screen()));
        tap(screen(), "Nigiri");
        // Two clicks on the same row make one cart line with two units, not two lines, as the next
        // asserts check.
        View salmon = row("Salmon nigiri");
        salmon.findViewById(R.id.tv_plus).performClick();
        salmon.findViewById(R.id.tv_plus).performClick();
        row("Tuna nigiri").findViewById(R.id.tv_plus).performClick();
        settle(100);
        assertEquals("2", text(row("Salmon nigiri"), R.id.tv_units));
        assertEquals(2, cart.getProductsCarts().size());
        // Worked total: 2 × 4.50 for salmon plus 5.00 for one tuna gives 14.00.
        assertEquals(2 * 4.5 + 5.0, cart.getTotalPriceWithDiscounts(), 0.001);

        row("Tuna nigiri").findViewById(R.id.tv_minus).performClick();
        row("Salmon nigiri").findViewById(R.id.tv_minus).performClick();
        settle(100);
        // The tuna row still shows "0" units, while the cart (next line) no longer counts it as a
        // product.
        assertEquals("0", text(row("Tuna nigiri"), R.id.tv_units));
        assertEquals(1, cart.howMuchProducts());
        assertEquals(4.5, cart.getTotalPriceWithDiscounts(), 0.001);
    }

    /**
     * Poke bowl: 9.50; Large 2.00 and Avocado 1.00 follow Large's multiplier 1.5; Sauces needs 3
     * units, of which Soy sauce (0.30) has 1 preselected for free; Spicy mayo 0.50.
     */
    @Test
    public void addsProductWithSectionsOnceItsRequiredSectionIsComplete() {
        openCatalogue();
        tap(screen(), "Bowls");
        View bowl = row("Poke bowl");
        // A product with sections hides its plus button, so the only way to add it is to open its
        // detail.
        assertEquals(View.GONE, bowl.findViewById(R.id.tv_plus).getVisibility());
        bowl.performClick();
        settle(100);
        assertTrue(texts(screen()).containsAll(Arrays.asList("Poke bowl", "Fish", "Soy", price(9.5))));

        tap(screen(), "Large");
        tap(screen(), "Avocado");
        // Large has multiplier 1.5, which also scales Avocado: 9.50 + 2.00 × 1.5 + 1.00 × 1.5 =
        // 14.00.
        assertEquals(price(9.5 + 2.0 * 1.5 + 1.0 * 1.5), text(screen(), R.id.tv_product_price));
        screen().findViewById(R.id.vg_add_to_cart).performClick();
        settle(100);
        // The refusal is a dialog in the product fragment's own child fragment manager under the
        // tag "tag", not in the activity's.
        Fragment refusal = fragment().getChildFragmentManager().findFragmentByTag("tag");
        assertEquals("Please complete: Sauces", texts(refusal.getView()).get(0));
        assertFalse(cart.hasProducts());

        row("Soy sauce").findViewById(R.id.bt_plus).performClick();
        row("Spicy mayo").findViewById(R.id.bt_plus).performClick();
        // Sauces reaches its 3 units from the free preselected Soy sauce, one more Soy sauce
        // (0.30) and one Spicy mayo (0.50): 14.00 + 0.80 = 14.80.
        double line = 9.5 + 3.0 + 1.5 + 0.3 + 0.5;
        assertEquals(price(line), text(screen(), R.id.tv_product_price));
        // The row after the sections keeps the choice under a name among the customer's creations.
        ((TextView) screen().findViewById(R.id.et_name_creation)).setText("My bowl");
        screen().findViewById(R.id.rpv_add_creation).performClick();
        assertEquals("My bowl", customer.getCreations().get(0).getName());
        screen().findViewById(R.id.vg_add_to_cart).performClick();
        settle(100);
        assertEquals(1, cart.getProductsCarts().size());
        assertEquals(line, cart.getTotalPriceWithDiscounts(), 0.001);
        // After the add, the screen is the Bowls list again, showing both bowls.
        assertEquals(Arrays.asList("Poke bowl", "Vegan bowl"), names());

        // Opening the product again starts at multiplier 1; the line in the cart keeps its price.
        row("Poke bowl").performClick();
        settle(100);
        // The price shown goes back to 9.50, while the cart line (next line) keeps 14.80.
        assertEquals(price(9.5), text(screen(), R.id.tv_product_price));
        assertEquals(line, cart.getTotalPriceWithDiscounts(), 0.001);
    }

    @Test
    public void favouritesAreKeptByTheServerForALoggedInCustomerAndListed() {
        openCatalogue();
        logIn();
        tap(screen(), "Drinks");
        favourite("Green tea");
        assertTrue(isStarOn(row("Green tea")));

        // Logging in again reloads the customer from the server, so the favourites listed next are
        // the server's, with the one already stored there first.
        logIn();
        menu(activity, R.integer.text_menu_favorites);
        assertEquals(Arrays.asList("Salmon nigiri", "Green tea"), names());
        favourite("Salmon nigiri");
        // Removing the star in the favourites list drops the product from that list; favourite()
        // counts a vanished row as done.
        assertEquals(Arrays.asList("Green tea"), names());
    }

    @Test
    public void favouriteOfALoggedOutCustomerIsRefused() {
        openCatalogue();
        tap(screen(), "Drinks");
        row("Green tea").findViewById(R.id.iv_favorite).performClick();
        // The toast comes asynchronously, so the test waits for it before reading its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Log in or create an account first.", ShadowToast.getTextOfLatestToast());
        settle(100);
        assertFalse(isStarOn(row("Green tea")));
        // The refused favourite leaves no id stored on the customer.
        assertTrue(customer.getIdsFavorites().isEmpty());
    }

    @Test
    public void veganFilterListsOnlyMeatFreeProducts() {
        openCatalogue();
        logIn();
        tap(screen(), "Bowls");
        View filter = screen().findViewById(R.id.cb_vegan);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        settle(100);
        assertEquals(Arrays.asList("Vegan bowl"), names());
        // The filter is kept on the customer, which is why it still applies in the favourites list
        // below.
        assertTrue(customer.isFreeMeatActive());

        favourite("Vegan bowl");
        menu(activity, R.integer.text_menu_favorites);
        assertEquals(Arrays.asList("Vegan bowl"), names());
        screen().findViewById(R.id.cb_vegan).performClick();
        settle(100);
        // Clearing the filter brings back the favourite that has meat.
        assertEquals(Arrays.asList("Salmon nigiri", "Vegan bowl"), names());
    }

    /**
     * Loads the shop's data, chooses its first shop for take-away and opens the main screen, which
     * shows the categories.
     */
    private void openCatalogue() {
        activity = mainScreen();
        settle(100);
    }

    private void logIn() {
        // call(true, …) expects the login to succeed.
        call(true, c -> Api_.getInstance_(app).login("laura@shop.example", "sushi123", c));
    }

    /**
     * Taps the star of a product and waits for the shop's answer.
     */
    private void favourite(String product) {
        // The expected state is read before the click: the opposite of the star's current state.
        boolean on = !isStarOn(row(product));
        row(product).findViewById(R.id.iv_favorite).performClick();
        // In the favourites list the row can disappear once unstarred, so a missing row also ends
        // the wait.
        waitUntil(() -> rowOrNull(product) == null || isStarOn(row(product)) == on);
    }

    private static boolean isStarOn(View row) {
        ImageView star = row.findViewById(R.id.iv_favorite);
        // The star's state is read from the resource its drawable was created from, through
        // Robolectric's shadow.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on;
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private View screen() {
        return fragment().getView();
    }

    private List<String> names() {
        RecyclerView list = screen().findViewById(R.id.rv_products);
        List<String> names = new ArrayList<>();
        // A RecyclerView's children are only the rows currently laid out, so names() lists what is
        // on screen, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.tv_name));
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The row (a direct child of its list) that shows the text.
     */
    private View row(String text) {
        View row = rowOrNull(text);
        // The message lists every text on the screen, to show what was there instead.
        if (row == null) throw new AssertionError("no row " + text + " in " + texts(screen()));
        return row;
    }

    private View rowOrNull(String text) {
        View view = find(screen(), text);
        // Climbs from the view showing the text until its parent is a RecyclerView or SectionView,
        // so a text inside a row yields the whole row; it stays null when no view shows the text.
        while (view != null && !(view.getParent() instanceof RecyclerView || view.getParent() instanceof SectionView)) {
            view = (View) view.getParent();
        }
        return view;
    }

}
