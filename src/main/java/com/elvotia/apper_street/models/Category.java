package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue category. It holds either subcategories or products; the lists default to empty.
 */
public class Category {

    private int id;
    private String name;
    private String imageURL;
    private List<Category> subcategories = new ArrayList<>();
    private List<Product> products = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public List<Category> getSubcategories() {
        return subcategories;
    }

    public List<Product> getProducts() {
        return products;
    }
}
