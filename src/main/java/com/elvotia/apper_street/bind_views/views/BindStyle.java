package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable_;
import com.elvotia.apper_street.utilities.ui.Fonts_;

/**
 * Applies the attributes of R.styleable.BindView that all bind views share: the background shape
 * (indices 7-12, coloured by CustomGradientDrawable) and, on text views, the typeface, the text
 * colour id and the text id.
 */
public final class BindStyle {

    private BindStyle() {
    }

    /**
     * Returns the view's BindView attributes for its own reading; the caller recycles them.
     */
    public static TypedArray obtain(View view, AttributeSet attrs) {
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindView);
        Appearance appearance = Appearance_.getInstance_(context);

        // A colour id the shop does not know leaves the drawable's own colours.
        if (hasShape(a) && isKnownColor(appearance, a, R.styleable.BindView_shapeColorId)
                && isKnownColor(appearance, a, R.styleable.BindView_shapeStrokeColorId)) {
            if (!(view.getBackground() instanceof StateListDrawable)) shape(view);
            CustomGradientDrawable_.getInstance_(context).bindColor(view, a);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Keeps the layout's textStyle on the shop's typeface.
            Typeface style = textView.getTypeface();
            textView.setTypeface(Fonts_.getInstance_(context).getFontByArrayStyle(a.getString(R.styleable.BindView_bindFont)), style == null ? Typeface.NORMAL : style.getStyle());
            if (a.hasValue(R.styleable.BindView_textColorId))
                textView.setTextColor(color(context, a.getInt(R.styleable.BindView_textColorId, 0), textView.getCurrentTextColor()));
            String text = a.hasValue(R.styleable.BindView_textId) ? appearance.getTextById(a.getInt(R.styleable.BindView_textId, 0)) : null;
            if (text != null) {
                if (view instanceof EditText) textView.setHint(text);
                else textView.setText(text);
            }
        }
        return a;
    }

    /**
     * The colour of an appearance colour id, or the fallback when the shop has none for it.
     */
    public static int color(Context context, int colorId, int fallback) {
        Integer color = Appearance_.getInstance_(context).getColorById(colorId);
        return color == null ? fallback : color;
    }

    /**
     * The "border" layer of the view's background, which becomes R.drawable.bind_shape when it
     * has none.
     */
    public static GradientDrawable shape(View view) {
        Drawable background = view.getBackground();
        if (!(background instanceof LayerDrawable) || ((LayerDrawable) background).findDrawableByLayerId(R.id.border) == null)
            view.setBackgroundResource(R.drawable.bind_shape);
        return (GradientDrawable) ((LayerDrawable) view.getBackground()).findDrawableByLayerId(R.id.border).mutate();
    }

    private static boolean hasShape(TypedArray a) {
        for (int i = R.styleable.BindView_shapeColor; i <= R.styleable.BindView_shapeStrokeDash; i++)
            if (a.hasValue(i)) return true;
        return false;
    }

    private static boolean isKnownColor(Appearance appearance, TypedArray a, int index) {
        return !a.hasValue(index) || appearance.getColorById(a.getInt(index, 0)) != null;
    }
}
