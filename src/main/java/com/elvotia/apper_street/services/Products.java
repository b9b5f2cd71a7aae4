package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.models.Product;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The catalogue's products, and the category whose products are on screen. One shared instance,
 * so the category chosen in one screen is the one the next screen shows.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Products {

    @Bean
    protected GlobalCache cache;

    private Category currentCategory;

    public void setCurrentCategory(Category category) {
        currentCategory = category;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public List<Product> getCurrentProducts() {
        return currentCategory.getProducts();
    }

    /**
     * Every product of every category and subcategory, once each (products are equal by id).
     */
    public List<Product> getAll() {
        Set<Product> all = new LinkedHashSet<>();
        addProducts(cache.getCategories(), all);
        return new ArrayList<>(all);
    }

    private void addProducts(List<Category> categories, Set<Product> all) {
        for (Category category : categories) {
            all.addAll(category.getProducts());
            addProducts(category.getSubcategories(), all);
        }
    }
}
