package com.elvotia.apper_street.models;

/**
 * An allergen the customer can mark; a marked one shows its selected icon.
 */
public class AllergenCustomer extends Allergen {

    private String imageURLSelected;
    private boolean selected;

    public String getImageURLSelected() {
        return imageURLSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
