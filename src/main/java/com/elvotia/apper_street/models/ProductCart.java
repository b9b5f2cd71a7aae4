/*
 * Holds one cart line: a product, how many units of it, and the values chosen in its sections,
 * stored as SelectedValueSection entries keyed by section id and value id. setProduct seeds
 * defaults for exclusive sections, addSelectedValueToSection and
 * removeAllSelectedValuesForOneSection edit the choices, and the wrapper methods turn them into
 * display rows. getPriceAllUnits prices the line for Order's total. The Value objects belong to
 * the Product, and pricing writes their cached priceExtraCalculated, so every line holding the
 * same Product sees those writes.
 */
package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductCart {

    private Product product;
    private int units = 1;
    /**
     * Each entry is one chosen value with its quantity, and a section can have several entries. A
     * preselected value can stay with quantity 0 to record that it was taken out.
     */
    private List<SelectedValueSection> selectedValueSections = new ArrayList<>();

    public Product getProduct() {
        return product;
    }

    public List<Product.Section> getSections() {
        return product.getSections();
    }

    /**
     * Keeps the given list itself, with no default picks, for a line whose choices are already
     * known.
     */
    public void setProductWithSelectedValuesSection(Product product, List<SelectedValueSection> selectedValueSections) {
        this.product = product;
        this.selectedValueSections = selectedValueSections;
    }

    /**
     * For each exclusive section, drops any earlier pick and selects the value at the default
     * index with quantity 1; other sections keep their entries. A default index outside the values
     * list throws.
     */
    public void setProduct(Product product) {
        this.product = product;
        for (Product.Section section : product.getSections()) {
            if (section.getValueInputType() == Product.ValueInputType.exclusive) {
                removeAllSelectedValuesForOneSection(section.getId());
                Product.Section.Value value = section.getValues().get(section.getDefaultIndexSelection());
                addSelectedValueToSection(section.getId(), value, 1);
            }
        }
    }

    public List<SelectedValueSection> getSelectedValueSections() {
        return selectedValueSections;
    }

    public int howMuchUnitsAdded() {
        return units;
    }

    /**
     * Merges another line's unit count into this one, e.g. 2 here plus 3 there gives 5; the other
     * line's choices are not compared.
     */
    public void plusUnitsProductCart(ProductCart aProductCart) {
        units = units + aProductCart.howMuchUnitsAdded();
    }

    public void incrementQuantityByOne() {
        units++;
    }

    public void reduceQuantityByOne() {
        units--;
    }

    /**
     * One row per value, marked selected when an entry exists for it. The price shown is the
     * value's cached extra, which reading may fill in.
     */
    public List<WrapperValueOption> getWrapperValueOptions(Product.Section section) {
        List<Product.Section.Value> values = section.getValues();
        List<WrapperValueOption> wrapperValueOptions = new ArrayList<>(values.size());
        for (Product.Section.Value value : values) {
            SelectedValueSection selectedValueSection = isSelectedValueAlreadyAdded(section.getId(), value);
            wrapperValueOptions.add(new WrapperValueOption(value.getName(), value.getUrlImage(), selectedValueSection != null, value.getPriceExtraCalculated()));
        }
        return wrapperValueOptions;
    }

    /**
     * A preselected value not yet selected shows its preselected units and is added to the
     * selections here, so this call changes cart state.
     */
    public List<WrapperValueOption> getWrapperNumericValueOptions(Product.Section section) {
        List<Product.Section.Value> values = section.getValues();
        List<WrapperValueOption> wrapperValueOptions = new ArrayList<>(values.size());
        for (Product.Section.Value value : values) {
            SelectedValueSection selectedValueSection = isSelectedValueAlreadyAdded(section.getId(), value);
            int quantity = selectedValueSection != null ? selectedValueSection.getQuantity() : 0;
            if (value.isPreselected() && selectedValueSection == null) {
                quantity = value.getUnits_preselected();
                addSelectedValueToSection(section.getId(), value, quantity);
            }
            wrapperValueOptions.add(new WrapperValueOption(value.getName(), value.getUrlImage(), quantity, value.getPriceExtraCalculated()));
        }
        return wrapperValueOptions;
    }

    /**
     * The first entry for the section decides the index; with none, the default index is used. A
     * stored value no longer in the section throws.
     */
    public int getCurrentIndexSelectionExclusiveSection(Product.Section section) {
        int index = -1;
        for (SelectedValueSection selectedValueSection : selectedValueSections) {
            if (selectedValueSection.getIdSection() == section.getId()) {
                Product.Section.Value value = selectedValueSection.getValue();
                index = section.getIndexValueInSection(value);
                break;
            }
        }

        if (index == -1) {
            index = section.getDefaultIndexSelection();
        }

        return index;
    }

    public void removeAllSelectedValuesForOneSection(int idSection) {
        // Removing through the iterator avoids ConcurrentModificationException while scanning the
        // list.
        Iterator<SelectedValueSection> iterator = selectedValueSections.iterator();
        while (iterator.hasNext()) {
            SelectedValueSection selectedValueSection = iterator.next();
            if (selectedValueSection.getIdSection() == idSection) {
                iterator.remove();
            }
        }
    }

    /**
     * Updates the entry for this section and value, or appends one. Quantity 0 drops a normal
     * value but keeps a preselected one, so getWrapperNumericValueOptions, which re-adds
     * preselected values only when no entry exists, does not bring it back.
     */
    public void addSelectedValueToSection(int idSection, Product.Section.Value value, int quantity) {
        SelectedValueSection selectedValueSection = isSelectedValueAlreadyAdded(idSection, value);
        if (selectedValueSection == null) {
            selectedValueSection = new SelectedValueSection();
            selectedValueSection.setIdSection(idSection);
            selectedValueSections.add(selectedValueSection);
        }
        selectedValueSection.setQuantity(quantity);
        selectedValueSection.setValue(value);
        if (quantity == 0 && !value.isPreselected()) selectedValueSections.remove(selectedValueSection);
    }

    /**
     * Compares value ids rather than objects, so entries still match values of a product copy with
     * the same ids.
     */
    private SelectedValueSection isSelectedValueAlreadyAdded(int idSection, Product.Section.Value value) {
        for (SelectedValueSection selectedValueSection : selectedValueSections) {
            if (selectedValueSection.getIdSection() == idSection && value.getId() == selectedValueSection.getValue().getId()) {
                return selectedValueSection;
            }
        }
        return null;
    }

    /**
     * Sets every cached extra to 0, the marker that makes the next getPriceExtraCalculated read
     * recompute it.
     */
    public void resetPriceExtraCalculated() {
        for (Product.Section section : product.getSections()) {
            for (Product.Section.Value value : section.getValues()) {
                value.setPriceExtraCalculated(0);
            }
        }
    }

    /**
     * Recomputes each value's cached extra against the given choice; values without a Price list
     * end at 0 and fall back on the next read.
     */
    public void resetPriceExtraCalculated(int sectionId, Product.Section.Value value) {
        for (Product.Section section : product.getSections()) {
            for (Product.Section.Value valueAux : section.getValues()) {
                valueAux.resetPriceExtraCalculated(sectionId, value);
            }
        }
    }

    /**
     * Base price plus extras, times units. Preselected values charge only the units above their
     * preselected count. For example, base 8 with a 1.50 extra preselected at 1 and picked at 3
     * gives 8 + 1.50 × 2 = 11; with 2 units the total is 22. Extras follow the multiplier of
     * this line's choices, not the one shared by the product on screen.
     */
    public double getPriceAllUnits() {
        double shared = Product.multiplier();
        Product.updateMultiplierValue(multiplier());
        double totalPrice = product.getPrice();
        for (SelectedValueSection selectedValueSection : selectedValueSections) {
            Product.Section.Value value = selectedValueSection.getValue();
            int quantity = selectedValueSection.getQuantity();
            if (value.isPreselected()) {
                if (quantity > value.getUnits_preselected()) {
                    totalPrice += (getPriceExtra(value) * (quantity - value.getUnits_preselected()));
                }
            } else {
                totalPrice += (getPriceExtra(value) * quantity);
            }
        }
        // Product.Section.Value.getPriceExtra reads the shared multiplier, so without this restore
        // the last line priced would leave its own multiplier for later readers.
        Product.updateMultiplierValue(shared);
        return units * totalPrice;
    }

    /**
     * The multiplier of the chosen value that applies one, else 1.
     */
    private double multiplier() {
        for (SelectedValueSection selectedValueSection : selectedValueSections) {
            Product.Section.Value value = selectedValueSection.getValue();
            if (value.getMultiplier() != null && value.getApplyMultiplier()) return value.getMultiplier();
        }
        return 1;
    }

    /**
     * A flat extra wins. Otherwise the value's Price list is checked against each selected entry
     * in order, and the first positive price is used, skipping the -1 no-match result. For a Price
     * entry of 0.80 keyed to section 3, item 12, having item 12 chosen in section 3 gives 0.80.
     * The price found is cached so display rows show what was charged.
     */
    private double getPriceExtra(Product.Section.Value value) {
        double priceExtra = 0;
        if (value == null) {
            priceExtra = 0;
        } else if (value.getPriceExtra() != 0) {
            priceExtra = value.getPriceExtra();
            value.setPriceExtraCalculated(priceExtra);
        } else if (value.getValues() != null && !value.getValues().isEmpty()) { // price depends on the other selected values
            for (SelectedValueSection valueSection : selectedValueSections) {
                double itemPriceExtra = value.getPriceExtra(valueSection.getIdSection(), valueSection.getValue().getId());
                if (itemPriceExtra > 0) {
                    priceExtra = itemPriceExtra;
                    value.setPriceExtraCalculated(priceExtra);
                    break;
                }
            }
        } else {
            priceExtra = 0;
        }
        return priceExtra;
    }

    /**
     * A preselected value appears only when its quantity differs from its preselected count. A
     * normal value always appears, with xN when above 1. Quantity 0 is prefixed with textWithout.
     * With textWithout No, Onion preselected at 1 but set to 0, and Cheese at 2, this gives No
     * Onion, Cheese x2. Dropping the last two characters removes the trailing comma and space.
     */
    public String getSelectedValueSectionsCommaSeparated(String textWithout) {
        String values = "";
        for (SelectedValueSection selectedValueSection : selectedValueSections) {
            Product.Section.Value value = selectedValueSection.getValue();
            if (value != null) {
                int quantity = selectedValueSection.getQuantity();
                if (value.isPreselected() && quantity != value.getUnits_preselected()) {
                    String unit = quantity > 0 ? " x" + quantity : "";
                    String without = quantity == 0 ? textWithout + " " : "";
                    values += without + value.getName() + unit + ", ";
                } else if (!value.isPreselected()) {
                    String unit = quantity > 1 ? " x" + quantity : "";
                    String without = quantity == 0 ? textWithout + " " : "";
                    values += without + value.getName() + unit + ", ";
                }
            }
        }

        if (values.length() > 0) {
            values = values.substring(0, values.length() - 2);
        }

        return values;
    }

    /**
     * Returns the first section whose required total is not met exactly, or null when all are met;
     * required 2 with 1 or with 3 selected both return that section. Going through
     * getWrapperNumericValueOptions counts preselected units.
     */
    public Product.Section getSectionWithRequiredUnitsWithoutSelect() {
        for (Product.Section section : product.getSections()) {
            int totalUnitsSelected = 0;
            int requiredQuantity = section.getRequiredQuantity();
            List<WrapperValueOption> wrapperNumericSections = getWrapperNumericValueOptions(section);
            for (WrapperValueOption wrapperNumericSection : wrapperNumericSections) {
                totalUnitsSelected += wrapperNumericSection.getQuantity();
            }
            if (requiredQuantity != 0 && totalUnitsSelected != requiredQuantity) {
                return section;
            }
        }
        return null;
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its cart line.
     */
    public class SelectedValueSection {

        private int quantity;
        private int idSection;
        private Product.Section.Value value;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getIdSection() {
            return idSection;
        }

        public void setIdSection(int idSection) {
            this.idSection = idSection;
        }

        public Product.Section.Value getValue() {
            return value;
        }

        public void setValue(Product.Section.Value value) {
            this.value = value;
        }
    }
}
