/*
 * Holds a list of push entries. Each entry is a PUSH record of string fields: an identifier, a
 * title, a message, a download value, a version and a time. Update itself only stores the list and
 * returns it as given. PUSH is an inner, non-static class, so code that creates one directly needs
 * an enclosing Update instance, as in update.new PUSH().
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class Update {
	private List<PUSH> Push;

	public List<PUSH> getPush() {
		return Push;
	}

	public void setPush(List<PUSH> push) {
		Push = push;
	}

	public class PUSH {
		private String ID;
		private String TitlePush;
		private String MessagePush;
		private String Download;
		private String Version;
		private String TimePush;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getTitlePush() {
			return TitlePush;
		}

		public void setTitlePush(String titlePush) {
			TitlePush = titlePush;
		}

		public String getMessagePush() {
			return MessagePush;
		}

		public void setMessagePush(String messagePush) {
			MessagePush = messagePush;
		}

		public String getDownload() {
			return Download;
		}

		public void setDownload(String download) {
			Download = download;
		}

		public String getVersion() {
			return Version;
		}

		public void setVersion(String version) {
			Version = version;
		}

		public String getTimePush() {
			return TimePush;
		}

		public void setTimePush(String timePush) {
			TimePush = timePush;
		}

	}

}
