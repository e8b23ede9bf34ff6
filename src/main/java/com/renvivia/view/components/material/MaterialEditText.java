package com.renvivia.view.components.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.renvivia.view.components.material.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText with a floating label above the text (the floating label text, else the hint, shown
 * once there is text), a helper text and a character counter below it, and validators.
 */
public class MaterialEditText extends AppCompatEditText {

    private final List<METValidator> validators = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of the label line above and of the helper line below the text.
     */
    private int lineHeight;
    private CharSequence floatingLabelText;
    private CharSequence helperText;
    private int minCharacters;
    private int maxCharacters;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        lineHeight = (int) (paint.getFontSpacing() + 0.5f);
        setPadding(getPaddingLeft(), getPaddingTop() + lineHeight, getPaddingRight(), getPaddingBottom() + lineHeight);
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        this.floatingLabelText = floatingLabelText;
        invalidate();
    }

    public void setHelperText(CharSequence helperText) {
        this.helperText = helperText;
        invalidate();
    }

    /**
     * 0 means no lower limit.
     */
    public void setMinCharacters(int minCharacters) {
        this.minCharacters = minCharacters;
        invalidate();
    }

    /**
     * 0 means no upper limit.
     */
    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
        invalidate();
    }

    public void addValidator(METValidator validator) {
        validators.add(validator);
    }

    /**
     * Runs the validators in order; the first that fails shows its message as the error. True when
     * all pass, the character count is within its limits and no error is shown.
     */
    public boolean isValidated() {
        CharSequence text = getText();
        for (METValidator validator : validators) {
            if (!validator.isValid(text, text.length() == 0)) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return isCharactersCountValid() && getError() == null;
    }

    private boolean isCharactersCountValid() {
        int count = length();
        return count >= minCharacters && (maxCharacters <= 0 || count <= maxCharacters);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text scrolls the canvas, so the extra lines are placed relative to the scroll.
        float left = getScrollX() + getPaddingLeft();
        float right = getScrollX() + getWidth() - getPaddingRight();
        float top = getScrollY() + getPaddingTop() - lineHeight - paint.ascent();
        float bottom = getScrollY() + getHeight() - getPaddingBottom() - paint.ascent();
        CharSequence label = floatingLabelText != null ? floatingLabelText : getHint();
        paint.setTextAlign(Paint.Align.LEFT);
        if (label != null && length() > 0) {
            paint.setColor(getCurrentHintTextColor());
            canvas.drawText(label.toString(), left, top, paint);
        }
        if (helperText != null) {
            paint.setColor(getCurrentHintTextColor());
            canvas.drawText(helperText.toString(), left, bottom, paint);
        }
        if (minCharacters > 0 || maxCharacters > 0) {
            String counter = length() + " / " + (maxCharacters > 0 ? (minCharacters > 0 ? minCharacters + "-" : "") + maxCharacters : minCharacters + "+");
            paint.setColor(isCharactersCountValid() ? getCurrentHintTextColor() : Color.RED);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(counter, right, bottom, paint);
        }
    }
}
