package com.pritelin.main.explore.letter;

/**
 * One row of the chat list: who, the last words, when, and the avatar's drawable id.
 */
public class ChatList {
	private String name;
	private String content;
	private String time;
	/**
	 * A drawable resource id that the adapter passes straight to setImageResource.
	 */
	private int touxiang;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(int touxiang) {
		this.touxiang = touxiang;
	}
}
