package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Banner;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The shop's banners: the ones shown at start and all of them, which the promotions screen lists.
 */
@EBean
public class Banners {

    @Bean
    protected GlobalCache cache;

    public boolean any() {
        return cache.getBanners() != null && !cache.getBanners().isEmpty();
    }

    public List<Banner> getAll() {
        return cache.getBanners();
    }

    public List<Banner> getAllPromotions() {
        return cache.getBannersAll();
    }
}
