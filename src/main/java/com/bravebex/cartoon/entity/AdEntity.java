/*
 * Read-only model of the advertisement reply. Its private fields carry the reply's key names,
 * capitals included, and are read only through getters, since there are no setters.
 */
package com.bravebex.cartoon.entity;

/**
 * Reply of json/AdvertisementJson.aspx: {"Advertisement":[Ad, ...]}.
 */
public class AdEntity {

	private Ad[] Advertisement;

	public Ad[] getAdvertisement() {
		return Advertisement;
	}

	/**
	 * Type "Advert": LinkUrl is a web address; Type "Comic": LinkUrl is a comic ID.
	 */
	public class Ad {

		private String Title;
		private String ImageUrl;
		private String Type;
		private String LinkUrl;

		public String getTitle() {
			return Title;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public String getType() {
			return Type;
		}

		public String getLinkUrl() {
			return LinkUrl;
		}
	}
}
