/*
 * Phone input built on MaterialEditText. It draws the locale's phone prefix as a bitmap in the
 * left drawable slot and formats typed digits through a MaskedWatcher with the mask "(###) ### ##
 * ##". getResult joins the prefix, minus its first character, with the unmasked digits, and
 * returns an empty string for an empty field.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renvivia.R;
import com.renvivia.utils.AndroidUtils;
import com.renvivia.utils.BitmapUtils;
import com.renvivia.utils.SiteHelper;
import com.renvivia.view.components.material.MaterialEditText;

public class PhoneEditText extends MaterialEditText {

    private MaskedWatcher maskedWatcher;

    public PhoneEditText(Context context) {
        // Delegates to the two-argument constructor, so init runs exactly once on every
        // construction path.
        this(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setSingleLine();
        setInputType(InputType.TYPE_CLASS_PHONE);
        String phoneMask = SiteHelper.getPhonePrefixByLocale();
        setFloatingLabelText(getResources().getString(R.string.text_value_87));
        // The mask "(###) ### ## ##" is 15 characters long, so a min and max of 15 accept only a
        // fully typed number.
        setMinCharacters(15);
        setMaxCharacters(15);

        Paint paint = new Paint(1089);
        paint.setTextSize(getTextSize());
        paint.setColor(getResources().getColor(R.color.text_gray1));

        setCompoundDrawablePadding((int) AndroidUtils.dpToPx(context, 4));

        Drawable[] compoundDrawables = getCompoundDrawables();
        // Only the left drawable is replaced; the top, right and bottom drawables already set are
        // kept.
        setCompoundDrawablesWithIntrinsicBounds(
                BitmapUtils.createBitmapWithText(phoneMask, paint), compoundDrawables[1],
                compoundDrawables[2], compoundDrawables[3]);

        maskedWatcher = new MaskedWatcher("(###) ### ## ##");
        addTextChangedListener(maskedWatcher);
    }

    public String getResult() {
        // An empty field yields "" instead of a bare prefix.
        if (TextUtils.isEmpty(getText())) {
            return "";
        } else {
            String phoneMask = SiteHelper.getPhonePrefixByLocale();

            // The first prefix character is dropped; a prefix "+7" with unmasked digits
            // "1234567890" would give "71234567890".
            return phoneMask.substring(1, phoneMask.length()) + maskedWatcher.getUnMaskedString();
        }
    }
}
