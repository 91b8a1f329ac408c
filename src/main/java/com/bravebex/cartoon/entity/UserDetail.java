/*
 * Wraps a user array; getUser returns its first element, or null when the array is empty.
 */
package com.bravebex.cartoon.entity;

public class UserDetail {
	private User[] 用户详情;

	public User[] get用户详情() {
		return 用户详情;
	}

	public void set用户详情(User[] 用户详情) {
		this.用户详情 = 用户详情;
	}
	
	public User getUser(){
		return get用户详情().length>0 ? get用户详情()[0] : null;
	}

}
