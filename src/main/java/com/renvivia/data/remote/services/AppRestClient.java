/*
 * Runs one HTTP request for BaseClient over HttpURLConnection. It takes url, params, subParams,
 * headers and followRedirect from the base class, and leaves responseCode, location and response
 * there for the caller. execute builds the query first and places it in the URL or in the body,
 * depending on the method. It then reads the status, Location, cookies, Date and body. Connect
 * failures and timeouts become a ServerConnectException that asks for a resend.
 */
package com.renvivia.data.remote.services;

import com.renvivia.data.app.AppCache;
import com.renvivia.data.remote.server.BaseClient;
import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.NameValuePair;
import com.renvivia.data.remote.server.ServerConnectException;
import com.renvivia.utils.CookiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a request over HttpURLConnection. GET/DELETE carry the params in the query string,
 * POST/PUT as an application/x-www-form-urlencoded body. Values are URL-encoded, names are sent
 * as given (callers pre-encode bracket names), and the raw sub-params string is appended after
 * them. Set-Cookie is stored by CookiesUtil and the Date header becomes the server time.
 */
@Deprecated
public class AppRestClient extends BaseClient {

    /**
     * Both timeouts are in milliseconds: 10 s to connect and 20 s to read. Running past either
     * raises SocketTimeoutException, which execute turns into a resend request.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    /**
     * Looked up by the method code passed to execute, so codes 1 to 4 map to GET, POST, PUT and
     * DELETE; slot 0 holds no method.
     */
    private static final String[] METHODS = {null, "GET", "POST", "PUT", "DELETE"};

    @Override
    public void execute(int method) throws ServerConnectException, IOException {
        String query = buildQuery();
        boolean inBody = method == IRestService.POST || method == IRestService.PUT;
        String requestUrl = url;
        // For example, url "/deals?page=2" with query "sort=1" becomes "/deals?page=2&sort=1", and
        // an empty query leaves the URL untouched.
        if (!inBody && !query.isEmpty()) {
            requestUrl += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            connection.setRequestMethod(METHODS[method]);
            connection.setInstanceFollowRedirects(followRedirect);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (headers != null) {
                for (NameValuePair header : headers) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            // Body methods send the same query string as form data in UTF-8. The
            // try-with-resources closes the stream, ending the body before the status is read.
            if (inBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }

            // getResponseCode sends the request and waits for the answer; the header reads below
            // depend on that exchange having completed.
            responseCode = connection.getResponseCode();
            location = connection.getHeaderField("Location");
            CookiesUtil.setCookies(connection);
            long serverTime = connection.getHeaderFieldDate("Date", 0);
            if (serverTime > 0) {
                AppCache.getInstance().setServerTime(serverTime);
            }
            // A status of 400 or above reads the error stream instead. That stream can be null, in
            // which case the response becomes an empty string.
            response = read(responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream());

        } catch (ConnectException | SocketTimeoutException e) {
            // the server could not be reached in time: ask for a resend
            throw new ServerConnectException(responseCode, true);
        } finally {
            // Runs on every path, including a thrown exception, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    /**
     * Joins params with '&' and leaves a null value as "name=". For example, params (q, "a b")
     * plus subParams "x[1]=2" give "q=a+b&x[1]=2", with subParams appended unencoded.
     */
    private String buildQuery() throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(param.getName()).append('=');
                if (param.getValue() != null) {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        }
        if (subParams != null && !subParams.isEmpty()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(subParams);
        }
        return query.toString();
    }

    /**
     * Copies the stream in 4 KB chunks and decodes it as UTF-8. The stream is closed even if
     * reading fails, and a null stream yields an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
