/*
 * Base command payload carrying a service id, a command id and a client tag, and turned into JSON
 * through the shared Gson instance. Subclasses set the two ids in their constructors. Equality and
 * hashing use only those two ids, so two payloads of the same command compare equal whatever their
 * tags or other fields hold.
 */
package com.belnonia.changka.socket.command_data_models;

import com.belnonia.changka.socket.util.GsonProvider;

public class BaseCDM {
    /** Mark this command belong to which service, by {@link com.belnonia.changka.socket.SocketHandler.ServiceType} */
    private int serviceId;
    /** mark this command belong to which service, by specific Command Enum */
    private int commandId;
    /** mark current client tag */
    private int clientTag;

    /**
     * All three ids start at -1, so a payload whose subclass sets nothing reads as unassigned.
     */
    public BaseCDM() {
        setServiceId(-1);
        setCommandId(-1);
        setClientTag(-1);
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public int getClientTag() {
        return clientTag;
    }

    public void setClientTag(int clientTag) {
        this.clientTag = clientTag;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof BaseCDM) {
            BaseCDM compareTo = (BaseCDM) obj;
            if (( compareTo.getServiceId() == this.getServiceId() ) && ( compareTo.getCommandId() == this.getCommandId() )) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Mixes the same two ids that equals compares, so equal payloads hash alike; for example,
        // service 0 and command 3 give 31*0+3 = 3.
        return 31 * getServiceId() + getCommandId();
    }

    /**
     * Gson serializes the fields of the runtime class, so subclass fields such as a room id go
     * into the JSON along with the three base ids.
     */
    public String toJson() {
        return GsonProvider.getInstance().getGson().toJson(this);
    }
}
