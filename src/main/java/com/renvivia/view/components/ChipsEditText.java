/*
 * Provides an EditText whose input-method connection can be replaced by a supplied wrapper. The
 * wrapper gets the platform's connection and returns the one the keyboard will use; with a null
 * wrapper the default connection is used. The only constructor takes the wrapper, so this view
 * can't be inflated from a layout.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class ChipsEditText extends AppCompatEditText {
    private InputConnectionWrapperInterface mInputConnectionWrapperInterface;

    public ChipsEditText(Context context, InputConnectionWrapperInterface mInputConnectionWrapperInterface) {
        super(context);
        this.mInputConnectionWrapperInterface = mInputConnectionWrapperInterface;
    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        if (mInputConnectionWrapperInterface != null) {
            return (mInputConnectionWrapperInterface).getInputConnection(super.onCreateInputConnection(outAttrs));
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    /**
     * Implementations receive the connection super would return and may return it wrapped or as
     * is.
     */
    public interface InputConnectionWrapperInterface {
        InputConnection getInputConnection(InputConnection inputConnection);
    }
}
