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
	private String param = "";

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

	/** 联系方式, change_connect_info 发送 */
	public void setConnect(String phone, String qq, String mail) {
		this.connect_phone = phone;
		this.connect_qq = qq;
		this.connect_mail = mail;
	}

	/**
	 * @param param 基本信息的各项内容, 如 "name=..&school=..", 值已编码 (Uri.encode), change_base_info 发送
	 */
	public void setParam(String param) {
		this.param = param;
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
		return param.isEmpty() ? "uid=" + uid : "uid=" + uid + "&" + param;
	}
}
