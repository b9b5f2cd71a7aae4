/*
 * Application-wide font cache. The first lookup loads three Typefaces from assets under fonts/,
 * named by the current Appearance template and keyed by the normal, bold and pro font resource
 * strings; any other name returns the normal font.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;

@EBean(scope = EBean.Scope.Singleton)
public class Fonts {

    private final static int MAX_ALLOWED = 3;

    @Bean
    protected Appearance appearance;

    private HashMap<String, Typeface> fonts;

    @StringRes(R.string.normal_font)
    String normal_font;

    @StringRes(R.string.bold_font)
    String bold_font;

    @StringRes(R.string.pro_font)
    String pro_font;

    private void lazyInit() {
        this.fonts = new HashMap<>(MAX_ALLOWED);
        Template template = appearance.getTemplate();

        // Uses the static application context, so this must not run before ApperApp.onCreate.
        AssetManager mngr = ApperApp.getContext().getAssets();
        fonts.put(normal_font, Typeface.createFromAsset(mngr, "fonts/" + template.fontNormalFullName()));
        fonts.put(bold_font, Typeface.createFromAsset(mngr, "fonts/"+ template.fontBoldFullName()));
        fonts.put(pro_font, Typeface.createFromAsset(mngr, "fonts/"+ template.fontProFullName()));
    }

    /**
     * The map is built only once, so a later template change is not picked up; if two resource
     * names are equal, the later put wins.
     */
    public Typeface getFontByArrayStyle(String nameFont) {
        if (fonts == null)
            lazyInit();

        return fonts.get(nameFont) == null ? fonts.get(normal_font) : fonts.get(nameFont);

    }

}
