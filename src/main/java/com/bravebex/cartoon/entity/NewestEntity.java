/*
 * Wraps a list of Cartoon records in a field named Comic, which stays null until set.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class NewestEntity{
	private List<Cartoon> Comic;

	public List<Cartoon> getComic() {
		return Comic;
	}

	public void setComic(List<Cartoon> comic) {
		Comic = comic;
	}
}
