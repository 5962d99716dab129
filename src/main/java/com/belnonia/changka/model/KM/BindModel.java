/*
 * Serializable bean with two String properties, each read and written by a plain getter and
 * setter. Both start null, and the setters store any value, null included, without checks.
 */
package com.belnonia.changka.model.KM;

import java.io.Serializable;

public class BindModel implements Serializable {

    private String roombindtoken;
    private String roomstageidlist;

    public String getRoombindtoken() {
        return roombindtoken;
    }

    public void setRoombindtoken(String roombindtoken) {
        this.roombindtoken = roombindtoken;
    }

    public String getRoomstageidlist() {
        return roomstageidlist;
    }

    public void setRoomstageidlist(String roomstageidlist) {
        this.roomstageidlist = roomstageidlist;
    }
}
