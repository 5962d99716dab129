/*
 * Holds a numeric status code. It starts at 0, so checkResponseSucess is false until the code is
 * set to 200.
 */
package com.belnonia.changka.model;

public class BaseResponseMode2 {
    public int returnCode = 0;
    public String message = "";

    public boolean checkResponseSucess() {
        return returnCode == 200;
    }
}
