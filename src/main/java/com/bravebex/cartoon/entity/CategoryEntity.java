/*
 * Read-only model of the category list reply: a list of categories, each with a display name and
 * an image URL, exposed through getters only.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

/**
 * Reply of json/ComicJson.aspx with Type=TypeAll: {"Comic":[Category, ...]}.
 */
public class CategoryEntity {

	private List<Category> Comic;

	public List<Category> getComic() {
		return Comic;
	}

	public class Category {

		private String Name;
		private String ImageUrl;

		public String getName() {
			return Name;
		}

		public String getImageUrl() {
			return ImageUrl;
		}
	}
}
