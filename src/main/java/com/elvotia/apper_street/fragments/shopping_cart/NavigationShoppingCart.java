package com.elvotia.apper_street.fragments.shopping_cart;

/**
 * Moves between the promotions step and the send-order step of the cart's last page.
 */
public interface NavigationShoppingCart {

    void back();

    void goToPromos();

    void goToSendOrder();
}
