package com.elvotia.apper_street.models;

/**
 * An allergen listed under a section and an ingredient. An entry with an empty name is the header
 * of its section.
 */
public class AllergenCategorized extends Allergen {

    private String section;
    private String ingredient;

    public String getSection() {
        return section;
    }

    public String getIngredient() {
        return ingredient;
    }
}
