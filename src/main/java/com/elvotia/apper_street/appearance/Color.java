package com.elvotia.apper_street.appearance;

/**
 * A colour of the shop's palette: an id and its colour as "#RRGGBB", with a darker variant.
 */
public class Color {

    private int id;
    private String color;
    private String darkColor;

    public int getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public String getDarkColor() {
        return darkColor;
    }
}
