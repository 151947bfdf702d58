package com.zenvevan.global;

/**
 * 用户信息
 */
public class UserInfo {
	private String uid;
	private String form;
	private Object tag;
	private String connect_qq = "";
	private String connect_mail = "";
	private String connect_phone = "";

	public UserInfo(String uid, String form, Object tag) {
		this.uid = uid;
		this.form = form;
		this.tag = tag;
	}

	public String getUid() {
		return uid;
	}

	public String getForm() {
		return form;
	}

	public Object getTag() {
		return tag;
	}

	public String getConnect_qq() {
		return connect_qq;
	}

	public String getConnect_mail() {
		return connect_mail;
	}

	public String getConnect_phone() {
		return connect_phone;
	}

	public String toParam() {
		return "uid=" + uid;
	}
}
