/*
 * Holds an array of Cartoon entries, stored under a field named User.
 */
package com.bravebex.cartoon.entity;

public class UserFocusList {
	private Cartoon[] User;

	public Cartoon[] getUser() {
		return User;
	}

	public void setUser(Cartoon[] user) {
		User = user;
	}

}
