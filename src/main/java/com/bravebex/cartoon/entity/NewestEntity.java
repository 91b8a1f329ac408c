package com.bravebex.cartoon.entity;

import java.util.List;

public class NewestEntity{
	/**
	 * Named getMyJson below, but the field read and written is Comic.
	 */
	private List<Cartoon> Comic;

	public List<Cartoon> getMyJson() {
		return Comic;
	}

	public void setMyJson(List<Cartoon> myJson) {
		Comic = myJson;
	}
}
