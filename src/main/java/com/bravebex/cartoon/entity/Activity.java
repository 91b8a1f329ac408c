package com.bravebex.cartoon.entity;

import java.io.Serializable;

/**
 * Every value is a String, counts and sizes included (Participation, Praise, FontSize,
 * CommentCount), so readers parse them and get null for any field never set. Code that also
 * imports android.app.Activity must use a full name. Serializable, so an event page's fragment
 * can keep its entry in its arguments.
 */
public class Activity implements Serializable {

	private String ID;
	private String ActivitiesName;
	private String Introduction;
	private String Participation;
	private String Praise;
	private String ImageUrl;
	private String FontColor;
	private String FontSize;
	private String UploadTime;
	private String CommentCount;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getActivitiesName() {
		return ActivitiesName;
	}
	public void setActivitiesName(String activitiesName) {
		ActivitiesName = activitiesName;
	}
	public String getIntroduction() {
		return Introduction;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	public String getParticipation() {
		return Participation;
	}
	public void setParticipation(String participation) {
		Participation = participation;
	}
	public String getPraise() {
		return Praise;
	}
	public void setPraise(String praise) {
		Praise = praise;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getFontColor() {
		return FontColor;
	}
	public void setFontColor(String fontColor) {
		FontColor = fontColor;
	}
	public String getFontSize() {
		return FontSize;
	}
	public void setFontSize(String fontSize) {
		FontSize = fontSize;
	}
	public String getUploadTime() {
		return UploadTime;
	}
	public void setUploadTime(String uploadTime) {
		UploadTime = uploadTime;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
}
