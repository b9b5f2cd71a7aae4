/*
 * Holds what one option view shows: a name, an image url, an extra price, and either a selected
 * flag or a quantity.
 */
package com.elvotia.apper_street.models;

/**
 * What an option view shows for one section value: selected for exclusive and inclusive
 * sections, a quantity for numeric ones.
 */
public class WrapperValueOption {

    private String name;
    private String urlImage;
    private boolean selected;
    private int quantity;
    private double priceExtra;

    /**
     * Used for exclusive and inclusive sections; quantity stays 0.
     */
    public WrapperValueOption(String name, String urlImage, boolean selected, double priceExtra) {
        this.name = name;
        this.urlImage = urlImage;
        this.selected = selected;
        this.priceExtra = priceExtra;
    }

    /**
     * Used for numeric sections; selected stays false. A boolean or an int third argument picks
     * the constructor.
     */
    public WrapperValueOption(String name, String urlImage, int quantity, double priceExtra) {
        this.name = name;
        this.urlImage = urlImage;
        this.quantity = quantity;
        this.priceExtra = priceExtra;
    }

    public String getName() {
        return name;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPriceExtra() {
        return priceExtra;
    }
}
