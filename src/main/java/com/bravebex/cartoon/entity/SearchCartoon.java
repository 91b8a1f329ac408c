/*
 * Serializable holder for a list of Cartoon results, read and written only through getComic and
 * setComic.
 */
package com.bravebex.cartoon.entity;

import java.io.Serializable;
import java.util.List;

public class SearchCartoon implements Serializable {
	private List<Cartoon> Comic;

	private static final long serialVersionUID = 6744017064797883802L;

	public List<Cartoon> getComic() {
		return Comic;
	}

	public void setComic(List<Cartoon> comic) {
		Comic = comic;
	}

}
