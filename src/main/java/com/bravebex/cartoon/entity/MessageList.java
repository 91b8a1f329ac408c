/*
 * Holds an array of Message records in a field named User.
 */
package com.bravebex.cartoon.entity;

public class MessageList {
	
	private Message[] User;

	public Message[] getUser() {
		return User;
	}

	public void setUser(Message[] user) {
		User = user;
	}

}
