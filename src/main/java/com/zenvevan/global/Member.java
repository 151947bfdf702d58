/*
 * Holds one member's mid string, set at construction and exposed only through a getter.
 */
package com.zenvevan.global;

/**
 * 团队成员
 */
public class Member {
	private String mid;

	public Member(String mid) {
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}
}
