/*
 * Holds a list of AComment records, each carrying an ActivitiesId, the writer's UserProfileId,
 * Nickname, AvatarsImg and Email, and a Review with its PublishTime. Every record value, counts
 * and times included, is kept as a String, so readers parse them and see null for any value never
 * set.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class ActivitiesComment {

	/**
	 * Named Activities although it holds AComment records, so its accessors are getActivities and
	 * setActivities.
	 */
	private List<AComment> Activities;
	
	public List<AComment> getActivities() {
		return Activities;
	}

	public void setActivities(List<AComment> activities) {
		Activities = activities;
	}

	/**
	 * A non-static inner class, so code that creates one with new needs an enclosing
	 * ActivitiesComment instance.
	 */
	public class AComment {
		private String ID;
		private String ActivitiesId;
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
		public String getActivitiesId() {
			return ActivitiesId;
		}
		public void setActivitiesId(String activitiesId) {
			ActivitiesId = activitiesId;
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
	}
}
