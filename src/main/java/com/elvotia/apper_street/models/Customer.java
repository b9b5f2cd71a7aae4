/*
 * Keeps a customer's profile, saved addresses, favorites, orders, notifications, allergens and
 * loyalty values, plus the current delivery address or takeaway establishment choice. Address
 * edits go through addNewAddress, removeAddress and updateAddress, which match entries by address
 * name and also move the current delivery selection. The birth date is kept as a day/month/year
 * string and is parsed back to a Date each time a formatted date or one of its parts is asked for.
 */
package com.elvotia.apper_street.models;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Customer {

    private int id;
    private String name, lastName, email, password;
    private String phone;
    private List<Address> addresses;
    private List<Creation> creations;
    /**
     * Written by setBirthdate and parsed by getBirthdate; null means no birth date has been set.
     */
    private String birthdateFormatted;
    private boolean isMale;
    /**
     * Can be null: clearCurrentSelectedAddress sets it to null, and so does removeAddress when it
     * takes out the last address.
     */
    private Address currentSelectedAddressForDelivery;
    private Establishment currentSelectedEstablishmentForTakeaway;
    private List<Order> lastOrders;
    private List<Integer> idsFavorites;
    private boolean wasLastTypeSelectedTakeaway;
    private boolean isConnectedWithFB;
    private boolean isConnectedWithTwitter;
    private List<Notification> notifications;
    /**
     * Replaced as a whole by updateAllergens; unlike addresses, it has no lazy empty default.
     */
    private List<AllergenCustomer> allergens;
    private boolean isFreeMeatActive;

    /**
     * These values are only read in this class; getLoyaltyRule and getLoyaltyPrice return the last
     * two, which start at 0.
     */
    private int loyalty_points;
    private int loyalty_euros_per_point = 0;
    private double loyalty_discount = 0;

    public int getId() {
        return id;
    }

    public List<Order> getLastOrders() {
        return lastOrders;
    }

    public List<Creation> getCreations() {
        return creations;
    }

    public void setCreations(List<Creation> creations) {
        this.creations = creations;
    }

    /**
     * Creates an empty list on first use and stores it, so additions made by callers persist in
     * this customer.
     */
    public List<Integer> getIdsFavorites() {
        if (idsFavorites == null) {
            idsFavorites = new ArrayList<>();
        }
        return idsFavorites;
    }

    public void setIdsFavorites(List<Integer> idsFavorites) {
        this.idsFavorites = idsFavorites;
    }

    /**
     * Uses the same lazy creation as getIdsFavorites; addNewAddress and removeAddress go through
     * here, so they work even when no list was loaded.
     */
    public List<Address> getAddresses() {
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    /**
     * Also makes the new address the current delivery selection.
     */
    public void addNewAddress(Address newAddress) {
        currentSelectedAddressForDelivery = newAddress;
        getAddresses().add(newAddress);
    }

    /**
     * Matches by address name, not id, and removes only the first match. Breaking right after
     * remove keeps the loop from touching the list again. The first remaining address, if any, then
     * becomes the delivery selection.
     */
    public void removeAddress(Address addressRemovedAddress) {
        int index = 0;
        for (Address address : getAddresses()) {
            if (address.getAddressName().equals(addressRemovedAddress.getAddressName())) {
                getAddresses().remove(index);
                break;
            }
            index++;
        }
        currentSelectedAddressForDelivery = getAddresses().isEmpty() ? null : getAddresses().get(0);
    }

    /**
     * Like removeAddress, this matches by address name and uses the first match. The new object
     * replaces that entry at the same position and becomes the delivery selection.
     */
    public void updateAddress(Address address) {
        int index = 0;
        for (Address ad : addresses) {
            if (ad.getAddressName().equals(address.getAddressName())) {
                break;
            }
            index++;
        }
        currentSelectedAddressForDelivery = address;
        addresses.set(index, address);
    }

    public void updateAllergens(List<AllergenCustomer> allergens) {
        this.allergens = allergens;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Nullable
    public Address getCurrentSelectedAddressForDelivery() {
        return currentSelectedAddressForDelivery;
    }

    public void setCurrentSelectedAddressForDelivery(Address currentSelectedAddressForDelivery) {
        this.currentSelectedAddressForDelivery = currentSelectedAddressForDelivery;
    }

    public void clearCurrentSelectedAddress() {
        currentSelectedAddressForDelivery = null;
    }

    /**
     * Stores day/month/year without zero padding; for example, (1990, 3, 7) becomes "7/3/1990".
     * The month is taken as 1-based, which matches what getBirthMonth returns.
     */
    public void setBirthdate(int birthYear, int birthMonth, int birthDay) {
        birthdateFormatted = birthDay + "/" + birthMonth + "/" + birthYear;
    }

    public boolean isFreeMeatActive() {
        return isFreeMeatActive;
    }

    public void setIsFreeMeatActive(boolean isFreeMeatActive) {
        this.isFreeMeatActive = isFreeMeatActive;
    }

    /**
     * An unset birth date yields an empty string. Otherwise the stored string is parsed and
     * reformatted in the device's medium date style.
     */
    public String getBirthdateFormatted(Context context) {
        if (birthdateFormatted == null) {
            return "";
        }
        return DateFormat.getMediumDateFormat(context).format(getBirthdate());
    }

    /**
     * SimpleDateFormat accepts the unpadded "7/3/1990" despite the dd/MM pattern, because number
     * fields separated by slashes may have fewer digits. A ParseException is rethrown as an
     * unchecked exception carrying only its message.
     */
    @Nullable
    private Date getBirthdate() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return format.parse(birthdateFormatted);
        } catch (ParseException exception) {
            throw new RuntimeException(exception.getMessage());
        }
    }

    public int getBirthYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBirthdate());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so March parses to 2 and the +1 returns 3, the same number
     * setBirthdate received.
     */
    public int getBirthMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBirthdate());
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getBirthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBirthdate());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Nullable
    public Establishment getCurrentSelectedEstablishmentForTakeaway() {
        return currentSelectedEstablishmentForTakeaway;
    }

    public void setCurrentSelectedEstablishmentForTakeaway(Establishment currentSelectedEstablishmentForTakeaway) {
        this.currentSelectedEstablishmentForTakeaway = currentSelectedEstablishmentForTakeaway;
    }

    /**
     * Records whether takeaway rather than delivery was the last order type picked;
     * wasLastTypeSelectedTakeaway reads it back.
     */
    public void typeSelectedTakeaway(boolean selected) {
        wasLastTypeSelectedTakeaway = selected;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public boolean wasLastTypeSelectedTakeaway() {
        return wasLastTypeSelectedTakeaway;
    }

    public boolean isConnectedWithFB() {
        return isConnectedWithFB;
    }

    public boolean isConnectedWithTwitter() {
        return isConnectedWithTwitter;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }

    public List<AllergenCustomer> getAllergens() {
        return allergens;
    }

    public int getLoyaltyPoints() {
        return loyalty_points;
    }

    public int getLoyaltyRule() {
        return loyalty_euros_per_point;
    }

    public double getLoyaltyPrice() {
        return loyalty_discount;
    }

}
