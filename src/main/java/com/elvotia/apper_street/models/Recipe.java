/*
 * Read-only recipe: name, time, calories, ingredients and preparation are plain strings, and
 * images holds image urls.
 */
package com.elvotia.apper_street.models;

import java.util.List;

/**
 * A recipe of the shop, with texts and image urls.
 */
public class Recipe {

    private String name;
    /**
     * Time and calories are kept as text, so any unit travels with the value.
     */
    private String time;
    private String calories;
    private String ingredients;
    private String preparation;
    /**
     * No default list is set, so this is null when the data has no images.
     */
    private List<String> images;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getCalories() {
        return calories;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getPreparation() {
        return preparation;
    }

    public List<String> getImages() {
        return images;
    }
}
