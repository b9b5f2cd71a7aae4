/*
 * Exposes the order extras and payment methods held in GlobalCache. It turns them into string
 * lists for display and maps a chosen entry back to its position in those lists, comparing names
 * or option values rather than identity.
 */
package com.elvotia.apper_street.services;

import com.elvotia.apper_street.models.Order;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ExtrasInfo {

    @Bean
    protected GlobalCache cache;

    // Order Extras Info
    public List<Order.ExtraInfo> getAll() {
        return this.cache.getExtrasInfoOrder();
    }

    // Payment Extras Info
    public List<Order.ExtraInfo> getPaymentMethods() {
        return this.cache.getPaymentMethods();
    }

    public List<String> getPaymentMethodsAsString() {
        return getExtrasInfoAsString(this.cache.getPaymentMethods());
    }

    public int getPositionForPaymentMethod(Order.ExtraInfo selectedPaymentMethod) {
        return getPositionInExtrasInfoForExtraInfo(this.cache.getPaymentMethods(), selectedPaymentMethod);
    }

    public List<String> getOptionsForPaymentMethodAsString(Order.ExtraInfo paymentMethod) {
        return getOptionsForExtraInfoAsString(paymentMethod);
    }

    /**
     * Returns the index of the first option whose value equals the given one; a null option or no
     * match gives 0, the same as a match at the first entry, e.g. values A, B, C with B give 1 and
     * with D give 0.
     */
    public int getPositionForOptionPaymentMethod(Order.ExtraInfo.Option option, List<Order.ExtraInfo.Option> options) {
        int position = 0;
        if (option != null) {
        for (Order.ExtraInfo.Option  _option: options) {
            if (_option.getValue().equals(option.getValue())) {
                return position;
            }
            position++;
        }
        }
        return 0;
    }

    private List<String> getExtrasInfoAsString(List<Order.ExtraInfo> extrasInfo) {
        List<String> extrasInfoAsString = new ArrayList<>();
        if (extrasInfo != null) {
        for (Order.ExtraInfo extraInfo : extrasInfo) {
            extrasInfoAsString.add(extraInfo.getName());
        }
        }
    return extrasInfoAsString;
}

    /**
     * Same rule as the option lookup but matching by name; the list must be non-null whenever the
     * selected entry is.
     */
    private int getPositionInExtrasInfoForExtraInfo(List<Order.ExtraInfo> extrasInfo, Order.ExtraInfo _extraInfo) {
        int position = 0;
        if (_extraInfo != null) {
        for (Order.ExtraInfo extraInfo : extrasInfo) {
            if (extraInfo.getName().equals(_extraInfo.getName())) {
                return position;
            }
            position++;
        }
        }
        return 0;
    }

    /**
     * extraInfo must be non-null because its options are read first; null options give an empty
     * list rather than null.
     */
    public List<String> getOptionsForExtraInfoAsString(Order.ExtraInfo extraInfo) {
        List<Order.ExtraInfo.Option> options =  extraInfo.getOptions();
        List<String> optionsAsString = new ArrayList<>();
        if (options != null) {
        for (Order.ExtraInfo.Option option: options) {
            optionsAsString.add(option.getValue());
        }
        }
            return optionsAsString;
    }
}
