/*
 * One entry of a profile function list: a label, an int image reference and a function type code
 * taken from the FUNCTION_TYPE constants.
 */
package com.belnonia.changka.model;

public class ProfileItemModel {
    private String functionText;
    private int functionImg;
    /**
     * -1 matches none of the constants below, and the only constructor always overwrites it with
     * the caller's value.
     */
    public int functionType = -1;

    /**
     * Codes 0 to 9 are all distinct, so functionType can be compared directly against these
     * constants.
     */
    public static final int FUNCTION_TYPE_FEEDS = 0;
    public static final int FUNCTION_TYPE_WORKS = 1;
    public static final int FUNCTION_TYPE_MORE = 2;
    public static final int FUNCTION_TYPE_ORDER = 3;
    public static final int FUNCTION_TYPE_SETTING = 4;
    public static final int FUNCTION_TYPE_BAG = 5;
    public static final int FUNCTION_TYPE_CUSTOMER_SERVICE = 6;
    public static final int FUNCTION_TYPE_KTV_CONTROLLER = 7;
    public static final int FUNCTION_TYPE_COUPON = 8;
    public static final int FUNCTION_TYPE_MESSAGE = 9;

    /**
     * functionType is public and has no setter, while the text and image go through the accessors
     * below.
     */
    public ProfileItemModel(String functionText, int functionImg,int functionType) {
        this.functionText = functionText;
        this.functionImg = functionImg;
        this.functionType = functionType;
    }

    public String getFunctionText() {
        return functionText;
    }

    public void setFunctionText(String functionText) {
        this.functionText = functionText;
    }

    public int getFunctionImg() {
        return functionImg;
    }

    public void setFunctionImg(int functionImg) {
        this.functionImg = functionImg;
    }
}
