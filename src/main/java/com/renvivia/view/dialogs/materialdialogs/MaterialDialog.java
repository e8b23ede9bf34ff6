/*
 * Builds a dialog entirely in code from the settings gathered on its Builder, stacking a title,
 * scrolling content, a custom view, an item list and a right-aligned button bar in one vertical
 * layout. The constructor reads the Builder once to create the views. After that, the dialog is
 * the click listener for both buttons and every list row, and it reads the same Builder again on
 * each tap, writing the tapped single-choice row back into its selectedIndex. A handled tap runs
 * the matching callback first and then calls dismiss() while autoDismiss is on.
 */
package com.renvivia.view.dialogs.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvivia.utils.RobotoTextViewUtils;
import com.renvivia.utils.RobotoTypefaceManager;
import com.renvivia.view.dialogs.materialdialogs.simplelist.MaterialSimpleListAdapter;

/**
 * Dialog laid out in code from its {@link Builder}: title, content, custom view, item list and
 * the negative and positive buttons. A button tap goes to the ButtonCallback (a positive tap on a
 * single-choice list also to its callback, with the checked item), then dismisses the dialog
 * unless autoDismiss is off.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the caller's Builder itself, not a copy, so values read at tap time (callbacks,
     * autoDismiss, selectedIndex) reflect any later change to that Builder.
     */
    private final Builder builder;
    /**
     * Indexed by DialogAction ordinal, giving one slot per action; a slot stays null when that
     * button's text was null, which is what getActionButton then returns.
     */
    private final Button[] buttons = new Button[DialogAction.values().length];
    /**
     * Null unless items or an adapter were given.
     */
    private ListView listView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        // Converts dp to pixels: at density 2.0 the 24 dp padding becomes 48 px and the 8 dp
        // bottom padding 16 px, after the (int) cast.
        float dip = context.getResources().getDisplayMetrics().density;
        // Window features must be requested before setContentView; the dialog draws its own title
        // TextView instead of the window's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.cancelListener);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (24 * dip), (int) (24 * dip), (int) (24 * dip), (int) (8 * dip));
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTextColor(builder.titleColor);
            title.setPadding(0, 0, 0, (int) (16 * dip));
            // Title and buttons use the medium face and content uses the regular one; both faces
            // were loaded once by the Builder constructor.
            setTypeface(title, builder.mediumFont);
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(16);
            content.setTextColor(builder.contentColor);
            setTypeface(content, builder.regularFont);
            // Content text is never the custom view, so addScrolling always wraps it in a
            // ScrollView.
            addScrolling(root, content);
        }
        if (builder.customView != null) {
            // Wrapped only when wrapInScrollView was set; otherwise addScrolling adds the view
            // directly with the same weighted slot.
            addScrolling(root, builder.customView);
        }
        // When both items and an adapter are set, the adapter is shown and items only supply text
        // to listCallback in onItemClick.
        if (builder.items != null || builder.adapter != null) {
            listView = new ListView(context);
            ListAdapter adapter = builder.adapter;
            if (adapter == null) {
                // Built-in Android rows: radio-button rows when a single-choice callback is set,
                // plain text rows otherwise.
                int row = builder.singleChoiceCallback != null ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
                adapter = new ArrayAdapter<>(context, row, builder.items);
            } else if (adapter instanceof MaterialSimpleListAdapter) {
                ((MaterialSimpleListAdapter) adapter).setDialog(this);
            }
            listView.setAdapter(adapter);
            if (builder.singleChoiceCallback != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Marks the row given to itemsCallbackSingleChoice as checked before the dialog is
                // shown.
                listView.setItemChecked(builder.selectedIndex, true);
            }
            // Row taps return to onItemClick, which chooses single-choice or plain-list handling.
            listView.setOnItemClickListener(this);
            // Height 0 with weight 1 makes the list share the leftover height with any wrapped
            // content and custom view, so the button bar added after it keeps its place.
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The bar is built when at least one text is set; addButton skips a null text, so the
        // dialog may show only one button.
        if (builder.negativeText != null || builder.positiveText != null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.END);
            bar.setPadding(0, (int) (8 * dip), 0, 0);
            // Negative is added before positive, so with END gravity the positive button sits
            // rightmost.
            addButton(bar, DialogAction.NEGATIVE, builder.negativeText);
            addButton(bar, DialogAction.POSITIVE, builder.positiveText);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    /**
     * Adds the view in a scroll view that takes a share of the height left, so a long text or form
     * scrolls instead of pushing the buttons off screen.
     */
    private void addScrolling(LinearLayout root, View view) {
        // Only the custom view can bypass the ScrollView, and only when wrapInScrollView is false;
        // it then takes the weighted slot directly.
        if (view == builder.customView && !builder.wrapInScrollView) {
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            return;
        }
        // A ScrollView holds a single child, so each wrapped view gets its own ScrollView and its
        // own weighted share.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(view);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private void addButton(LinearLayout bar, DialogAction action, CharSequence text) {
        if (text == null) {
            return;
        }
        // The borderless style gives flat text buttons.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        // The tag is how onClick tells the two buttons apart, since they share one listener.
        button.setTag(action);
        button.setOnClickListener(this);
        setTypeface(button, builder.mediumFont);
        // Stored so getActionButton can return it later, for example so a caller can performClick
        // on it.
        buttons[action.ordinal()] = button;
        bar.addView(button);
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * The button of that action, or null when the dialog has none.
     */
    public View getActionButton(DialogAction action) {
        return buttons[action.ordinal()];
    }

    public View getCustomView() {
        return builder.customView;
    }

    public void setTypeface(TextView target, Typeface typeface) {
        RobotoTextViewUtils.setTypeface(target, typeface);
    }

    @Override
    public void onClick(View v) {
        // Reads the DialogAction that addButton put in the tag; only the two buttons register this
        // listener.
        DialogAction action = (DialogAction) v.getTag();
        // For a positive tap, onPositive runs before the checked row is reported. Any other tagged
        // button is treated as negative.
        if (action == DialogAction.POSITIVE) {
            if (builder.callback != null) {
                builder.callback.onPositive(this);
            }
            if (builder.singleChoiceCallback != null) {
                sendSingleChoice();
            }
        } else if (builder.callback != null) {
            builder.callback.onNegative(this);
        }
        // Dismissal comes after the callbacks, so they still run against a showing dialog; with
        // autoDismiss off, the dialog stays open.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.singleChoiceCallback != null) {
            // Stored on the shared Builder so a later positive tap reports this row; in single
            // choice mode the ListView also checks the tapped row itself.
            builder.selectedIndex = position;
            // Without a positive button the tap itself is the choice.
            if (builder.positiveText == null) {
                sendSingleChoice();
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        } else if (builder.listCallback != null) {
            // When no items array was set, as with adapter(...), the text passed is null; the
            // tapped row view and position are passed unchanged.
            builder.listCallback.onSelection(this, view, position, builder.items != null ? builder.items[position] : null);
            if (builder.autoDismiss) {
                dismiss();
            }
        }
    }

    private void sendSingleChoice() {
        int index = builder.selectedIndex;
        // An index of -1 means nothing is checked, so no callback fires; for example, a positive
        // tap on a list opened with -1 and never tapped.
        if (index < 0) {
            return;
        }
        // getChildAt counts only attached rows, so the position is shifted by the first visible
        // one. With row 10 at the top, row 12 reads child 2, and a row scrolled off screen gives
        // null.
        View itemView = listView.getChildAt(index - listView.getFirstVisiblePosition());
        builder.singleChoiceCallback.onSelection(this, itemView, index, builder.items[index]);
    }

    /**
     * Button callbacks; this dialog calls onPositive and onNegative from onClick.
     */
    public interface ButtonCallback {

        void onPositive(MaterialDialog dialog);

        void onNeutral(MaterialDialog dialog);

        void onNegative(MaterialDialog dialog);
    }

    /**
     * ButtonCallback with empty methods, to override only the buttons of interest.
     */
    public static abstract class SimpleButtonCallback implements ButtonCallback {

        @Override
        public void onPositive(MaterialDialog dialog) {
        }

        @Override
        public void onNeutral(MaterialDialog dialog) {
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
        }
    }

    /**
     * Receives the tapped row view, its position and its item text; it runs on every tap in a list
     * without single choice.
     */
    public interface ListCallback {

        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Gets the checked item when the positive button is tapped (or on the tap itself when there is
     * no positive button); the result is not used.
     */
    public interface ListCallbackSingleChoice {

        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Collects settings through chained setters that each return this; build() passes this same
     * Builder to the dialog, which keeps reading it and writes selectedIndex back into it.
     */
    public static class Builder {

        protected final Context context;
        protected final Typeface regularFont;
        protected final Typeface mediumFont;
        protected CharSequence title;
        protected CharSequence content;
        protected int titleColor = 0xDE000000;
        protected int contentColor = 0x8A000000;
        protected CharSequence[] items;
        protected ListAdapter adapter;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        /**
         * -1 means no row is checked; single-choice taps overwrite it.
         */
        protected int selectedIndex = -1;
        protected GravityEnum itemsGravity = GravityEnum.START;
        protected View customView;
        /**
         * Only used for customView; content text is always wrapped.
         */
        protected boolean wrapInScrollView;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected ButtonCallback callback;
        protected DialogInterface.OnCancelListener cancelListener;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
            // Both typefaces are fetched here by a fixed index and shared by every text view the
            // dialog creates.
            regularFont = RobotoTypefaceManager.obtainTypeface(context, 4);
            mediumFont = RobotoTypefaceManager.obtainTypeface(context, 6);
        }

        public Builder title(int titleRes) {
            // Resource variants resolve through Context.getText, which keeps any styling in the
            // string resource.
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            // Resolves the color resource once, when this setter is called.
            contentColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder items(int itemsRes) {
            // Loads a string-array resource as the item texts.
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /**
         * A tap on an item calls back and dismisses the dialog unless autoDismiss is off.
         */
        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        /**
         * Shows the items as radio buttons with selectedIndex checked (-1 for none).
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        /**
         * Lists the adapter's rows; a tap on one goes to the callback, if any.
         */
        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            // An adapter set here is shown instead of items; a MaterialSimpleListAdapter is also
            // given the dialog when it is built.
            this.adapter = adapter;
            listCallback = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            // Inflated with a null parent, so the root's XML layout params are not applied; the
            // dialog supplies its own params when adding the view.
            return customView(LayoutInflater.from(context).inflate(layoutRes, null), wrapInScrollView);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable; false stops the back key and outside touches from
         * cancelling the dialog.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a button or item tap dismisses the dialog after its callback; on by default.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public Typeface getRegularFont() {
            return regularFont;
        }

        public GravityEnum getItemsGravity() {
            return itemsGravity;
        }

        public MaterialDialog build() {
            // Each call creates a new dialog that shares this Builder.
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            // Builds, shows and returns the dialog so the caller can keep it, for example to
            // dismiss it later.
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
