/*
 * Keeps registration fields in one synchronized, lazily created instance shared by the
 * registration screens. Every string field starts empty, and regInfoToParam joins the fields into
 * one URI-encoded form body. No reset method exists, so values from one pass stay until they are
 * overwritten.
 */
package com.zenvevan.global;

import android.net.Uri;

/**
 * 注册过程中填写的个人信息（每个进程一份）
 */
public class PersonalInfo {
	private static PersonalInfo instance;
	private String phone = "";
	private String email = "";
	private String password = "";
	private String sex = "";
	private String role = "";
	private String company = "";
	private String job = "";
	private String school = "";
	private String major = "";
	/**
	 * memberNumber is not included in regInfoToParam.
	 */
	private int memberNumber = 0;

	public static synchronized PersonalInfo getInstance() {
		if (instance == null) {
			instance = new PersonalInfo();
		}
		return instance;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public int getMemberNumber() {
		return memberNumber;
	}

	public void setMemberNumber(int memberNumber) {
		this.memberNumber = memberNumber;
	}

	/**
	 * 注册请求的参数
	 */
	public String regInfoToParam() {
		return "phone=" + Uri.encode(phone) + "&email=" + Uri.encode(email) + "&password=" + Uri.encode(password) + "&gender=" + Uri.encode(sex)
				+ "&form=" + Uri.encode(role) + "&company=" + Uri.encode(company) + "&position=" + Uri.encode(job) + "&school=" + Uri.encode(school)
				+ "&major=" + Uri.encode(major);
	}
}
