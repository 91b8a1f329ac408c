/*
 * Holds a list of Ridicule entries. Each entry is a text message tied to a comic and an episode,
 * with a position, a box size and a font size, all kept as strings.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

/**
 * Reply of json/ComicJson.aspx with Type=RidiculeList: {"Comic":[Ridicule, ...]}. The keys are
 * the request parameters of NetUtils.Ridicule.
 */
public class RidiculeList {

	private List<Ridicule> Comic;

	public List<Ridicule> getComic() {
		return Comic;
	}

	/**
	 * Inner class, so a Ridicule needs an enclosing RidiculeList. Width and coordinates are whole
	 * numbers in text.
	 */
	public class Ridicule {

		private String comicid;
		private String Episode;
		private String message;
		private String CoordinateX;
		private String CoordinateY;
		private String width;
		private String height;
		private String fontsize;

		/**
		 * comicid, Episode, height and fontsize have setters but no getters, so outside code can
		 * set them but never read them back. message, the coordinates and width can be both set
		 * and read.
		 */
		public void setComicid(String comicid) {
			this.comicid = comicid;
		}

		public void setEpisode(String episode) {
			Episode = episode;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * Returned exactly as stored and null until it is set or filled. A caller that needs a
		 * number must check for null and parse it, e.g. "120" becomes 120.
		 */
		public String getCoordinateX() {
			return CoordinateX;
		}

		public void setCoordinateX(String coordinateX) {
			CoordinateX = coordinateX;
		}

		public String getCoordinateY() {
			return CoordinateY;
		}

		public void setCoordinateY(String coordinateY) {
			CoordinateY = coordinateY;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setFontsize(String fontsize) {
			this.fontsize = fontsize;
		}
	}
}
