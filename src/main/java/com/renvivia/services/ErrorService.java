/*
 * Checks Result objects: success means a non-null result with code 1, and isNotErrorWithResult
 * also requires a non-null payload.
 */
package com.renvivia.services;

import com.renvivia.model.Result;

public class ErrorService {

    public static boolean isNotError(Result result) {
        return result != null && result.getCode() == 1;
    }

    public static boolean isNotErrorWithResult(Result result) {
        return isNotError(result) && result.getResult() != null;
    }

}
