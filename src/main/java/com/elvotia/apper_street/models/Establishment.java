/*
 * Describes an establishment: contact data, takeaway and delivery switches, order days with their
 * hours, opening text, and the zip codes and zones it serves. Days and zones are found by linear
 * search over the loaded lists. The day and zone lookups throw when nothing matches, while zone
 * names fall back to an empty list. Equality and hashing use only id, so instances with the same
 * id count as one in sets and maps. Zone holds the per-zone minimum order and extra-charge rules
 * applied to a cart price.
 */
package com.elvotia.apper_street.models;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Establishment extends Site {

    private int id;
    private String name;
    /**
     * Each Day carries separate delivery and takeaway hour lists; Address forwards its day and
     * hour lookups to this list.
     */
    private List<Day> availableDays;
    double minimumOrderAmount;
    private List<String> imagesUrl;
    /**
     * Each entry is read as a day label, a tab, then hours, which is how the two opening-string
     * methods split it.
     */
    private List<String> openningDays;
    private List<String> holidays;
    private String address;
    private String phone;
    private String zipCode;
    private String city;
    private String note;
    private String country;
    private String email;
    private boolean takeAwayActive;
    private boolean deliveryActive;
    private boolean is24;
    private boolean canOrderNow;
    private String takeAwayTime;
    private List<SupportedZipCode> supportedZipCodes;
    private String zipCodeSetWhenCustomerChoseThisForTakeaway;

    public String getTakeAwayTime() {
        return takeAwayTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the order of availableDays, so the i-th name matches the i-th Day.
     */
    public List<String> getAvailableDays() {
        List<String> availableDaysNames = new ArrayList<>();
        for (Day day : availableDays) {
            availableDaysNames.add(day.getDay());
        }
        return availableDaysNames;
    }

    /**
     * Returns the first Day whose name equals the argument. An unknown name throws a
     * RuntimeException instead of returning null.
     */
    public Day getDayByDayName(String name) {
        for (Day day : availableDays) {
            if (day.getDay().equals(name)) {
                return day;
            }
        }
        throw new RuntimeException("getDayByDayName " + name + " not matches any day");
    }

    /**
     * For the first matching day, the flag picks the takeaway hour list instead of the delivery
     * one. An unknown day throws.
     */
    public List<String> getAvailableHoursByDay(String nameDay, boolean isForTakeAway) {
        for (Day day : availableDays) {
            if (day.getDay().equals(nameDay)) {
                return isForTakeAway ? day.getAvailableHoursTakeaway() : day.getAvailableHours();
            }
        }
        throw new RuntimeException("getAvailableHoursByDay " + nameDay + "not matches any day");
    }

    public double getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public List<String> getImagesUrl() {
        return imagesUrl;
    }

    public String getCity() {
        return city;
    }

    public String getNote() {
        return note;
    }

    public boolean isTakeAwayActive() {
        return takeAwayActive;
    }

    public boolean isDeliveryActive() {
        return deliveryActive;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Keeps the trimmed text before the first tab of each entry and joins the results with " \n".
     * For example, ["Mon\t9-13", "Tue\t9-14"] builds "Mon \nTue \n" and returns "Mon \nTue". An
     * empty list returns "".
     */
    public String getOpenningDaysAsString() {
        String days = "";
        for (String day : openningDays) {
            day = day.replaceFirst("\t", "#").split("#")[0].trim();
            days += day + " \n";
        }
        if (days.length() > 1) {
            days = days.substring(0, days.length() - 2); // remove the trailing " \n"
        }
        return days;
    }

    /**
     * Walks the entries like getOpenningDaysAsString but keeps the text after the first tab, so
     * the same example gives "9-13 \n9-14". Each entry needs a tab, or index 1 does not exist.
     */
    public String getOpenningHoursAsString() {
        String days = "";
        for (String day : openningDays) {
            day = day.replaceFirst("\t", "#").split("#")[1].trim();
            days += day + " \n";
        }
        if (days.length() > 1) {
            days = days.substring(0, days.length() - 2); // remove the trailing " \n"
        }
        return days;
    }

    public List<String> getHolidays() {
        return holidays;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getSupportedZipCodesNames() {
        List<String> zipCodes = new ArrayList<>(supportedZipCodes.size());
        for (SupportedZipCode supportedZipCode : supportedZipCodes) {
            zipCodes.add(supportedZipCode.getZipCode());
        }
        return zipCodes;
    }

    public List<SupportedZipCode> getSupportedZipCodes() {
        // A null list becomes a new empty list, so adding to that result does not change this
        // establishment.
        return supportedZipCodes == null ? new ArrayList<SupportedZipCode>() : supportedZipCodes;
    }

    /**
     * Returns the zone names of the first entry whose code equals zipCode, or an empty list when
     * no entry matches.
     */
    public List<String> getZonesNamesByZipCode(String zipCode) {
        for (SupportedZipCode supportedZipCode : supportedZipCodes) {
            if (supportedZipCode.getZipCode().equals(zipCode)) {
                return supportedZipCode.getZonesNames();
            }
        }
        return new ArrayList<>();
    }

    public String getCountry() {
        return country;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Nullable
    public String getZipCodeSetWhenCustomerChoseThisForTakeaway() {
        return zipCodeSetWhenCustomerChoseThisForTakeaway;
    }

    public void setZipCodeSetWhenCustomerChoseThisForTakeaway(String zipCodeSetWhenCustomerChoseThisForTakeaway) {
        this.zipCodeSetWhenCustomerChoseThisForTakeaway = zipCodeSetWhenCustomerChoseThisForTakeaway;
    }

    /**
     * Returns true for the same object, then for any Establishment with the same id. hashCode
     * returns id, which keeps the two consistent for hashed collections.
     */
    @Override
    public boolean equals(Object candidate) {
        if (candidate == this) {
            return true;
        } else {
            if (!(candidate instanceof Establishment)) {
                return false;
            } else {
                return this.id == ((Establishment) candidate).getId();
            }
        }
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean canOrderNow() {
        return canOrderNow;
    }

    public boolean is24() {
        return is24;
    }

    /**
     * Checks every supported zip code whose code matches, then that code's zones by name, and
     * returns the first hit. No hit throws IllegalStateException. The nested classes' private
     * fields are read directly, which the enclosing class is allowed to do.
     */
    public SupportedZipCode.Zone getZoneForZipCode(String zipCodeName, String zoneName) {
        for (SupportedZipCode supportedZipCode : supportedZipCodes) {
            if (supportedZipCode.getZipCode().equals(zipCodeName)) {
                for (SupportedZipCode.Zone zone : supportedZipCode.zones) {
                    if (zone.name.equals(zoneName)) {
                        return zone;
                    }
                }
            }
        }
        throw new IllegalStateException("Not zone found for zip code " + zipCodeName + " and zone name " + zoneName);
    }

    public class Day {
        private String day;
        private String rawDay;
        private List<String> availableHours;
        private List<String> availableHoursTakeaway;

        public String getDay() {
            return day;
        }

        public String getRawDay() {
            return rawDay;
        }

        public List<String> getAvailableHours() {
            return availableHours;
        }

        public List<String> getAvailableHoursTakeaway() {
            return availableHoursTakeaway;
        }
    }

    public class SupportedZipCode {

        private String zipCode;
        private List<Zone> zones;

        public String getZipCode() {
            return zipCode;
        }

        public List<String> getZonesNames() {
            List<String> zonesNames = new ArrayList<>(zones.size());
            for (Zone zone : zones) {
                zonesNames.add(zone.name);
            }
            return zonesNames;
        }

        public List<Zone> getZones() {
            return zones == null ? new ArrayList<Zone>() : zones;
        }

        public class Zone {
            private int id;
            private String name;
            private double minimumOrder;
            private String deliveryZoneTime;
            private double extraCharge;
            private double minimumOrderToNotApplyExtraCharge;
            private boolean ignoreMinimumOrderToNotApplyExtraCharge;

            public String getDeliveryZoneTime() {
                return deliveryZoneTime;
            }

            public String getName() {
                return name;
            }

            public double getMinimumOrder() {
                return minimumOrder;
            }

            /**
             * Charges only when extraCharge is positive and the cart does not earn the waiver. For
             * example, with extraCharge 2, minimumOrder 10 and a waiver threshold of 25, a cart of
             * 30 pays 0, a cart of 15 pays 2, and a cart of 5 (below the minimum) also pays 2.
             */
            public double getExtraCharge(double shoppingCartPrice) {
                return extraCharge > 0 && !canOrderWithoutExtraCharge(shoppingCartPrice) ? extraCharge : 0;
            }

            public boolean canOrder(double shoppingCartPrice) {
                return shoppingCartPrice >= minimumOrder;
            }

            /**
             * All three must hold: the cart meets minimumOrder, the ignore flag is false, and the
             * cart reaches minimumOrderToNotApplyExtraCharge. With the ignore flag set, any
             * positive charge always applies.
             */
            private boolean canOrderWithoutExtraCharge(double shoppingCartPrice) {
                // En estas condiciones no se le aplica el cargo
                return canOrder(shoppingCartPrice) &&
                        !ignoreMinimumOrderToNotApplyExtraCharge &&
                        shoppingCartPrice >= minimumOrderToNotApplyExtraCharge;
            }
        }
    }
}
