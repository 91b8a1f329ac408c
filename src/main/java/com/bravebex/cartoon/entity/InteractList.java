/*
 * Wraps a list of Interact posts in a field named Interact, which stays null until set.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class InteractList {

	private List<Interact> Interact;

	public List<Interact> getInteract() {
		return Interact;
	}

	public void setInteract(List<Interact> interact) {
		Interact = interact;
	}
	
}
