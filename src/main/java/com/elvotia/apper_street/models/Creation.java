package com.elvotia.apper_street.models;

/**
 * A custom product line the customer saved under a name of their own.
 */
public class Creation {

    private String name;
    private ProductCart productCart;

    public Creation() {
    }

    public Creation(String name, ProductCart productCart) {
        this.name = name;
        this.productCart = productCart;
    }

    public String getName() {
        return name;
    }

    public ProductCart getProductCart() {
        return productCart;
    }
}
