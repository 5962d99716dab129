/*
 * Plain payment option: an id, cost and credit as text, a description, a paymentTypeId and a
 * txName.
 */
package com.belnonia.changka.model;

public class PayModel {

    public int id = 0;
    public String cost = "0";
    public String credit = "0";
    public String description = "";
    public String paymentTypeId;
    public String txName;

}
