/*
 * Wraps one user object that is reachable both through the public field and through its getter and
 * setter.
 */
package com.belnonia.changka.model;

import java.io.Serializable;

public class NewUserProfileModel extends BaseParentModel implements Serializable {
	public ChangKaUserModel getUser() {
		return user;
	}

	public void setUser(ChangKaUserModel user) {
		this.user = user;
	}

	public ChangKaUserModel user;
	
}
