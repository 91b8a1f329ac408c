/*
 * Read-only model of one message entry. ID is stored but has no getter, so only Title, Message and
 * Type can be read from outside.
 */
package com.bravebex.cartoon.entity;

/**
 * One entry of MessageList. Type is "Comic" (Message holds a comic ID), "Advert" (a web address)
 * or "Mail" (the text itself).
 */
public class Message {

	private String ID;
	private String Title;
	private String Message;
	private String Type;

	public String getTitle() {
		return Title;
	}

	public String getMessage() {
		return Message;
	}

	public String getType() {
		return Type;
	}
}
