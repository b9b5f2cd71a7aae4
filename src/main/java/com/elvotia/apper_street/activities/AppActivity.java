/*
 * Runs the main screen once the customer's preselection order is still valid; otherwise it hands
 * over to the preselection screen and ends. init builds the drawer menu as two parallel lists,
 * titles for the ListView and Drawers positions for openEntry, and sets up the cart panel. The
 * panel changes state only through ShoppingCartActions events on the default EventBus. This
 * activity posts them, receives them in onEvent and applies them in setPanelState, which posts
 * HAS_BEEN_SHOW or HAS_BEEN_HIDDEN when the expanded state starts or ends.
 */
package com.elvotia.apper_street.activities;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost;
import com.elvotia.apper_street.fragments.credentials.FragmentAccountHost_;
import com.elvotia.apper_street.fragments.shopping_cart.FragmentHostShoppingCart_;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.Drawers;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main screen: the toolbar, the menu of the Drawers entries in a side drawer (lv_menu), the content
 * (fl_content) and the shopping cart panel (fl_shopping_cart) that follows the cart's
 * COLLAPSE, EXPAND and HIDE actions. It needs a valid preselection, else the preselection opens
 * in its place.
 */
@EActivity(R.layout.activity_app)
public class AppActivity extends BaseNavigationActivity {

    @Bean protected Drawers drawers;
    @Bean protected Appearance appearance;
    @Bean protected CurrentCustomer currentCustomer;
    @Bean protected ShoppingCart shoppingCart;

    @ViewById protected DrawerLayout dl_menu;
    @ViewById protected ListView lv_menu;
    @ViewById protected View fl_content;
    @ViewById protected View fl_shopping_cart;

    @IntegerRes protected int text_menu_categories;
    @IntegerRes protected int text_menu_promotions;
    @IntegerRes protected int text_menu_my_account;
    @IntegerRes protected int text_menu_last_orders;
    @IntegerRes protected int text_menu_favorites;
    @IntegerRes protected int text_menu_establishments;
    @IntegerRes protected int text_menu_dictionary;
    @IntegerRes protected int text_menu_recipes;
    @IntegerRes protected int text_menu_cancel_order;
    @IntegerRes protected int text_call_establishment;

    /**
     * Drawers positions of the menu entries, in the order of their titles.
     */
    private final List<Integer> menuPositions = new ArrayList<>();
    /**
     * Same index as menuPositions and as the ListView row. For example, with promotions off, row 1
     * is the My account title and maps to POSITION_MY_ACCOUNT.
     */
    private final List<String> menuTitles = new ArrayList<>();

    /**
     * Null until init's first setPanelState, so isPanelExpanded is false before then.
     */
    private ShoppingCartActions panelState;
    /**
     * Needed because setPanelState overwrites the panel's height with MATCH_PARENT on expand, and
     * this value is put back for every other state.
     */
    private int panelCollapsedHeight;

    @AfterViews
    protected void init() {
        // The early return skips the toolbar, menu, panel and EventBus registration, so none of
        // them exist in an activity that is about to finish.
        if (!currentCustomer.isPreselectionOrderStillValid()) {
            openPreselection();
            return;
        }
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, dl_menu, toolbar, 0, 0);
        dl_menu.addDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        setUpMenu();

        // The layout's height of the panel is its collapsed height.
        panelCollapsedHeight = fl_shopping_cart.getLayoutParams().height;
        // The cart's fragment host lives inside the panel container, so hiding or resizing
        // fl_shopping_cart hides or resizes the whole cart.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_shopping_cart, new FragmentHostShoppingCart_()).commit();
        // Set directly rather than posted, because the activity is not registered on the bus until
        // further down. The state is never EXPAND here and panelState is still null, so no
        // HAS_BEEN_* event is posted at startup.
        setPanelState(shoppingCart.hasProducts() ? ShoppingCartActions.COLLAPSE : ShoppingCartActions.HIDE);
        // Taps the cart's own views leave alone reach the panel: a collapsed panel expands.
        fl_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (panelState == ShoppingCartActions.COLLAPSE) {
                    // Posted instead of calling setPanelState, so every registered subscriber of
                    // ShoppingCartActions, this activity's onEvent included, sees the expansion.
                    EventBus.getDefault().post(ShoppingCartActions.EXPAND);
                }
            }
        });
        // Registered only after the views, menu and panel state exist, so an incoming event always
        // finds a panel to change.
        EventBus.getDefault().register(this);

        // The start screen is categories, an entry setUpMenu always adds, so openEntry can find
        // its title.
        openEntry(Drawers.POSITION_CATEGORIES, new FragmentAccountHost_(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init.
        EventBus.getDefault().unregister(this);
    }

    private void setUpMenu() {
        // The behaviour flags decide the optional entries, so list rows and Drawers positions
        // differ between configurations.
        Behaviour behaviour = appearance.getBehaviour();
        // Entries are appended in display order. With promotions and recipes off and the
        // dictionary on, the rows are categories, my account, last orders, favorites,
        // establishments, dictionary, cancel order, so row 5 maps to POSITION_DICTIONARY.
        addMenuEntry(Drawers.POSITION_CATEGORIES, text_menu_categories);
        if (behaviour.isPromosActive()) {
            addMenuEntry(Drawers.POSITION_PROMOTIONS, text_menu_promotions);
        }
        addMenuEntry(Drawers.POSITION_MY_ACCOUNT, text_menu_my_account);
        addMenuEntry(Drawers.POSITION_LAST_ORDERS, text_menu_last_orders);
        addMenuEntry(Drawers.POSITION_MY_FAVORITES, text_menu_favorites);
        addMenuEntry(Drawers.POSITION_ESTABLISHMENTS, text_menu_establishments);
        if (behaviour.isDictionaryActive()) {
            addMenuEntry(Drawers.POSITION_DICTIONARY, text_menu_dictionary);
        }
        if (behaviour.isRecipesActive()) {
            addMenuEntry(Drawers.POSITION_RECIPES, text_menu_recipes);
        }
        addMenuEntry(Drawers.POSITION_CANCEL_ORDER, text_menu_cancel_order);

        // The adapter shows menuTitles as it stands here; only this method fills the list, once
        // per init.
        lv_menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuTitles));
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dl_menu.closeDrawers();
                // Converts the tapped row into its Drawers position through the parallel list
                // before asking Drawers for a fragment.
                openEntry(menuPositions.get(position), new FragmentAccountHost_(), false);
            }
        });
    }

    private void addMenuEntry(int position, int textId) {
        menuPositions.add(position);
        // Text ids are integer resources that appearance turns into the displayed text.
        menuTitles.add(appearance.getTextById(textId));
    }

    /**
     * Drawers gives no fragment for the entry already open (unless alreadyOpened) nor for cancel
     * order, which restarts the loading screen itself.
     */
    private void openEntry(int position, FragmentAccountHost fragmentAccountHost, boolean alreadyOpened) {
        Fragment fragment = drawers.getFragmentByPosition(fragmentAccountHost, position, alreadyOpened);
        if (fragment != null) {
            replaceFragment(fragment);
            // indexOf finds the entry's row to reuse its menu title. Each position passed here
            // (categories, my account or a tapped row) is one setUpMenu always adds, so the index
            // is never -1.
            setTitle(menuTitles.get(menuPositions.indexOf(position)));
            // While expanded, fl_content is GONE, so the panel is collapsed to let the newly
            // opened content show.
            if (isPanelExpanded()) {
                EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
            }
        }
    }

    private void openPreselection() {
        PreselectionOrderAppActivity_.intent(this).start();
        // Finishing keeps back from returning to a screen whose preselection is no longer valid.
        finish();
    }

    @Override
    public void goToMyAccount(FragmentAccountHost fragmentAccountHost) {
        // alreadyOpened is true, so Drawers returns the account fragment even when My account is
        // the entry already open.
        openEntry(Drawers.POSITION_MY_ACCOUNT, fragmentAccountHost, true);
    }

    /**
     * The preselection belonged to the customer: it is cleared, keeping the cart, and chosen again.
     */
    @Override
    public void updateDependenciesAfterLogout() {
        currentCustomer.clearPreselectionOrder(true);
        openPreselection();
    }

    public boolean isPanelExpanded() {
        return panelState == ShoppingCartActions.EXPAND;
    }

    @Subscribe
    public void onEvent(ShoppingCartActions shoppingCartActions) {
        // Only the three panel states are applied. The HAS_BEEN_SHOW and HAS_BEEN_HIDDEN events
        // that setPanelState posts also reach this method and are ignored here, which keeps them
        // from looping.
        if (shoppingCartActions == ShoppingCartActions.COLLAPSE
                || shoppingCartActions == ShoppingCartActions.EXPAND
                || shoppingCartActions == ShoppingCartActions.HIDE) {
            setPanelState(shoppingCartActions);
        }
    }

    /**
     * Collapsed: the panel's header at the bottom. Expanded: the panel in place of the content.
     * Hidden: gone. Expanding posts HAS_BEEN_SHOW and leaving the expanded state HAS_BEEN_HIDDEN.
     */
    private void setPanelState(ShoppingCartActions state) {
        // Read before panelState changes, so the transition can be compared with the old state
        // below.
        boolean wasExpanded = isPanelExpanded();
        panelState = state;
        fl_content.setVisibility(state == ShoppingCartActions.EXPAND ? View.GONE : View.VISIBLE);
        fl_shopping_cart.setVisibility(state == ShoppingCartActions.HIDE ? View.GONE : View.VISIBLE);
        // Expanded fills the parent; every other state returns to the layout height saved in init.
        fl_shopping_cart.getLayoutParams().height = state == ShoppingCartActions.EXPAND
                ? ViewGroup.LayoutParams.MATCH_PARENT : panelCollapsedHeight;
        // Changing the LayoutParams field in place does not lay the view out again by itself.
        fl_shopping_cart.requestLayout();
        // Only edges of the expanded state post. COLLAPSE to EXPAND posts HAS_BEEN_SHOW, EXPAND to
        // HIDE or COLLAPSE posts HAS_BEEN_HIDDEN, and COLLAPSE to HIDE posts nothing.
        if (!wasExpanded && state == ShoppingCartActions.EXPAND) {
            EventBus.getDefault().post(ShoppingCartActions.HAS_BEEN_SHOW);
        } else if (wasExpanded && state != ShoppingCartActions.EXPAND) {
            EventBus.getDefault().post(ShoppingCartActions.HAS_BEEN_HIDDEN);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded cart; only a non-expanded panel lets back reach the
        // activity and fragment stack.
        if (isPanelExpanded()) {
            EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item's title comes from appearance like the menu texts, and its icon is the platform
        // call icon.
        menu.add(appearance.getTextById(text_call_establishment))
                .setIcon(android.R.drawable.ic_menu_call)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Returning true makes the menu appear.
        return true;
    }

    /**
     * The only item is the call to the chosen establishment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item triggers the call, and true marks it handled.
        shoppingCart.launchCallPhoneToEstablishment(this);
        return true;
    }
}
