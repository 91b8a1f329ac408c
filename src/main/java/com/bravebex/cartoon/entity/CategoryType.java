package com.bravebex.cartoon.entity;

import java.util.List;

public class CategoryType {

	private List<Cartoon> Comic;

	/**
	 * Named getMyJson, but reads and writes the Comic field.
	 */
	public List<Cartoon> getMyJson() {
		return Comic;
	}

	public void setMyJson(List<Cartoon> myJson) {
		Comic = myJson;
	}
}
