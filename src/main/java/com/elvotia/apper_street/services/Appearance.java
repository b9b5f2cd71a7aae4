/*
 * Singleton that reads the shop's appearance from GlobalCache: text lookup by id in two lists,
 * colours by id in a normal and a dark form parsed to ARGB ints, price formatting in the shop's
 * currency, and a Template built on first use. Each lookup is a linear scan that returns the first
 * entry with a matching id, or null when none matches.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elvotia.apper_street.appearance.Color;
import com.elvotia.apper_street.appearance.Text;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.models.Behaviour;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The shop's look as the server sends it: texts and colours by id, behaviour, currency, and the
 * template that builds the screens.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Appearance {

    @RootContext
    protected Context context;

    @Bean
    protected GlobalCache cache;

    /**
     * Created on the first getTemplate call and reused afterwards.
     */
    private Template template;

    public Template getTemplate() {
        if (template == null) {
            template = new Template(context);
        }
        return template;
    }

    @Nullable
    public Behaviour getBehaviour() {
        return cache.geBehaviour();
    }

    @Nullable
    public String getTextById(int textId) {
        // Gives null when the cached list is null or has no entry with this id.
        return findText(cache.getText(), textId);
    }

    @Nullable
    public String getTextGoogleAnalyticsById(int textId) {
        return findText(cache.getTextGoogleAnalytics(), textId);
    }

    @Nullable
    public Integer getColorById(int colorId) {
        Color color = findColor(colorId);
        // Null when no colour has this id; a found colour is parsed from its string form.
        return color == null ? null : parseColor(color.getColor());
    }

    @Nullable
    public Integer getDarkColorById(int colorId) {
        Color color = findColor(colorId);
        return color == null ? null : parseColor(color.getDarkColor());
    }

    public String getFormattedPrice(double price) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // getISOCurrency must be a valid ISO 4217 code, or Currency.getInstance throws; digits and
        // symbol follow the device's default locale.
        format.setCurrency(Currency.getInstance(cache.getISOCurrency()));
        return format.format(price);
    }

    /**
     * "21:30" gives "9:30" and "00:15" gives "12:15"; the caller adds am or pm.
     */
    public String convertHourFromPmToAm(String hour) {
        // Expects "HH:mm": without a colon, parts[1] does not exist and the access throws; a
        // non-numeric hour makes parseInt throw.
        String[] parts = hour.split(":");
        // Example: "12:05" gives 12 % 12 = 0, which becomes 12, so the result is "12:05".
        int hour12 = Integer.parseInt(parts[0]) % 12;
        return (hour12 == 0 ? 12 : hour12) + ":" + parts[1];
    }

    private String findText(List<Text> texts, int textId) {
        // A null text list counts as no match.
        if (texts == null) return null;
        for (Text text : texts) {
            if (text.getId() == textId) {
                return text.getText();
            }
        }
        return null;
    }

    private Color findColor(int colorId) {
        // cache.getColors() must not be null here.
        for (Color color : cache.getColors()) {
            if (color.getId() == colorId) {
                return color;
            }
        }
        return null;
    }

    // A colour without a dark variant gives null.
    private Integer parseColor(String color) {
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and some colour names, and throws
        // IllegalArgumentException on any other string.
        return color == null ? null : android.graphics.Color.parseColor(color);
    }
}
