package com.elvotia.apper_street.models;

/**
 * A titled message: from the shop, or a line of the order recap.
 */
public class Notification {

    private String title;
    private String message;

    public Notification() {
    }

    public Notification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
