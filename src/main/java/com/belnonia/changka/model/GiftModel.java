/*
 * Plain holder of a gift's id, name, price, image name and page type.
 */
package com.belnonia.changka.model;

public class GiftModel {
    public int giftId = 0;
    public String giftName = "";
    public int giftPrice = 0;
    public String imageName = "";
    public int pageType = 0;
}
