/*
 * A generic envelope whose payload sits in result. isSuccess is true only when errno equals "0",
 * not "200", and it throws if errno is null.
 */
package com.belnonia.changka.model;

import java.io.Serializable;

public class BaseModelKm<T> implements Serializable {
    public static final String SUCCESS_CODE = "0";
    public String errno;
    public String error;
    public T result;

    public boolean isSuccess() {
        return errno.equals(SUCCESS_CODE);
    }
}
