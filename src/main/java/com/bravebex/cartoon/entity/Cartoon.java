/*
 * Serializable holder of one comic's listing values, each kept as a String, so numbers such as
 * Click must be parsed by readers and any value never set reads as null. It has ID and ComicId as
 * separate fields, each with its own accessors.
 */
package com.bravebex.cartoon.entity;

import java.io.Serializable;

public class Cartoon implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible edits to this class; change it
	 * only when old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = -4905077931880294633L;
	private String ID;
	private String ComicName;
	private String ComicAuthor;
	private String CoverImg;
	private String EndState;
	private String Click;
	private String LastUpdated;
	private String LatestChapter;
	private String ComicId;
	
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
	public String getComicAuthor() {
		return ComicAuthor;
	}
	public void setComicAuthor(String comicAuthor) {
		ComicAuthor = comicAuthor;
	}
	public String getCoverImg() {
		return CoverImg;
	}
	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}
	public String getEndState() {
		return EndState;
	}
	public void setEndState(String endState) {
		EndState = endState;
	}
	public String getClick() {
		return Click;
	}
	public void setClick(String click) {
		Click = click;
	}
	public String getLastUpdated() {
		return LastUpdated;
	}
	public void setLastUpdated(String lastUpdated) {
		LastUpdated = lastUpdated;
	}
	public String getLatestChapter() {
		return LatestChapter;
	}
	public void setLatestChapter(String latestChapter) {
		LatestChapter = latestChapter;
	}
	public String getComicId() {
		return ComicId;
	}
	public void setComicId(String comicId) {
		ComicId = comicId;
	}
}
