package com.renvivia.view.dialogs.materialdialogs;

import android.view.Gravity;

/**
 * Horizontal gravity of dialog list rows.
 */
public enum GravityEnum {
    START,
    END;

    public int getGravityInt() {
        return this == START ? Gravity.START : Gravity.END;
    }
}
