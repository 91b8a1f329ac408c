/*
 * Holds one InteractComment record with its InteractId, the writer's UserProfileId, Nickname,
 * AvatarsImg and Email, and a Review with its PublishTime.
 */
package com.bravebex.cartoon.entity;

public class InteractComment {

	private String ID;
	private String InteractId;
	private String UserProfileId;
	private String Nickname;
	private String AvatarsImg;
	private String Email;
	/**
	 * A String like every other value here, so readers must parse it and get null when it was
	 * never set.
	 */
	private String CommentCount;
	private String Review;
	private String PublishTime;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getInteractId() {
		return InteractId;
	}
	public void setInteractId(String interactId) {
		InteractId = interactId;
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
}
