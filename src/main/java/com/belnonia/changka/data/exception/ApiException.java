/*
 * Exception that wraps a cause with a string code; the constructor leaves the public message field
 * null.
 */
package com.belnonia.changka.data.exception;

public class ApiException extends Exception {
    public String code;
    public String message;

    public ApiException(Throwable cause, String code) {
        super(cause);
        this.code = code;
    }


}
