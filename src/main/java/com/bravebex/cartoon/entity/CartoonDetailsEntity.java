/*
 * Holds an array of CartoonDetails records, each the detail values of one comic, with intro,
 * praise and comment counts and the UserFocus and UserPraise values. Every value is a String, so
 * counts must be parsed by readers and any value never set reads as null.
 */
package com.bravebex.cartoon.entity;

public class CartoonDetailsEntity {

	/**
	 * An array rather than a list; the getter returns it as stored, so writes to its elements
	 * change this object.
	 */
	private CartoonDetails[] Comic;

	public CartoonDetails[] getComic() {
		return Comic;
	}

	public void setComic(CartoonDetails[] comic) {
		Comic = comic;
	}

	/**
	 * A non-static inner class, so creating one with new needs an enclosing CartoonDetailsEntity
	 * instance.
	 */
	public class CartoonDetails {
		private String ID;
		private String ComicName;
		private String ComicType;
		private String ComicAuthor;
		private String CoverImg;
		private String Click;
		private String ComicIntro;
		private String Praise;
		private String LastUpdated;
		private String LatestChapter;
		private String CommentCount;
		/**
		 * UserFocus and UserPraise are Strings like the rest, and nothing here turns them into
		 * flags.
		 */
		private String UserFocus;
		private String UserPraise;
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
		public String getComicType() {
			return ComicType;
		}
		public void setComicType(String comicType) {
			ComicType = comicType;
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
		public String getClick() {
			return Click;
		}
		public void setClick(String click) {
			Click = click;
		}
		public String getComicIntro() {
			return ComicIntro;
		}
		public void setComicIntro(String comicIntro) {
			ComicIntro = comicIntro;
		}
		public String getPraise() {
			return Praise;
		}
		public void setPraise(String praise) {
			Praise = praise;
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
		public String getCommentCount() {
			return CommentCount;
		}
		public void setCommentCount(String commentCount) {
			CommentCount = commentCount;
		}
		public String getUserFocus() {
			return UserFocus;
		}
		public void setUserFocus(String userFocus) {
			UserFocus = userFocus;
		}
		public String getUserPraise() {
			return UserPraise;
		}
		public void setUserPraise(String userPraise) {
			UserPraise = userPraise;
		}
	}
}
