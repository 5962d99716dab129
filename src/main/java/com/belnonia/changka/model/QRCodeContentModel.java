/*
 * Plain holder for an app version and a user id, both starting as empty strings.
 */
package com.belnonia.changka.model;

public class QRCodeContentModel {
    public String appVersion="";
    public String userId="";

    public QRCodeContentModel() {
    }
}
