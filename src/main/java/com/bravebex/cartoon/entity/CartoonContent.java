/*
 * Holds a list of ContentImg entries, each an image URL stored with its Episode and Ridicule
 * strings.
 */
package com.bravebex.cartoon.entity;

import android.text.TextUtils;

import java.util.List;

public class CartoonContent {

	/**
	 * Null until set, so readers must check it before iterating.
	 */
	private List<ContentImg> Comic;

	public List<ContentImg> getComic() {
		return Comic;
	}

	public void setComic(List<ContentImg> comic) {
		Comic = comic;
	}

	/**
	 * A non-static inner class, so creating one with new needs a CartoonContent instance; the
	 * equals below lets list lookups such as contains or indexOf match entries by URL and episode.
	 */
	public class ContentImg {

		private String ImageUrl;
		private String Episode;
		private String Ridicule;

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			ImageUrl = imageUrl;
		}

		public String getEpisode() {
			return Episode;
		}

		public void setEpisode(String episode) {
			Episode = episode;
		}

		public String getRidicule() {
			return Ridicule;
		}

		public void setRidicule(String ridicule) {
			Ridicule = ridicule;
		}

		/**
		 * Equal when o is a ContentImg and ImageUrl and Episode match (unset fields match only
		 * unset ones); Ridicule is ignored.
		 */
		@Override
		public boolean equals(Object o) {
			return this == o ? true : o instanceof ContentImg
					&& TextUtils.equals(ImageUrl, ((ContentImg) o).getImageUrl())
					&& TextUtils.equals(Episode, ((ContentImg) o).getEpisode());
		}

}
}
