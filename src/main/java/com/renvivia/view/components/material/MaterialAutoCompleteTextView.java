/*
 * init attaches a text watcher whose afterTextChanged calls validate, but only while auto
 * validation is on and at least one validator has been added. validate runs the validators in the
 * order they were added and stops at the first failure.
 */
package com.renvivia.view.components.material;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.renvivia.view.components.material.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * AutoCompleteTextView with validators; with auto validation on, every text change runs them and
 * shows the first failing message as the error, or clears the error when all pass.
 */
public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private final List<METValidator> validators = new ArrayList<>();
    private boolean autoValidate;

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With auto validation off or no validators, an existing error stays as it is.
                if (autoValidate && !validators.isEmpty()) {
                    validate();
                }
            }
        });
    }

    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
    }

    public void addValidator(METValidator validator) {
        validators.add(validator);
    }

    private void validate() {
        CharSequence text = getText();
        for (METValidator validator : validators) {
            // The second argument tells the validator whether the text is empty.
            if (!validator.isValid(text, text.length() == 0)) {
                setError(validator.getErrorMessage());
                return;
            }
        }
        // The error is cleared only when every validator passes.
        setError(null);
    }
}
