/*
 * HTTP error whose body named an error type; ApiClient.toException builds it, with that type as
 * errorCode next to the status and message.
 */
package com.beldaza.reader.core.util;

/**
 * An error answered by the shop server: the HTTP status plus the error name of its body
 * (UserNotFound, BookFiled, WrongPin, PaymentRefused, ...).
 */
public class ApiException extends HttpStatusException {
    private final String errorCode;

    public ApiException(int statusCode, String errorCode, String message) {
        super(statusCode, message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
