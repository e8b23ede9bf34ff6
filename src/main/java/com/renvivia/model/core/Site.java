package com.renvivia.model.core;

import com.renvivia.BuildConfig;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * A regional store. baseUrl is "scheme://host[:port]" without a trailing slash: UrlHelper puts it
 * in place of each API template's host, "v" + apiVersion in place of {version} and the locale's
 * value in place of {location}. Equality ignores checked, which only marks the picked site.
 */
public class Site implements Serializable {

    private String name;
    private String baseUrl;
    private int apiVersion;
    private Locale locale;
    private boolean checked;

    /**
     * The Ukrainian store on the server this build points at (BuildConfig.SERVER_URL).
     */
    public static Site getDefaultSite() {
        Site site = new Site();
        site.name = "Україна";
        site.baseUrl = BuildConfig.SERVER_URL.replaceAll("/+$", "");
        site.apiVersion = 3;
        site.locale = Locale.UA;
        return site;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Site site = (Site) o;

        return apiVersion == site.apiVersion && locale == site.locale
                && (name != null ? name.equals(site.name) : site.name == null)
                && (baseUrl != null ? baseUrl.equals(site.baseUrl) : site.baseUrl == null);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (baseUrl != null ? baseUrl.hashCode() : 0);
        result = 31 * result + apiVersion;
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }

    /**
     * Site language, written in JSON and URLs as its value ("ua", "ru", "kz"). UA is Ukrainian and
     * RU Russian for the Ukrainian store; KZ is the Kazakh store, in Russian.
     */
    public enum Locale {
        UA("ua"),
        RU("ru"),
        KZ("kz");

        private final String value;

        Locale(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }

        /**
         * Ignores case; null for an unknown value.
         */
        @JsonCreator
        public static Locale parse(String value) {
            for (Locale locale : values()) {
                if (locale.value.equalsIgnoreCase(value)) {
                    return locale;
                }
            }
            return null;
        }

        /**
         * UA gives uk_UA, RU ru_UA, KZ ru_KZ; null gives uk_UA.
         */
        public static java.util.Locale getAndroidLocale(Locale locale) {
            if (locale == KZ) return new java.util.Locale("ru", "KZ");
            if (locale == RU) return new java.util.Locale("ru", "UA");
            return new java.util.Locale("uk", "UA");
        }

        /**
         * Kazakhstan (or Kazakh) gives KZ, other Russian RU, anything else UA.
         */
        public static Locale geSiteLocale(java.util.Locale locale) {
            if ("KZ".equals(locale.getCountry()) || "kk".equals(locale.getLanguage())) return KZ;
            if ("ru".equals(locale.getLanguage())) return RU;
            return UA;
        }
    }
}
