package com.elvotia.apper_street.models;

import java.util.List;

/**
 * A promotion the server found for the order. A gift promotion lists products, and the customer
 * chooses one of them. type_id, when set, is the id of the category that helps reach it.
 */
public class Promotion {

    private int id;
    private String name;
    private String urlImage;
    private String message;
    private String type_id;
    private List<Product> productsToChoose;
    private Product productChosen;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getMessage() {
        return message;
    }

    public String getType_id() {
        return type_id;
    }

    public boolean hasProductsToChoose() {
        return productsToChoose != null && !productsToChoose.isEmpty();
    }

    public List<Product> getProductsToChoose() {
        return productsToChoose;
    }

    public Product getProductChosen() {
        return productChosen;
    }

    public void setProductChosen(Product productChosen) {
        this.productChosen = productChosen;
    }
}
