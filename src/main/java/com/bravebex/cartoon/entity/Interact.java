/*
 * Holds one Interact post: its Contribute and ImageUrl strings, City and Area, AuditState,
 * UploadTime, two praise values, the poster's Nickname and AvatarsImg, and a list of
 * InteractComment records. Every scalar value is a String, so counts must be parsed by readers and
 * any value never set reads as null.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class Interact {

	private String ID;
	private String Contribute;
	private String Praise;
	private String ImageUrl;
	private String City;
	private String Area;
	private String AuditState;
	private String UploadTime;
	private String Nickname;
	private String AvatarsImg;
	private String CommentCount;
	/**
	 * Kept apart from Praise; both are Strings, and nothing here relates the two.
	 */
	private String InteractPraise;
	
	/**
	 * Holds the comment records themselves, while CommentCount is a separate String that nothing
	 * here keeps in step with the size of this list.
	 */
	private List<InteractComment> Comment;
	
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
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getContribute() {
		return Contribute;
	}
	public void setContribute(String contribute) {
		Contribute = contribute;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getPraise() {
		return Praise;
	}
	public void setPraise(String praise) {
		Praise = praise;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getAuditState() {
		return AuditState;
	}
	public void setAuditState(String auditState) {
		AuditState = auditState;
	}
	public String getUploadTime() {
		return UploadTime;
	}
	public void setUploadTime(String uploadTime) {
		UploadTime = uploadTime;
	}
	public List<InteractComment> getComment() {
		return Comment;
	}
	public void setComment(List<InteractComment> comment) {
		Comment = comment;
	}
	public String getInteractPraise() {
		return InteractPraise;
	}
	public void setInteractPraise(String interactPraise) {
		InteractPraise = interactPraise;
	}
	
	
}
