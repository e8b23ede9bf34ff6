/*
 * Callback that receives loaded street data packed in a Bundle.
 */
package com.renvivia.view.fragments;

import android.os.Bundle;

public interface OnStreetLoadListener {
    void onStreetLoad(Bundle data);
}
