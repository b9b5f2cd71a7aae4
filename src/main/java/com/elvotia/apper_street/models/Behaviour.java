/*
 * Read-only set of feature switches that turn app sections, filters and image display on or off.
 * Gson binds the fields by their own names, except where @SerializedName gives another key. There
 * are no setters, so values come from deserialization and otherwise stay false.
 */
package com.elvotia.apper_street.models;

import com.google.gson.annotations.SerializedName;

public class Behaviour {

    /**
     * Gson reads this flag from the JSON key buyProductStep, not from the field name.
     */
    @SerializedName("buyProductStep")
    private boolean showAlertSectionsUncompleted;
    private boolean onlyTakeaway;
    private boolean showDayPromotion;
    private boolean promosActive;
    private boolean dictionaryActive;
    private boolean recipesActive;
    private boolean allergensActive;
    private boolean legalInfoActive;
    private boolean inAppBillingActive;
    private boolean categoryImagesActive;
    private boolean newPreselection;
    private boolean showImagesPromotions;
    private boolean showImagesCategories;
    private boolean showImagesLastOrders;
    private boolean showImagesProducts;
    private boolean showVegansFilter;

    public boolean isRecipesActive() {
        return recipesActive;
    }

    public boolean isDictionaryActive() {
        return dictionaryActive;
    }

    /**
     * Reports legalInfoActive; there is no separate terms-of-use flag.
     */
    public boolean isTermsOfUseActive() {
        return legalInfoActive;
    }

    public boolean isPromosActive() {
        return promosActive;
    }

    /**
     * Promos need the switch on, plus either at least one promotion or a discount to show. For
     * example, with the switch on, 0 promotions and showDiscount false the result is false, while
     * 1 promotion gives true.
     */
    public boolean shouldBePromosActive(int totalPromotions, boolean showDiscount) {
        return promosActive && (totalPromotions > 0 || showDiscount);
    }

    public boolean isInAppBillingActive() {
        return inAppBillingActive;
    }

    public boolean isCategoryImagesActive() {
        return categoryImagesActive;
    }

    public boolean isShowDayPromotion() {
        return showDayPromotion;
    }

    public boolean isAllergensActive() {
        return allergensActive;
    }

    public boolean isOnlyTakeaway() {
        return onlyTakeaway;
    }

    public boolean isNewPreselection() {
        return newPreselection;
    }

    public boolean isShowImagesPromotions() {
        return showImagesPromotions;
    }

    public boolean isShowImagesCategories() {
        return showImagesCategories;
    }

    public boolean isShowImagesProducts() {
        return showImagesProducts;
    }

    public boolean isShowImagesLastOrders() {
        return showImagesLastOrders;
    }

    public boolean isShowAlertSectionsUncompleted() {
        return showAlertSectionsUncompleted;
    }

    public boolean isShowVegansFilter() {
        return showVegansFilter;
    }
}
