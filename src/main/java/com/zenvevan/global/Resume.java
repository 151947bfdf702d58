package com.zenvevan.global;

/**
 * 成员简历的一项经历
 */
public class Resume {
	private String rid;
	private String param;

	/**
	 * @param param 经历的各项内容，如 "place=..&organization=..", 值已编码 (Uri.encode)
	 */
	public Resume(String rid, String param) {
		this.rid = rid;
		this.param = param;
	}

	public String getRid() {
		return rid;
	}

	public String toParam() {
		return "rid=" + rid + "&" + param;
	}
}
