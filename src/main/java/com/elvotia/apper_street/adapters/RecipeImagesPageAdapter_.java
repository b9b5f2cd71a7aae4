/*
 * Creates a new RecipeImagesPageAdapter for a context. Nothing is injected, so setImages must
 * still be called before it is attached.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;

public final class RecipeImagesPageAdapter_
    extends RecipeImagesPageAdapter
{

    private Context context_;

    private RecipeImagesPageAdapter_(Context context) {
        context_ = context;
    }

    public static RecipeImagesPageAdapter_ getInstance_(Context context) {
        return new RecipeImagesPageAdapter_(context);
    }
}
