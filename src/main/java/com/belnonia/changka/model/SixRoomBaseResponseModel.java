/*
 * Wraps a typed reply payload with a success flag and a status code. isSuccess checks only
 * statusCode for 200, so the default of -1 reads as failure.
 */
package com.belnonia.changka.model;

/**
 * 六间房接口返回的基本Model
 */

public class SixRoomBaseResponseModel<T> {
    public boolean isSuccessful;                    // 是否请求成功
    public int statusCode = -1;                     // 返回状态码
    public T data;

    public SixRoomBaseResponseModel() {
    }

    public boolean isSuccess() {
        return statusCode == 200;
    }
}
