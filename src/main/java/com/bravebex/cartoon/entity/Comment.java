/*
 * Holds two lists of the same CommentEntity record, one in Comic and one in Interact, so one
 * record type serves both kinds of comment. Each record carries a ComicId and an InteractId, the
 * writer's UserProfileId, Nickname, AvatarsImg and Email, and a Review with its PublishTime, all
 * as Strings.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class Comment {
	private List<CommentEntity> Comic;
	/**
	 * Set independently of Comic, and either list may be null when it was never set.
	 */
	private List<CommentEntity> Interact;
	
	public List<CommentEntity> getComic() {
		return Comic;
	}
	public void setComic(List<CommentEntity> comic) {
		Comic = comic;
	}
	public List<CommentEntity> getInteract() {
		return Interact;
	}
	public void setInteract(List<CommentEntity> interact) {
		Interact = interact;
	}

	/**
	 * A non-static inner class, so creating one with new needs an enclosing Comment instance.
	 */
	public class CommentEntity {
		private String ID;
		private String ComicId;
		/**
		 * Sits beside ComicId so one record type fits both lists; its accessors are at the end of
		 * the class.
		 */
		private String InteractId;
		private String UserProfileId;
		private String Nickname;
		private String AvatarsImg;
		private String CommentCount;
		private String Review;
		private String PublishTime;
		private String Email;
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getComicId() {
			return ComicId;
		}
		public void setComicId(String comicId) {
			ComicId = comicId;
		}
		public String getUserProfileId() {
			return UserProfileId;
		}
		public void setUserProfileId(String userProfileId) {
			UserProfileId = userProfileId;
		}
		public String getNickname() {
			return Nickname;
		}
		public void setNickname(String nickname) {
			Nickname = nickname;
		}
		public String getAvatarsImg() {
			return AvatarsImg;
		}
		public void setAvatarsImg(String avatarsImg) {
			AvatarsImg = avatarsImg;
		}
		public String getCommentCount() {
			return CommentCount;
		}
		public void setCommentCount(String commentCount) {
			CommentCount = commentCount;
		}
		public String getReview() {
			return Review;
		}
		public void setReview(String review) {
			Review = review;
		}
		public String getPublishTime() {
			return PublishTime;
		}
		public void setPublishTime(String publishTime) {
			PublishTime = publishTime;
		}
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public String getInteractId() {
			return InteractId;
		}
		public void setInteractId(String interactId) {
			InteractId = interactId;
		}
	}
}
