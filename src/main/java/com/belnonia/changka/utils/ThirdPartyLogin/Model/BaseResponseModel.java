/*
 * Wraps a response's error code, message and data; isSuccess holds while errcode keeps its default
 * of -1.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.Model;

/**
 * 请求结果，封装了{@literal errcode, errmsg, Data}三要素
 * <p/>
 */
public class BaseResponseModel<T> {

    public int errcode = -1;
    public String errmsg = "";
    public T data;

    public boolean isSuccess() {
        return errcode == -1;
    }
}
