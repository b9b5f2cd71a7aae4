package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.DictionaryLetter;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The shop's dictionary, as the last data load brought it.
 */
@EBean
public class Dictionary {

    @Bean
    protected GlobalCache cache;

    public List<DictionaryLetter> getAll() {
        return cache.getDictionary();
    }
}
