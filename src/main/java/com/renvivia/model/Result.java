package com.renvivia.model;

import java.util.Map;

/**
 * Outcome of a legacy API call: a code (1 success, 2 no network, 3 server or connection failure,
 * otherwise the HTTP status), the payload and what the server said about it. Also read with
 * Jackson from bodies such as {"attempt":{"id":5}}.
 */
public class Result {

    private int code;
    private Object result;
    private String message;
    private Map<String, String[]> errors;
    private Map<String, Object> data;
    private Attempt attempt;

    public Result() {
    }

    public Result(int code, Object result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Field name to its messages, e.g. {"email":["taken"]}.
     */
    public Map<String, String[]> getErrors() {
        return errors;
    }

    public void setErrors(Map<String, String[]> errors) {
        this.errors = errors;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Attempt getAttempt() {
        return attempt;
    }

    public void setAttempt(Attempt attempt) {
        this.attempt = attempt;
    }

    /**
     * True when the server refused because the user has no address yet (an "address" error).
     */
    public boolean needCreateAddress() {
        return errors != null && errors.containsKey("address");
    }
}
