/*
 * Maps string keys to group records, each holding an id, a name and an image string. The map
 * starts empty, and nothing here is parceled.
 */
package com.belnonia.changka.model;

import java.util.HashMap;

public class RongUserGroupModel {
    public HashMap<String, GroupModelData> userGroupMap;

    public RongUserGroupModel() {
        userGroupMap = new HashMap<>();
    }

    public class GroupModelData {
        public String groupId;
        public String groupName;
        public String groupImg;
    }
}
