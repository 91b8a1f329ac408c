/*
 * Plain user profile record whose seven string fields all start as empty strings, so a freshly
 * built User returns "" from every getter rather than null. Setters store whatever they are given,
 * including null. Only getIndividualitySignature turns a stored null back into ""; every other
 * getter then returns null.
 */
package com.bravebex.cartoon.entity;

public class User {
	private String ID = "";
	private String Email = "";
	private String UserType = "";
	private String Nickname = "";
	private String IndividualitySignature = "";
	private String AvatarsImg = "";
	private String Gender = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getIndividualitySignature() {
		return IndividualitySignature == null ? "" : IndividualitySignature;
	}

	public void setIndividualitySignature(String individualitySignature) {
		IndividualitySignature = individualitySignature;
	}

	public String getAvatarsImg() {
		return AvatarsImg;
	}

	public void setAvatarsImg(String avatarsImg) {
		AvatarsImg = avatarsImg;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

}
