/*
 * Gson model for the token status reply; active stays null when the reply omits it.
 */
package com.renvivia.data.network.esputnic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenStatusResponse {

    @Expose
    @SerializedName("active")
    private Boolean active;

    public Boolean getIsActive() {
        return active;
    }
}
