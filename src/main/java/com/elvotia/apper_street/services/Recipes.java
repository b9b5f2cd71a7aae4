package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Recipe;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The shop's recipes, as the last data load brought them.
 */
@EBean
public class Recipes {

    @Bean
    protected GlobalCache cache;

    public List<Recipe> getAll() {
        return cache.getRecipes();
    }
}
