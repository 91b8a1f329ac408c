/*
 * Holds an array of MainList entries, each a comic's ID and name with two poster image strings.
 */
package com.bravebex.cartoon.entity;

public class ComicJsonEntity {

	private MainList[] Comic;

	/**
	 * Returns the stored Comic array itself.
	 */
	public MainList[] getComic() {
		return Comic;
	}

	public void setComic(MainList[] comic) {
		Comic = comic;
	}

	/**
	 * A non-static inner class, so creating one with new needs an enclosing ComicJsonEntity;
	 * PostersImg1 and PostersImg2 are separate fields, not an array.
	 */
	public class MainList {

		private String ID;
		private String ComicName;
		private String PostersImg1;
		private String PostersImg2;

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

		public String getPostersImg1() {
			return PostersImg1;
		}

		public void setPostersImg1(String postersImg1) {
			PostersImg1 = postersImg1;
		}

		public String getPostersImg2() {
			return PostersImg2;
		}

		public void setPostersImg2(String postersImg2) {
			PostersImg2 = postersImg2;
		}
	}
}
