/*
 * Recolors the fill and stroke of the layer with id border inside a view's background. That
 * background must be a LayerDrawable or a StateListDrawable whose first child is one; other
 * backgrounds are left alone. The three bindColor forms differ only in where values come from: a
 * fixed 1dp stroke, a caller-given width, or styled attributes, where a color may be an Appearance
 * color id or a literal color. The border layer is mutated before each change, as the Drawable
 * contract requires before altering state shared with drawables loaded from the same resource.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;

@EBean
public class CustomGradientDrawable {
    @Bean
    protected Appearance appearance;

    /**
     * Pixel offset of the 1dp dimension; it is the stroke width for the first bindColor and the
     * default for styled widths.
     */
    @DimensionPixelOffsetRes(R.dimen._1dp)
    int width;

    public void bindColor(View view, int strokecolor, int backgroundColor) {
        if (view.getBackground() != null && (view.getBackground() instanceof StateListDrawable || view.getBackground() instanceof LayerDrawable)) {
            LayerDrawable layerDrawable = getLayerDrawable(view);

            setStroke(strokecolor, width, 0, layerDrawable);
            setColorBackground(backgroundColor, layerDrawable);
        }

    }

    public void bindColor(View view, int strokecolor, int stroke_width, int backgroundColor) {
        if (view.getBackground() != null && (view.getBackground() instanceof StateListDrawable || view.getBackground() instanceof LayerDrawable)) {
            LayerDrawable layerDrawable = getLayerDrawable(view);

            setStroke(strokecolor, stroke_width, 0, layerDrawable);
            setColorBackground(backgroundColor, layerDrawable);
        }

    }

    public void bindColor(View view, TypedArray arrayStyle) {
        if (view.getBackground() != null && (view.getBackground() instanceof StateListDrawable || view.getBackground() instanceof LayerDrawable)) {
            LayerDrawable layerDrawable = getLayerDrawable(view);

            // A result of 0 means no color was given, so the fill is left unchanged; a literal
            // fully transparent color is also 0 and is skipped too.
            int backgroundColor = getColor(arrayStyle, R.styleable.BindView_shapeColorId, R.styleable.BindView_shapeColor);
            if (backgroundColor != 0)
                setColorBackground(backgroundColor, layerDrawable);


            int stokecolor = getColor(arrayStyle, R.styleable.BindView_shapeStrokeColorId, R.styleable.BindView_shapeStrokeColor);
            // With no stroke color the width becomes 0, so setStroke below still runs with color 0
            // and width 0 instead of leaving the old stroke in place.
            int stroke_width = stokecolor != 0 ? getStrokeWidth(arrayStyle) : 0;
            // Dash length in pixels, 0 when absent, which makes setStroke draw a solid stroke.
            int dash_width = getStrokeDash(arrayStyle);
            setStroke(stokecolor, stroke_width, dash_width, layerDrawable);
        }
    }

    private LayerDrawable getLayerDrawable(View view) {
        return view.getBackground() instanceof StateListDrawable ? getLayerDrawableFromStateListDrawable(view) : (LayerDrawable) view.getBackground();
    }

    private LayerDrawable getLayerDrawableFromStateListDrawable(View view) {
        StateListDrawable states = (StateListDrawable) view.getBackground();
        DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) states.getConstantState();
        Drawable[] drawableItems = dcs.getChildren();
        // Only the first state's drawable is recolored; a first child that is not a LayerDrawable
        // throws ClassCastException.
        return (LayerDrawable) drawableItems[0];
    }

    private int getColor(TypedArray arrayStyle, int color_type, int color) {
        // The id attribute is read as an int with -1 meaning absent; any other value is looked up
        // through Appearance, e.g. 2 gives appearance.getColorById(2).
        int color_type_int = arrayStyle.getInt(color_type, -1);

        int defaultColor;

        if (color_type_int != -1) //Appearance color
            defaultColor = appearance.getColorById(color_type_int);
        else //Color itself
        {
            ColorStateList colorStateList = arrayStyle.getColorStateList(color);
            // For a literal color the state list's default color is used, or 0 when the attribute
            // is missing.
            defaultColor = colorStateList != null ? colorStateList.getDefaultColor() : 0;
        }

        return defaultColor;
    }

    private int getStrokeWidth(TypedArray arrayStyle) {
        // Falls back to the 1dp width when the attribute is absent.
        return arrayStyle.getDimensionPixelSize(R.styleable.BindView_shapeStrokeWidth, width);
    }

    private int getStrokeDash(TypedArray arrayStyle) {
        return arrayStyle.getDimensionPixelSize(R.styleable.BindView_shapeStrokeDash, 0);
    }

    private void setColorBackground(int backgroundColor, LayerDrawable layerDrawable) {
        Drawable border = layerDrawable.findDrawableByLayerId(R.id.border);
        // A missing border layer makes this a no-op; a border layer that is not a GradientDrawable
        // throws ClassCastException.
        GradientDrawable gd = border != null ? (GradientDrawable) border.mutate() : null;
        if (gd != null)
            gd.setColor(backgroundColor);
    }

    public void setStroke(int strokecolor, int stroke_width, int dash_width, LayerDrawable layerDrawable) {
        Drawable border = layerDrawable.findDrawableByLayerId(R.id.border);
        GradientDrawable gd = border != null ? (GradientDrawable) border.mutate() : null;
        if (gd != null) {
            // The dash value serves as both dash length and gap, e.g. 4 gives 4px dashes with 4px
            // gaps.
            if (dash_width == 0)
                gd.setStroke(stroke_width, strokecolor);
            else
                gd.setStroke(stroke_width, strokecolor, dash_width, dash_width);
        }
    }
}
