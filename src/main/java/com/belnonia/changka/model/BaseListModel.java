/*
 * A generic response envelope whose payload sits in page. isSuccess is true only when returnCode
 * equals "200", and it throws if returnCode is null.
 */
package com.belnonia.changka.model;

import java.io.Serializable;

public class BaseListModel<T> implements Serializable {
    public static final String SUCCESS_CODE = "200";
    public String returnCode;
    public String message;
    public T page;

    public boolean isSuccess() {
        return returnCode.equals(SUCCESS_CODE);
    }
}
