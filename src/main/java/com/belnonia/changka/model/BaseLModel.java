/*
 * Serializable response wrapper holding a return code, a message and a generic payload, plus a
 * success check.
 */
package com.belnonia.changka.model;

import java.io.Serializable;

/**
 * Base Model，List数据
 */
public class BaseLModel<T> implements Serializable {

    public static final String SUCCESS_CODE = "200";//消息成功码

    public String returnCode;

    public String message;

    public T list;

    public boolean isSuccess() {
        // returnCode must be set, since a null value makes this call throw.
        return returnCode.equals(SUCCESS_CODE);
    }
}
