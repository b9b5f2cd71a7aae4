/*
 * Adds validators to form fields. Each validator's error text comes from Appearance, looked up by
 * the id held in an integer resource. The class is a singleton wired with the current customer, so
 * address names can be checked against the customer's saved ones.
 */
package com.elvotia.apper_street.utilities.ui;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Validators for form fields, with the shop's texts as their error messages.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Validations {

    /**
     * Filled from the integer resource of the same name. The value is an id for
     * Appearance.getTextById, not the text itself.
     */
    @IntegerRes
    protected int text_non_repeat_validation;
    @IntegerRes
    protected int text_max_characters_validation;

    @Bean
    protected CurrentCustomer currentCustomer;
    @Bean
    protected Appearance appearance;

    /**
     * The name must differ from the customer's other addresses; the edited address (if any) keeps its own.
     */
    public void addValidatorUniqueAddress(BindFormEditText editText, final Address current) {
        // The message is looked up once, when the validator is added, not on each check.
        editText.addValidator(new BindFormEditText.Validator(appearance.getTextById(text_non_repeat_validation)) {
            @Override
            public boolean isValid(String text) {
                // The entered text is trimmed before both checks. When an address is being edited,
                // keeping its own name passes even though the customer already has that name. With
                // current null, the text passes only if no saved address has it, so " Home " fails
                // when "Home" is saved.
                return (current != null && text.trim().equals(current.getAddressName())) || !currentCustomer.exitsNameAddress(text.trim());
            }
        });
    }

    public void addValidatorMaxLength(BindFormEditText editText, final int max) {
        editText.addValidator(new BindFormEditText.Validator(appearance.getTextById(text_max_characters_validation)) {
            @Override
            public boolean isValid(String text) {
                // The raw length counts surrounding spaces. With max 3, "abc" passes and "abcd"
                // fails.
                return text.length() <= max;
            }
        });
    }
}
