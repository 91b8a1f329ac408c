package com.bravebex.cartoon.entity;

import java.util.List;

public class CartoonContent {

	private List<ContentImg> Comic;

	public List<ContentImg> getComic() {
		return Comic;
	}

	public void setComic(List<ContentImg> comic) {
		Comic = comic;
	}

	/**
	 * Inner class, so each ContentImg holds its enclosing CartoonContent.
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
		 * Equal when ImageUrl and Episode match; Ridicule is ignored. o must be a ContentImg, and
		 * both fields must be set here, or the call throws.
		 */
		@Override
		public boolean equals(Object o) {
			return this == o ? true : ImageUrl.equals(((ContentImg) o)
					.getImageUrl())
					&& Episode.equals(((ContentImg) o).getEpisode());
		}

}
}
