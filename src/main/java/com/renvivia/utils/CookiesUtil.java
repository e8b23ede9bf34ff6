/*
 * Keeps session cookies in default SharedPreferences. Incoming Set-Cookie headers are stored by
 * recognised name, and getCookies joins them back into a single string for later requests.
 */
package com.renvivia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvivia.device.ContextUtils;

import java.net.HttpURLConnection;
import java.util.List;

public class CookiesUtil {

    public static final String COOKIES_HEADER = "Set-Cookie";
    private static final String PHP_SESSID = "PHPSESSID";
    private static final String UID = "uid";

    /**
     * The whole header string is stored as received, including any attributes after the value.
     */
    private static void saveSessid(String session) {
        Context appContext = ContextUtils.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor theNumber = sharedPref.edit();
        theNumber.putString(PHP_SESSID, session);
        theNumber.apply();
    }

    private static void saveUID(String uid) {
        Context appContext = ContextUtils.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor theNumber = sharedPref.edit();
        theNumber.putString(UID, uid);
        theNumber.apply();
    }

    /**
     * Example: uid "uid=5; path=/" and session "PHPSESSID=ab" give "uid=5; path=/;PHPSESSID=ab".
     * With no uid, only the session string is returned, or "" if neither was saved.
     */
    public static String getCookies(){
        String cookies = "";
        Context appContext = ContextUtils.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        String session = sharedPref.getString(PHP_SESSID, "");
        String uid = sharedPref.getString(UID, "");
        if (!RenviviaTextUtils.isEmpty(uid)){
            cookies = uid +";"+session;
        } else {
            cookies = session;
        }
        return cookies;
    }

    /**
     * Looks up the exact "Set-Cookie" key in the response headers.
     */
    public static void setCookies(HttpURLConnection urlConnection){
        if (urlConnection != null){
            setCookies(urlConnection.getHeaderFields().get(COOKIES_HEADER));
        }
    }

    /**
     * When several headers match, the last one saved wins, since each save overwrites the key.
     */
    public static void setCookies(List<String> cookies){
        if (cookies != null && !cookies.isEmpty()){
            for (String s : cookies) {
                // The session key is a substring test; the uid key must be the cookie's name.
                if (s.contains(PHP_SESSID)){
                    saveSessid(s);
                }
                if (s.trim().startsWith(UID + "=")){
                    saveUID(s);
                }
            }
        }
    }
}
