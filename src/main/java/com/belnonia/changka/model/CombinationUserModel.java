package com.belnonia.changka.model;

import java.io.Serializable;

/**
 * One user of the star list (UserInfoController/combination): who they are and how many listen
 * to them, as text.
 */
public class CombinationUserModel implements Serializable {
    private String uid;
    private String nickname;
    private String headpic;
    private String listeners;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getListeners() {
        return listeners;
    }
}
