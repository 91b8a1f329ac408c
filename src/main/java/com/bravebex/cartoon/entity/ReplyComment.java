/*
 * Holds replies in three lists of the same ReplyCommentEntity record, one each under Comic,
 * Activities and Interact. Each reply carries a CommentId, a ComicId or ActivitiesId, and two
 * users' details: UserProfileId and Nickname for one, ReplyUserProfileId and ReplyNickname for the
 * other. All values are Strings and read as null until set.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class ReplyComment {
	private List<ReplyCommentEntity> Comic;
	private List<ReplyCommentEntity> Activities;
	/**
	 * Interact replies use the same record, which has no InteractId field, so they carry only the
	 * ids that record declares.
	 */
	private List<ReplyCommentEntity> Interact;
	
	public List<ReplyCommentEntity> getComic() {
		return Comic;
	}
	public void setComic(List<ReplyCommentEntity> comic) {
		Comic = comic;
	}
	public List<ReplyCommentEntity> getActivities() {
		return Activities;
	}
	public void setActivities(List<ReplyCommentEntity> activities) {
		Activities = activities;
	}
	public List<ReplyCommentEntity> getInteract() {
		return Interact;
	}
	public void setInteract(List<ReplyCommentEntity> interact) {
		Interact = interact;
	}
	/**
	 * A non-static inner class, so creating one with new needs an enclosing ReplyComment instance.
	 */
	public class ReplyCommentEntity {
		private String ID;
		private String CommentId;
		private String ComicId;
		private String ActivitiesId;
		
		private String UserProfileId;
		/**
		 * Paired with ReplyNickname and kept apart from UserProfileId and Nickname, so one reply
		 * names two users.
		 */
		private String ReplyUserProfileId;
		private String Nickname;
		private String ReplyNickname;
		private String AvatarsImg;
		private String Email;
		private String CommentCount;
		/**
		 * Unlike the other comment records, this one has no PublishTime field.
		 */
		private String Review;
		public String getActivitiesId() {
			return ActivitiesId;
		}
		public void setActivitiesId(String activitiesId) {
			ActivitiesId = activitiesId;
		}
		
		public String getAvatarsImg() {
			return AvatarsImg;
		}
		public void setAvatarsImg(String avatarsImg) {
			AvatarsImg = avatarsImg;
		}
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public String getCommentCount() {
			return CommentCount;
		}
		public void setCommentCount(String commentCount) {
			CommentCount = commentCount;
		}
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
		public String getReplyUserProfileId() {
			return ReplyUserProfileId;
		}
		public void setReplyUserProfileId(String replyUserProfileId) {
			ReplyUserProfileId = replyUserProfileId;
		}
		public String getNickname() {
			return Nickname;
		}
		public void setNickname(String nickname) {
			Nickname = nickname;
		}
		public String getReview() {
			return Review;
		}
		public void setReview(String review) {
			Review = review;
		}
		public String getCommentId() {
			return CommentId;
		}
		public void setCommentId(String commentId) {
			CommentId = commentId;
		}
		public String getReplyNickname() {
			return ReplyNickname;
		}
		public void setReplyNickname(String replyNickname) {
			ReplyNickname = replyNickname;
		}
	}

}
