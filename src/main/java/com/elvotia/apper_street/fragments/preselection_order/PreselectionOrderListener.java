package com.elvotia.apper_street.fragments.preselection_order;

/**
 * What the preselection steps ask of their host: showing or hiding the next steps, the keyboard,
 * the scroll and the start-order button.
 */
public interface PreselectionOrderListener {

    void showWhereView(String zipCodeSelected, String countrySelected, String zoneZipCode, boolean propagateChanges);

    void hideWhereView();

    void showWhenView();

    void hideWhenView();

    void hideKeyboard();

    void performScrollDown();

    void canStartOrder(boolean enable);
}
