/*
 * Plain holder for the choices made across the new preselection steps: order type, establishment,
 * address, now or later, and day and hour. The setters only store values. Two pieces of state
 * record whether the type and the timing were ever chosen, so callers can tell an unset choice
 * from a false one.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;

import org.androidannotations.annotations.EBean;

/**
 * What the new preselection steps have chosen so far. Singleton scope, so the host and every
 * step share one builder.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NewPreselectionOrderBuilder {

    private boolean takeaway;
    /**
     * Set by setTakeaway and never cleared in this class, so once a type is picked it stays
     * selected even when takeaway is false.
     */
    private boolean typeSelected;
    private Establishment establishment;
    private Address address;
    /**
     * Null until now or later is chosen.
     */
    private Boolean forNow;
    private String day;
    private String hour;

    public boolean isTakeaway() {
        return takeaway;
    }

    public void setTakeaway(boolean takeaway) {
        this.takeaway = takeaway;
        typeSelected = true;
    }

    public boolean isTypeSelected() {
        return typeSelected;
    }

    public Establishment getEstablishment() {
        return establishment;
    }

    public void setEstablishment(Establishment establishment) {
        this.establishment = establishment;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isForNow() {
        // An unset forNow reads as false, so callers must check isWhenSelected first to tell unset
        // apart from later.
        return forNow != null && forNow;
    }

    public void setForNow(boolean forNow) {
        this.forNow = forNow;
    }

    public boolean isWhenSelected() {
        return forNow != null;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
