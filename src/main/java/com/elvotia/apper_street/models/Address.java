/*
 * Holds one customer address: its text fields, an optional linked Establishment and a flag for
 * local saves. Most text getters turn null into an empty string, so the completeness check can
 * call isEmpty without null checks. Day and hour lookups are passed straight to the linked
 * Establishment. The id and the local-save flag together decide whether the address counts as
 * already created.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class Address implements Serializable {

    private int id;
    private String address;
    private String addressName;
    private String phone;
    private String zipCode;
    private String zoneZipCode;
    private String country;
    private Establishment associatedEstablishment;
    /**
     * Set only through its setter; it lets isAlreadyCreated report true while id is still 0.
     */
    private boolean cachedStateAsSaveBeforeSendingServer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName == null ? "" : addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipCode() {
        return zipCode == null ? "" : zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Round-trips through Gson JSON, so the result and its linked Establishment are new objects
     * that later edits to this one do not reach.
     */
    public Address getDeepCopy() {
        return new Gson().fromJson(new Gson().toJson(this), Address.class);
    }

    public List<String> getAvailableDays() {
        return associatedEstablishment.getAvailableDays();
    }

    public List<String> getAvailableHoursByDay(String day, boolean isForTakeAway) {
        return associatedEstablishment.getAvailableHoursByDay(day, isForTakeAway);
    }

    public boolean isAvailableDelivery() {
        return getAssociatedEstablishment() != null;
    }

    public Establishment getAssociatedEstablishment() {
        return associatedEstablishment;
    }

    /**
     * Either condition is enough: an id other than 0, or the flag. For example, id 0 with the flag
     * set still counts as created.
     */
    public boolean isAlreadyCreated() {
        return getId() != 0 || cachedStateAsSaveBeforeSendingServer;
    }

    public int getIdAssociatedEstablishment() {
        return getAssociatedEstablishment() != null ? getAssociatedEstablishment().getId() : 0;
    }

    public void setAssociatedEstablishment(Establishment associatedEstablishment) {
        this.associatedEstablishment = associatedEstablishment;
    }

    public void setCachedStateAsSaveBeforeSendingServer(boolean cachedStateAsSaveBeforeSendingServer) {
        this.cachedStateAsSaveBeforeSendingServer = cachedStateAsSaveBeforeSendingServer;
    }

    /**
     * Those getters map null to "", so a null field fails here just like an empty one. zoneZipCode
     * is not part of this check.
     */
    public boolean hasCustomerCompletedMandatoryFields() {
        return !getAddress().isEmpty() &&
                !getAddressName().isEmpty() &&
                !getPhone().isEmpty() &&
                !getZipCode().isEmpty() &&
                !getCountry().isEmpty();
    }

    /**
     * Unlike the other text getters, this one passes null through unchanged.
     */
    public String getZoneZipCode() {
        return zoneZipCode;
    }

    public void setZoneZipCode(String zoneZipCode) {
        this.zoneZipCode = zoneZipCode;
    }

}
