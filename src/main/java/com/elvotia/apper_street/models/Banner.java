package com.elvotia.apper_street.models;

import android.text.TextUtils;

/**
 * A promotional banner: an image with an optional title, description and day name.
 */
public class Banner {

    private String title;
    private String description;
    private String imageUrl;
    private String dayName;

    /**
     * True when the title or the description has text.
     */
    public boolean hasTexts() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(description);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDayName() {
        return dayName;
    }
}
