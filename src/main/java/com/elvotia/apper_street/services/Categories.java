/*
 * Serves the catalogue's categories from GlobalCache: the top-level list, and a search by id
 * through that list and every level of subcategories.
 */
package com.elvotia.apper_street.services;

import android.support.annotation.Nullable;

import com.elvotia.apper_street.models.Category;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The catalogue's categories: the top ones, and any one by id among them and their subcategories.
 */
@EBean
public class Categories {

    @Bean
    protected GlobalCache cache;

    public List<Category> getAll() {
        return cache.getCategories();
    }

    /**
     * True only when there is exactly one top-level category.
     */
    public boolean hasOne() {
        return getAll().size() == 1;
    }

    /**
     * Throws on an empty list, so callers need at least one category.
     */
    public Category getFirst() {
        return getAll().get(0);
    }

    @Nullable
    public Category getById(int categoryId) {
        return findById(getAll(), categoryId);
    }

    private Category findById(List<Category> categories, int categoryId) {
        for (Category category : categories) {
            // Depth-first: a category is checked, then all its subcategories, before the next
            // sibling. Example: if the first top category holds a child with id 7 and the second
            // top category has id 7, the child is returned.
            Category found = category.getId() == categoryId ? category : findById(category.getSubcategories(), categoryId);
            if (found != null) return found;
        }
        return null;
    }
}
