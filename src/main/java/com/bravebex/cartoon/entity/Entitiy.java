/*
 * Generic holder of an array of T, kept in a field named User.
 */
package com.bravebex.cartoon.entity;

public class Entitiy<T> {

	private T[] User;

	public T[] getUser() {
		return User;
	}

	public void setUser(T[] user) {
		User = user;
	}
	
}
