/*
 * Models a catalogue product, its option sections and each section's values, and the price rules
 * for those values. A value's extra price is either flat or looked up from a Price list keyed by
 * another section and value. Either price is multiplied by the static multiplier only when the
 * value's applyMultiplier flag is set. The multiplier is shared by all products, and ProductCart
 * swaps it while pricing a line. Each value also caches priceExtraCalculated, where 0 means not
 * yet computed.
 */
package com.elvotia.apper_street.models;

import android.support.annotation.Nullable;

import java.util.List;

public class Product extends Ephemeral {

    private int id;
    private String name;
    private String description;
    private String units;
    private List<String> imagesURL;
    private double price;
    private List<Integer> combine_with;
    private List<Section> sections;
    private List<Allergen> allergens;
    private boolean isAllergic;
    private boolean isOnlyRestaurant;
    /**
     * Shared by every Product. As a static double it is 0.0 until resetMultiplier or
     * updateMultiplierValue runs, so multiplied extras read 0 before then.
     */
    private static double multiplier;
    private String spicyImageURL;
    private int categoryId;
    private boolean freeMeat;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImagesURL() {
        return imagesURL;
    }

    public double getPrice() {
        return price;
    }

    public static void resetMultiplier() {
        multiplier = 1;
    }

    public static void updateMultiplierValue(double value) {
        multiplier = value;
    }

    public static double multiplier() {
        return multiplier;
    }

    public boolean canBeAddedToCartFromList() {
        return sections.isEmpty();
    }

    public boolean hasAllergens() {
        return true;
    }

    public boolean isFreeMeat() {
        return freeMeat;
    }

    public List<Integer> getProductsIdsRelated() {
        return combine_with;
    }

    public boolean hasProductsRelated() {
        return getProductsIdsRelated() != null && !getProductsIdsRelated().isEmpty();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * The first image counts as the main one; an empty list gives an empty string.
     */
    public String getMainImageURL() {
        return !imagesURL.isEmpty() ? imagesURL.get(0) : "";
    }

    public boolean hasSections() {
        return !sections.isEmpty();
    }

    public int getId() {
        return id;
    }

    public String getUnits() {
        return units;
    }

    public List<Section> getSections() {
        return sections;
    }

    public String getUrlSpicyImage() {
        return spicyImageURL;
    }

    public List<Allergen> getAllergens() {
        return allergens;
    }

    public boolean isOnlyRestaurant() {
        return isOnlyRestaurant;
    }

    /**
     * Equality and hashCode use only the id, so two objects with the same id match in lists and
     * hash sets even when their sections differ.
     */
    @Override
    public boolean equals(Object candidate) {
        if (candidate == this) {
            return true;
        }

        if (!(candidate instanceof Product)) {
            return false;
        }

        return this.id == ((Product) candidate).getId();
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public boolean isAllergic() {
        return isAllergic;
    }

    /**
     * Of these, only exclusive is tested by name: ProductCart.setProduct gives such sections a
     * default pick.
     */
    public enum ValueInputType {
        exclusive, inclusive, numeric
    }

    public class Section {

        private int id;
        private String name;
        private ValueInputType valueInputType;
        private List<Value> values;
        /**
         * Position in values of the value used when the section has no selection.
         */
        private int defaultIndexSelection;
        /**
         * Zero means no required total; otherwise ProductCart expects the selected units in the
         * section to equal it exactly.
         */
        private int requiredQuantity;
        private int maxQuantity;

        public int getId() {
            return id;
        }

        public ValueInputType getValueInputType() {
            return valueInputType;
        }

        public String getName() {
            return name;
        }

        public List<Value> getValues() {
            return values;
        }

        public int getDefaultIndexSelection() {
            return defaultIndexSelection;
        }

        /**
         * Matches by id rather than by object and returns the position: for values with ids 4, 7,
         * 9, a value with id 7 gives 1. A value not in the section throws.
         */
        public int getIndexValueInSection(Value currentValue) {
            int index = 0;
            for (Value value : values) {
                if (value.getId() == currentValue.getId()) {
                    return index;
                } else {
                    index++;
                }
            }

            throw new RuntimeException("Product getIndexValueInSection()");
        }

        public int getRequiredQuantity() {
            return requiredQuantity;
        }

        public int getMaxQuantity() {
            return maxQuantity;
        }

        public void setValues(List<Value> values) {
            this.values = values;
        }

        public class Value {
            private int id;
            private String name;
            private String urlImage;
            private boolean preselected;
            private int units_preselected;
            private double priceExtra;
            private double priceExtraCalculated;
            private List<Price> values;
            private List<Allergen> allergens;
            private boolean applyMultiplier;
            /**
             * Null means the value has no multiplier of its own; ProductCart uses the first
             * selected value with a non-null multiplier and applyMultiplier set.
             */
            private Double multiplier;
            private boolean freeMeat = true;

            public int getId() {
                return id;
            }

            /**
             * Recomputes the cached price for a given choice in another section, using the
             * matching Price entry. The result is 0 when this value has no Price list or when the
             * lookup returns -1.
             */
            public void resetPriceExtraCalculated(int sectionId, Value value) {
                priceExtraCalculated = 0;
                if (value != null && getValues() != null && !getValues().isEmpty()) {
                    double priceExtra = getPriceExtra(sectionId, value.getId());
                    if (priceExtra == -1) priceExtra = 0;
                    priceExtraCalculated = priceExtra;
                }
            }

            public void setPriceExtraCalculated(double priceExtra) {
                priceExtraCalculated = priceExtra;
            }

            /**
             * 0 is the not-computed marker, so a value that really costs 0 is recomputed on every
             * read. The fallback is the flat price, then the first Price entry's raw price without
             * the multiplier: a flat 0 and a first entry of 1.20 give 1.20.
             */
            public double getPriceExtraCalculated() {
                if (priceExtraCalculated == 0) {
                    priceExtraCalculated = getPriceExtra();
                    if (priceExtraCalculated == 0 && getValues() != null && !getValues().isEmpty()) {
                        priceExtraCalculated = getValues().get(0).getPriceExtra();
                    }
                }
                return priceExtraCalculated;
            }

            /**
             * With applyMultiplier set and a shared multiplier of 1.5, a flat 2.00 gives 3.00.
             */
            public double getPriceExtra() {
                return applyMultiplier ? priceExtra * Product.multiplier() : priceExtra;
            }

            public boolean getApplyMultiplier() {
                return applyMultiplier;
            }

            public String getName() {
                return name;
            }

            public String getUrlImage() {
                return urlImage;
            }

            @Nullable
            public Double getMultiplier() {
                return multiplier;
            }

            public List<Allergen> getAllergens() {
                return allergens;
            }

            public boolean isPreselected() {
                return preselected;
            }

            public int getUnits_preselected() {
                return units_preselected;
            }

            public boolean getFreeMeat() {
                return freeMeat;
            }

            /**
             * Returns the first Price entry whose parent section and item both match, multiplied
             * when applyMultiplier is set, or -1 when none matches. Callers treat -1 as no price.
             * Expects a non-null Price list.
             */
            public double getPriceExtra(int sectionId, int valueId) {
                double noPrice = -1;
                for (Price price : getValues()) {
                    if (price.getIdParentSection() == sectionId && price.getIdParentItem() == valueId) {
                        return applyMultiplier ? price.getPriceExtra() * Product.multiplier() : price.getPriceExtra();
                    }
                }
                return noPrice;
            }

            public List<Price> getValues() {
                return values;
            }

            /**
             * One entry of a dependent price: the extra charged when item id_parent_item is chosen
             * in section id_parent_section.
             */
            public class Price {

                private int id_parent_section;
                private double price_extra;
                private int id_parent_item;

                public double getIdParentSection() {
                    return id_parent_section;
                }

                public int getIdParentItem() {
                    return id_parent_item;
                }

                public double getPriceExtra() {
                    return price_extra;
                }
            }
        }
    }
}
