package com.elvotia.apper_street.utilities.ui;

/**
 * What the user did that other screens follow through EventBus.
 */
public enum UserActions {
    LOGOUT
}
