/*
 * Answers questions about the establishments held in GlobalCache: which countries and zones serve
 * a zip code, which establishments deliver to or offer takeaway near the user, and an
 * establishment's delivery time for an address. The delivery and takeaway lookups ask System for
 * the user's position and order the establishments with Comparators against it. They then filter
 * the list, store the result in an instance list and pass at most LIMIT entries to a Callback. The
 * delivery lookup also keeps the zip code, zone and country of its last request, so a repeat
 * request with a non-empty stored result is answered without asking for the position again.
 */
package com.elvotia.apper_street.services;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.utilities.Comparators;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class Establishments {

    /**
     * Receives the result of a lookup once the user's position is known; the list it gets is a
     * subList view of an instance list, so the next lookup's clear of that list changes it and
     * invalidates it.
     */
    public interface Callback<T> {
        void onComplete(T item);
    }

    /**
     * Cap on how many establishments a lookup hands to its callback, applied through maxIndex.
     */
    private static final int LIMIT = 5;

    @Bean
    protected GlobalCache cache;
    @Bean
    protected com.elvotia.apper_street.utilities.System system;
    @Bean
    protected Comparators comparators;

    /**
     * Key of the last delivery request; together with the zone and country fields it decides
     * whether the next delivery lookup can reuse cachedEstablishmentsDelivery.
     */
    private String cachedZipCodeForDelivery = "";
    private String cachedZoneZipCodeForDelivery = "";

    private String cachedCountryNameForDelivery = "";
    private List<Establishment> cachedEstablishmentsDelivery = new ArrayList<>();

    private String cachedZipCodeForTakeaway = "";

    private String cachedCountryNameForTakeaway = "";
    private List<Establishment> cachedEstablishmentsTakeaway = new ArrayList<>();

    public List<Establishment> getAll() {
        return this.cache.getEstablishments();
    }

    /**
     * Matches on id alone, so a different instance carrying the same id counts as present.
     */
    public boolean exitsEstablishment(Establishment establishmentForCheck) {
        for (Establishment establishment : getAll()) {
            if (establishment.getId() == establishmentForCheck.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The LinkedHashSet keeps each country once, in first-seen order, and the break stops scanning
     * an establishment after its first matching zip code; e.g. three establishments serving one
     * zip code across two countries yield two entries.
     */
    public List<String> getCountriesForZipCodeIfSupported(String zipCode) {
        Set<String> countries = new LinkedHashSet<>();
        for (Establishment establishment : getAll()) {
            for (String supportedZipCodeName : establishment.getSupportedZipCodesNames()) {
                if (supportedZipCodeName.equals(zipCode)) {
                    countries.add(establishment.getCountry());
                    break;
                }
            }
        }

        return new ArrayList<>(countries);
    }

    /**
     * Zones are appended per establishment in cache order with no de-duplication, so two
     * establishments in one country sharing a zone name list it twice.
     */
    public List<String> getZonesForZipCodeAndCountryIfSupported(String zipCode, String country) {
        List<String> zones = new ArrayList<>();
        for (Establishment establishment : getAll()) {
            if (establishment.getCountry().equals(country)) {
                zones.addAll(establishment.getZonesNamesByZipCode(zipCode));
            }
        }
        return zones;
    }

    public void getEstablishmentsDeliveryForZipCodeZoneAndCountry(final String zipCode, final String zoneZipCode, final String country, final Callback<List<Establishment>> callback) {
        // Reuse path, taken only when all three keys equal the previous request and that request
        // found at least one establishment; an empty result is therefore recomputed on every call.
        if (this.cachedZipCodeForDelivery != null
                    && this.cachedZipCodeForDelivery.equals(zipCode)
                    && this.cachedZoneZipCodeForDelivery.equals(zoneZipCode)
                    && this.cachedCountryNameForDelivery.equals(country)
                    && this.cachedEstablishmentsDelivery.size() > 0) {
            callback.onComplete(this.cachedEstablishmentsDelivery.subList(0, maxIndex(this.cachedEstablishmentsDelivery)));
            return;
        }

        // The keys are stored before the position is requested, while the list itself is only
        // refilled in the callback below.
        this.cachedZipCodeForDelivery = zipCode;
        this.cachedZoneZipCodeForDelivery = zoneZipCode;
        this.cachedCountryNameForDelivery = country;

        this.system.getCurrentLatLngUser(new Action1<LatLng>() {
            @Override
            public void call(LatLng latLng) {
                cachedEstablishmentsDelivery.clear();
                List<Establishment> establishments = comparators.sortSitesByUserLatLngAndSetCurrentDistance(getAll(), latLng);
                for (Establishment establishment : establishments) {
                    for (Establishment.SupportedZipCode supportedZipCode : establishment.getSupportedZipCodes()) {
                        // An establishment qualifies through any supported zip code equal to
                        // zipCode, provided it is in the requested country and has delivery
                        // active; these comparisons are case-sensitive, unlike those in
                        // getDeliveryZoneTime.
                        boolean correctCountry = supportedZipCode.getZipCode().equals(zipCode) && establishment.getCountry().equals(country) ;
                        if (correctCountry && establishment.isDeliveryActive()) {
                            for (Establishment.SupportedZipCode.Zone zone : supportedZipCode.getZones()) {
                                // an empty zone name or an empty requested zone matches any zone
                                if (TextUtils.isEmpty(zone.getName()) || TextUtils.isEmpty(zoneZipCode) || zone.getName().equals(zoneZipCode)) {
                                    // An establishment is added once, however many zones match.
                                    if (!cachedEstablishmentsDelivery.contains(establishment)) cachedEstablishmentsDelivery.add(establishment);
                                }
                            }
                        }
                    }
                }
                // Hands over the first matches, up to LIMIT of them, in the order the comparator
                // returned.
                callback.onComplete(cachedEstablishmentsDelivery.subList(0, maxIndex(cachedEstablishmentsDelivery)));
            }
        });
    }

    /**
     * Checks only the zip code and the delivery flag, not country or zone, so it can be true where
     * the delivery lookup for a given country finds nothing.
     */
    public boolean hasThisZipCodeEstablishmentsForDelivery (String zip_code) {
        for (Establishment establishment : getAll()) {
            for (String supportedZipCode : establishment.getSupportedZipCodesNames()) {
                if (supportedZipCode.equals(zip_code) && establishment.isDeliveryActive()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser(final String zipCode, final String country, final Callback<List<Establishment>> callback) {
        this.cachedZipCodeForTakeaway = zipCode;
        this.cachedCountryNameForTakeaway = country;
        // Unlike the delivery lookup there is no reuse path: every call asks for the position and
        // rebuilds the list.
        this.system.getCurrentLatLngUser(new Action1<LatLng>() {
            @Override public void call(LatLng latLng) {
                cachedEstablishmentsTakeaway.clear();
                List<Establishment> establishments = comparators.sortSitesByUserLatLngAndSetCurrentDistance(getAll(), latLng);
                for (Establishment establishment : establishments) {
                    // Only the takeaway flag filters here; zipCode and country do not narrow the
                    // result.
                    if (establishment.isTakeAwayActive()) cachedEstablishmentsTakeaway.add(establishment);
    }
                callback.onComplete(cachedEstablishmentsTakeaway.subList(0, maxIndex(cachedEstablishmentsTakeaway)));
            }
        });
    }

    /**
     * Gives min(size, LIMIT) as the exclusive end for subList: a list of 8 gives 5, a list of 3
     * gives 3 and an empty list gives 0.
     */
    private int maxIndex(List<Establishment> listEstablishments) {
        return LIMIT >= listEstablishments.size() ? listEstablishments.size() : LIMIT; // should show maximum five stores by default
    }

    /**
     * Returns one name per establishment, in cache order.
     */
    public List<String> getAllAsStringArray() {
        List<Establishment> establishments = getAll();
        List<String> sites = new ArrayList<>(establishments.size());
        for (Establishment establishment : establishments) {
            sites.add(establishment.getName());
    }
        return sites;
    }

    /**
     * Matches the address zip code, then its zone, both ignoring case, and returns the delivery
     * time of the first zone found; the result is null when either argument is null or nothing
     * matches, e.g. zip code 1000 with zone b finds a zone named B listed under 1000.
     */
    public String getDeliveryZoneTime(Establishment establishment, Address address) {
        String deliveryZoneTime = null;
        if (establishment != null && address != null) {
            final String address_zipCode = address.getZipCode();
            final String zone_zipCode    = address.getZoneZipCode();
            for (Establishment.SupportedZipCode supportedZipCode : establishment.getSupportedZipCodes()) {
                if (supportedZipCode.getZipCode().equalsIgnoreCase(address_zipCode)){
                    for (Establishment.SupportedZipCode.Zone zone : supportedZipCode.getZones()) {
                        if (zone.getName().equalsIgnoreCase(zone_zipCode)){
                            return zone.getDeliveryZoneTime();
                        }
                    }
                }
            }
        }
    return deliveryZoneTime;
    }
}
