/*
 * Holds one letter of the shop's dictionary and its word entries, each with a definition; nothing
 * shown here sets the values.
 */
package com.elvotia.apper_street.models;

import java.util.List;

/**
 * One letter of the shop's dictionary with its words.
 */
public class DictionaryLetter {

    private String letter;
    /**
     * No default list is set, so this is null when the data has none.
     */
    private List<Entry> entries;

    public String getLetter() {
        return letter;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public static class Entry {
        private String word;
        private String definition;

        public String getWord() {
            return word;
        }

        public String getDefinition() {
            return definition;
        }
    }
}
