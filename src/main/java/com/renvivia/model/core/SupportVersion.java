/*
 * Holds the server's answer about app versions. version is the text to display, versionCode is the
 * number to compare with the installed build, required says whether an older build must update,
 * and sites lists the stores on offer. No comparison happens here.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * Newest app version (versionCode; required means older ones must update) and the sites the app
 * can use.
 */
public class SupportVersion implements Serializable {

    private String version;
    /**
     * Compared against the running build's version code. For example, installed 41 against
     * versionCode 42 means an update exists, and required then decides whether it is forced.
     */
    private int versionCode;
    private boolean required;
    /**
     * Stays null if never set, since nothing here substitutes an empty list.
     */
    private List<Site> sites;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public List<Site> getSites() {
        return sites;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }
}
