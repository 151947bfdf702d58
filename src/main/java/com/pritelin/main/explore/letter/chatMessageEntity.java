package com.pritelin.main.explore.letter;

/**
 * One chat message: msgType true for a received one, false for the user's own.
 */
public class chatMessageEntity {
	private String date;
	/**
	 * Boxed, so it starts null; the adapter unboxes it, so it must be set before display.
	 */
	private Boolean msgType;
	private String text;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(Boolean msgType) {
		this.msgType = msgType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
