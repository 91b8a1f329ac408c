/*
 * Holds a list of DownComic records. Each record holds, as strings, an ID, a comic ID, an episode,
 * an image name, an image URL and a publish time. The outer class only keeps the list. DownComic
 * is a non-static inner class, so code that constructs one needs an enclosing downloadEntity
 * instance.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class downloadEntity {
	private List<DownComic> Comic;

	public List<DownComic> getComic() {
		return Comic;
	}

	public void setComic(List<DownComic> comic) {
		Comic = comic;
	}

	public class DownComic {
		private String ID;
		private String ComicID;
		private String Episode;
		private String ImageName;
		private String ImageUrl;
		private String PublishTime;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getComicID() {
			return ComicID;
		}

		public void setComicID(String comicID) {
			ComicID = comicID;
		}

		public String getEpisode() {
			return Episode;
		}

		public void setEpisode(String episode) {
			Episode = episode;
		}

		public String getImageName() {
			return ImageName;
		}

		public void setImageName(String imageName) {
			ImageName = imageName;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			ImageUrl = imageUrl;
		}

		public String getPublishTime() {
			return PublishTime;
		}

		public void setPublishTime(String publishTime) {
			PublishTime = publishTime;
		}

	}
}
