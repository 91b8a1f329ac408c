/*
 * Holds the status list of an interaction write reply, each entry carrying one code as text.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

/**
 * Status reply of json/InteractJson.aspx writes: {"Interact":[{"code":"0"}]}, "0" meaning success.
 */
public class InteractPraise {

	private List<Code> Interact;

	public List<Code> getInteract() {
		return Interact;
	}

	public class Code {

		private String code;

		public String getCode() {
			return code;
		}
	}
}
