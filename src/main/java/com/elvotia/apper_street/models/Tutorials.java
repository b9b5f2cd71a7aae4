package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of the app's tutorial; none when the shop sends no tutorial.
 */
public class Tutorials {

    private List<Step> steps = new ArrayList<>();

    public List<Step> getSteps() {
        return steps;
    }

    public static class Step {
        private int step;
        private String title;
        private String text;

        public int getStep() {
            return step;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
