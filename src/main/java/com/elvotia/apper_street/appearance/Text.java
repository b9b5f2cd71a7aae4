package com.elvotia.apper_street.appearance;

/**
 * A text of the shop, found by its id.
 */
public class Text {

    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
