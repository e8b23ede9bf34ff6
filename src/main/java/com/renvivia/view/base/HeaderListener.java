/*
 * Declares one method through which an implementer supplies a header View.
 */
package com.renvivia.view.base;

import android.view.View;

public interface HeaderListener {
    public View getHeader();
}
