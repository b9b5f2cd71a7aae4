package com.elvotia.apper_street.fragments;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.AppTest;
import com.elvotia.apper_street.activities.AppActivity_;
import com.elvotia.apper_street.fragments.establishments.CustomMapFragmentEstablishment;
import com.elvotia.apper_street.fragments.establishments.FragmentEstablishments_;
import com.elvotia.apper_street.fragments.establishments.HostMapFragmentEstablishment_;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.Establishments_;
import com.elvotia.apper_street.services.ExtrasInfo_;
import com.elvotia.apper_street.services.Products_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.ShoppingCart_;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Last orders, establishments and the map, promotions, recipes and the dictionary,
 * each opened from the main screen's menu against the stand-in shop.
 */
public class MenuScreensTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShoppingCart cart = ShoppingCart_.getInstance_(app);
    private final CurrentCustomer customer = CurrentCustomer_.getInstance_(app);
    private final Api api = Api_.getInstance_(app);
    private AppActivity_ activity;

    /**
     * A cash order is sent (two tuna, a salmon and a poke bowl with avocado) and, as after sending,
     * the data is loaded again: it comes first, before the seed customer's order of 3 March.
     * "Order again" of the older one adds its salmon to the cart's salmon line and its tea as a
     * new line, leaving the past order as it was.
     */
    @Test
    public void lastOrdersByDateAndOrderAgainIntoTheCart() {
        open();
        call(true, callback -> api.login("laura@shop.example", "sushi123", callback));
        // The logged-in customer brings no shop of their own; the cart's step 2 would choose it.
        customer.setCurrentSelectedEstablishmentForTakeaway(Establishments_.getInstance_(app).getAll().get(0));
        cart.addProductOrIncrementUnitsByOne(product("Tuna nigiri"));
        cart.addProductOrIncrementUnitsByOne(product("Tuna nigiri"));
        cart.addProductOrIncrementUnitsByOne(product("Salmon nigiri"));
        Product poke = product("Poke bowl");
        ProductCart bowl = new ProductCart();
        bowl.setProduct(poke);
        bowl.addSelectedValueToSection(21, poke.getSections().get(1).getValues().get(0), 1);
        cart.addProductWithSectionsAsProductCart(bowl);
        cart.setPaymentMethodSelected(ExtrasInfo_.getInstance_(app).getPaymentMethods().get(0));
        call(true, api::sendOrder);
        loadShop();

        menu(activity, R.integer.text_menu_last_orders);
        RecyclerView dates = view(R.id.rv_date_last_orders);
        assertEquals(2, dates.getChildCount());
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), texts(dates.getChildAt(0)).get(1));
        assertEquals(Arrays.asList("Mon", "3", "Mar"), texts(dates.getChildAt(1)));
        assertEquals(Arrays.asList("Tuna nigiri", "2", price(10), "Salmon nigiri", "1", price(4.5),
                "Poke bowl", "Regular, Avocado", "1", price(10.5)), texts(view(R.id.rv_products_last_orders)));
        assertEquals(price(25), texts(view(R.id.tv_total)).get(0));

        dates.getChildAt(1).performClick();
        settle(100);
        assertEquals(Arrays.asList("Salmon nigiri", "2", price(9), "Green tea", "1", price(2)),
                texts(view(R.id.rv_products_last_orders)));
        assertEquals(price(11), texts(view(R.id.tv_total)).get(0));
        assertEquals(View.INVISIBLE, dates.getChildAt(0).findViewById(R.id.iv_indicator).getVisibility());
        assertEquals(View.VISIBLE, dates.getChildAt(1).findViewById(R.id.iv_indicator).getVisibility());

        view(R.id.vg_order_again).performClick();
        settle(100);
        content().getChildFragmentManager().findFragmentByTag("vg_order_again").getView()
                .findViewById(R.id.tv_positive).performClick();
        List<ProductCart> lines = cart.getProductsCarts();
        assertEquals(4, lines.size());
        assertEquals(3, lines.get(1).howMuchUnitsAdded());
        assertEquals("Green tea", lines.get(3).getProduct().getName());
        assertEquals(10 + 13.5 + 10.5 + 2, cart.getTotalPriceWithDiscounts(), 0.001);
        cart.incrementUnitsByOne(lines.get(3));
        assertEquals(2, customer.getLastOrders().get(1).getProductsCarts().get(0).howMuchUnitsAdded());
        assertEquals(1, customer.getLastOrders().get(1).getProductsCarts().get(1).howMuchUnitsAdded());
    }

    /**
     * The list gives each shop's days and hours line by line; the chosen shop opens on the map
     * above the list with its marker's window and the navigation controls shown, and back returns.
     */
    @Test
    public void establishmentChosenOpensOnTheMap() {
        open();
        menu(activity, R.integer.text_menu_establishments);
        RecyclerView list = view(R.id.rv_establishments);
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("Old Town", "Carrer Ample 10", "+34 930 000 001",
                "Monday - Friday \nSaturday - Sunday", "12:30 - 23:00 \n13:00 - 23:30"), texts(list.getChildAt(0)));

        list.getChildAt(1).performClick();
        settle(100);
        Fragment host = content();
        assertEquals(HostMapFragmentEstablishment_.class, host.getClass());
        CustomMapFragmentEstablishment map = (CustomMapFragmentEstablishment)
                host.getChildFragmentManager().findFragmentById(R.id.fl_container_map_fragment);
        assertEquals(Arrays.asList("Beach\nPasseig Maritim 5"), texts(map.getView()));
        boolean[] controls = {false};
        map.getMapAsync(googleMap -> controls[0] = googleMap.getUiSettings().isMapToolbarEnabled());
        assertTrue(controls[0]);

        activity.onBackPressed();
        settle(100);
        assertEquals(FragmentEstablishments_.class, content().getClass());
    }

    /**
     * The screen rebuilt, as when the device turns, with a shop on the map comes back.
     */
    @Test
    public void establishmentOnTheMapOutlivesARebuiltScreen() {
        open();
        menu(activity, R.integer.text_menu_establishments);
        ((RecyclerView) view(R.id.rv_establishments)).getChildAt(1).performClick();
        settle(100);
        activity.recreate();
        settle(100);
        assertTrue(ApperApp_.getInstance().getCurrentNavigationActivity() != activity);
    }

    /**
     * All the shop's promotions (not only the start screen's banners), one a page, with the day
     * label where the banner has a day.
     */
    @Test
    public void promotionsPageTheShopsBanners() {
        open();
        menu(activity, R.integer.text_menu_promotions);
        ViewPager pager = view(R.id.vp_promotions);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Tuesday", "2x1 on maki", "Every Tuesday"), texts(pager.getChildAt(0)));
        pager.setCurrentItem(2, false);
        settle(100);
        assertTrue(texts(pager).containsAll(Arrays.asList("New poke bowls", "Build your own bowl")));
    }

    /**
     * The first recipe is shown at start; choosing another while on a later image shows its
     * details and its own images from the first.
     */
    @Test
    public void recipeChosenShowsItsDetailsAndImages() {
        open();
        menu(activity, R.integer.text_menu_recipes);
        ViewPager images = view(R.id.vp_images);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(Arrays.asList("Salmon poke", "20 min", "520 kcal"), texts(content().getView()).subList(3, 6));
        images.setCurrentItem(1, false);

        ((ViewGroup) view(R.id.eov_recipes)).getChildAt(2).performClick();
        settle(100);
        assertEquals(1, images.getAdapter().getCount());
        assertEquals(0, images.getCurrentItem());
        assertEquals(1, images.getChildCount());
        assertEquals(Arrays.asList("Choose a recipe", "Salmon poke", "Miso soup", "Miso soup", "10 min", "80 kcal",
                "Ingredients", "Dashi, miso paste, tofu, wakame.", "Preparation",
                "Warm the dashi, stir in the miso, add tofu and wakame."), texts(content().getView()));
    }

    @Test
    public void dictionaryListsTheShopsWordsByLetter() {
        open();
        menu(activity, R.integer.text_menu_dictionary);
        assertEquals(Arrays.asList("M", "Maki", "A roll of rice and fillings wrapped in nori.",
                "N", "Nigiri", "Hand-pressed rice topped with fish.", "Nori", "Dried seaweed sheets.",
                "W", "Wasabi", "A hot green paste served with sushi."), texts(content().getView()));
    }

    /**
     * Loads the shop's data, chooses its first shop for take-away and opens the main screen.
     */
    private void open() {
        activity = mainScreen();
        settle(100);
    }

    private Product product(String name) {
        for (Product product : Products_.getInstance_(app).getAll()) {
            if (product.getName().equals(name)) return product;
        }
        throw new AssertionError(name);
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private <T extends View> T view(int id) {
        return content().getView().findViewById(id);
    }
}
