package com.elvotia.apper_street.models;

/**
 * An allergen with its name and icon, as the shop's JSON sends it.
 */
public class Allergen {

    private String name;
    private String imageURL;

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }
}
