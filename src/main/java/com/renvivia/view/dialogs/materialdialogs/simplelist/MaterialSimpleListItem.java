package com.renvivia.view.dialogs.materialdialogs.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * The item keeps a reference to its builder rather than copying it. Changing the builder after
 * build() changes the item, and items built from one builder share the same state.
 */
public class MaterialSimpleListItem {

    private Builder mBuilder;

    private MaterialSimpleListItem(Builder builder) {
        this.mBuilder = builder;
    }

    public Drawable getIcon() {
        return mBuilder.mIcon;
    }

    public CharSequence getContent() {
        return mBuilder.mContent;
    }

    @Override
    public String toString() {
        // ArrayAdapter binds this text by default. A null content gives a placeholder text instead
        // of throwing.
        if (getContent() != null)
            return getContent().toString();
        return "(no content)";
    }

    /**
     * A simple Builder for creating {@link MaterialSimpleListItem} objects.
     */
    @SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
    public static class Builder {
        protected Drawable mIcon;
        protected CharSequence mContent;
        private Context mContext;


        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Sets the icon of the adapter item.
         */
        public Builder icon(Drawable val) {
            mIcon = val;
            return this;
        }

        /**
         * Sets the icon of the adapter item.
         */
        public Builder icon(@DrawableRes int val) {
            // The drawable is resolved right away against the builder's context.
            return icon(ContextCompat.getDrawable(mContext, val));
        }

        /**
         * Sets the content of the adapter item.
         */
        public Builder content(CharSequence val) {
            mContent = val;
            return this;
        }

        /**
         * Sets the content of the adapter item resource.
         */
        public Builder content(@StringRes int val) {
            // The string is resolved right away, so the stored content is a plain String.
            return content(mContext.getString(val));
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }


}
