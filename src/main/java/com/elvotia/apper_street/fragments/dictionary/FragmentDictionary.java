/*
 * Builds the dictionary screen in code. The layout comes from the current template, and initViews
 * appends views to ll_dictionary in the order that Dictionary.getAll returns letters and their
 * entries.
 */
package com.elvotia.apper_street.fragments.dictionary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.DictionaryLetter;
import com.elvotia.apper_street.services.Dictionary;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The shop's dictionary: each letter, followed by its words with their definitions.
 */
@EFragment
public class FragmentDictionary extends FragmentBase {

    @ViewById protected LinearLayout ll_dictionary;

    @Bean protected Dictionary dictionary;

    @IntegerRes protected int text_ga_screen_dictionary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The template's layout must contain a LinearLayout with id ll_dictionary, because that is
        // what the lookup searches for.
        return appearance.getTemplate().fragmentDictionary();
    }

    @AfterViews protected void initViews() {
        Template template = appearance.getTemplate();
        // Views are only appended. For two letters with three entries and one entry, ll_dictionary
        // gets six children: letter, three rows, letter, one row. An empty dictionary adds
        // nothing.
        for (DictionaryLetter letter : dictionary.getAll()) {
            // The template's letter item must be a TextView or this cast throws. It must also have
            // no parent, because addView rejects a view that already has one.
            TextView tv_letter = (TextView) template.dictionaryLetterItem();
            tv_letter.setText(letter.getLetter());
            ll_dictionary.addView(tv_letter);
            for (DictionaryLetter.Entry entry : letter.getEntries()) {
                // Each row must contain tv_word and tv_definition, or the setText calls below fail
                // on a null view.
                View row = template.dictionaryEntryItem();
                ((TextView) row.findViewById(R.id.tv_word)).setText(entry.getWord());
                ((TextView) row.findViewById(R.id.tv_definition)).setText(entry.getDefinition());
                ll_dictionary.addView(row);
            }
        }
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // The integer resource serves as an id into Appearance's texts. The result may be null, as
        // the annotation allows.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_dictionary);
    }
}
