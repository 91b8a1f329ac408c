/*
 * Holds a list of Recommend entries, each holding only a comic's ID and name.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class RecommendList {

	private List<Recommend> Comic;

	public List<Recommend> getComic() {
		return Comic;
	}

	public void setComic(List<Recommend> comic) {
		Comic = comic;
	}

	/**
	 * A non-static inner class, so creating one with new needs an enclosing RecommendList
	 * instance.
	 */
	public class Recommend {

		private String ID;
		private String ComicName;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getComicName() {
			return ComicName;
		}

		public void setComicName(String comicName) {
			ComicName = comicName;
		}

	}
}
