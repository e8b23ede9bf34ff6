/*
 * Gson model for one action button of an eSputnik push (the "es_buttons" array).
 */
package com.renvivia.data.network.esputnic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EsButton {

    @Expose
    @SerializedName("caption")
    private String caption;

    @Expose
    @SerializedName("link")
    private String link;

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }
}
