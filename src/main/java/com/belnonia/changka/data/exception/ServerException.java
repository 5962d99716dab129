package com.belnonia.changka.data.exception;

/**
 * The server answered, but with a failure code. code is the server's return code as text.
 */
public class ServerException extends RuntimeException {
    public String code;
    public String message;

    public ServerException(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
