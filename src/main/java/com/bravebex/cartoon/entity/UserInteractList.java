/*
 * Holds an array of Interact entries and returns it exactly as it was set.
 */
package com.bravebex.cartoon.entity;

public class UserInteractList {
	private Interact[] Interact;

	public Interact[] getInteract() {
		return Interact;
	}

	public void setInteract(Interact[] interact) {
		Interact = interact;
	}

}
