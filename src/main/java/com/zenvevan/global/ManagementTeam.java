/*
 * Collects Member objects in a list; getNum_member returns the list's current size, and
 * getProgress returns progress, which starts at 0.
 */
package com.zenvevan.global;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员管理类
 */
public class ManagementTeam {
	private int progress = 0;
	private int num_member = 0;
	private List<Member> list_member = new ArrayList<Member>();
	
	public ManagementTeam(){
		
	}
	
	public int getProgress(){
		return this.progress;
	}
	
	public int getNum_member(){
		return this.list_member.size();
	}
	
	public void addMember(Member member){
		this.list_member.add(member);
	}
}
