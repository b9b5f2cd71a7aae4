package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Appearance_;

import java.util.ArrayList;
import java.util.List;

/**
 * A form field. testValidity runs the validators in their order and shows the message of the first
 * one that fails. The attributes emptyAllowed="false" and testType="email" add the required and
 * email validators. While the field has text, its hint floats above it as a small label.
 */
public class BindFormEditText extends EditText {

    private static final int TEST_TYPE_EMAIL = 1;

    private final List<Validator> validators = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean floatingLabel;

    public BindFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = BindStyle.obtain(this, attrs);
        Appearance appearance = Appearance_.getInstance_(context);
        if (!a.getBoolean(R.styleable.BindView_emptyAllowed, true)) {
            addValidator(new Validator(appearance.getTextById(getResources().getInteger(R.integer.text_validation_required))) {
                @Override
                public boolean isValid(String text) {
                    return !text.trim().isEmpty();
                }
            });
        }
        if (a.getInt(R.styleable.BindView_testType, 0) == TEST_TYPE_EMAIL) {
            // An empty field passes: being filled in is the required validator's test.
            addValidator(new Validator(appearance.getTextById(getResources().getInteger(R.integer.text_validation_email))) {
                @Override
                public boolean isValid(String text) {
                    return text.trim().isEmpty() || Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
                }
            });
        }
        a.recycle();
        labelPaint.setTypeface(getTypeface());
        labelPaint.setTextSize(getTextSize() * 0.7f);
        enableFloatingLabel(true);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    public void clearValidators() {
        validators.clear();
    }

    public void clearValidation() {
        setError(null);
    }

    public boolean testValidity() {
        String text = getText().toString();
        for (Validator validator : validators) {
            if (!validator.isValid(text)) {
                setError(validator.errorMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the field with an appearance colour; a colour id the shop does not know makes it
     * transparent.
     */
    public void setBackgroundEditText(int colorId) {
        setBackgroundColor(BindStyle.color(getContext(), colorId, Color.TRANSPARENT));
    }

    /**
     * The label takes its room from the top padding, so it is added or removed with the label.
     */
    public void enableFloatingLabel(boolean enabled) {
        if (enabled != floatingLabel) {
            int labelHeight = (int) labelPaint.getTextSize();
            setPadding(getPaddingLeft(), getPaddingTop() + (enabled ? labelHeight : -labelHeight), getPaddingRight(), getPaddingBottom());
        }
        floatingLabel = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (floatingLabel && getHint() != null && length() > 0) {
            labelPaint.setColor(getCurrentHintTextColor());
            canvas.drawText(getHint().toString(), getScrollX() + getPaddingLeft(), getScrollY() + getPaddingTop() - labelPaint.descent(), labelPaint);
        }
    }

    /**
     * One rule of the field, with the message shown when the text breaks it.
     */
    public static abstract class Validator {
        private final String errorMessage;

        public Validator(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public abstract boolean isValid(String text);
    }
}
