/*
 * Holds the fields of the user's project tag and moves them between memory, SharedPreferencesImpl
 * and the server. initData loads every field under its preference key, and setData writes the
 * fields back under the same keys, so a later initData sees what setData stored. sp is created in
 * each of these calls and cleared at its end. toParam turns the fields into the encoded form that
 * HttpApi.change_tag sends.
 */
package com.zenvevan.global;

import android.app.Activity;
import android.net.Uri;

import com.zenvevan.util.SharedPreferencesImpl;

/**
 * 项目标签类
 */
public class ProjectTag {
	String name;
	String stage;
	String direction_1;
	String direction_2;
	String fund;
	String fund_unit;
	String introdution;
	SharedPreferencesImpl sp;
	
	public ProjectTag(){
	}
	
	/**
	 * Each sp.get call passes a second value for its key, such as "0" for fund; the fund and
	 * introduction keys have no project_ prefix.
	 */
	public void initData(Activity activity){
		sp = new SharedPreferencesImpl(activity);
		name = sp.get("project_name", "Koail");
		stage = sp.get("project_stage","精炼创意中");
		direction_1 = sp.get("project_direction1","社交工具");
		direction_2 = sp.get("project_direction2","生物制药");
		fund = sp.get("fund","0");
		introdution = sp.get("introduction", "内容还未填写");
		fund_unit = sp.get("fund_unit", "千元");
		sp = null;
	}
	
	/**
	 * Fields are written as they are, so a field that was never set or loaded reaches sp.set as
	 * null.
	 */
	public void setData(Activity activity){
		sp = new SharedPreferencesImpl(activity);
		sp.set("project_name", name);
		sp.set("project_stage", stage);
		sp.set("project_direction1", direction_1);
		sp.set("project_direction2", direction_2);
		sp.set("fund", fund);
		sp.set("fund_unit", fund_unit);
		sp.set("introduction", introdution);
		sp = null;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getDirection_1() {
		return direction_1;
	}
	public void setDirection_1(String direction_1) {
		this.direction_1 = direction_1;
	}
	public String getDirection_2() {
		return direction_2;
	}
	public void setDirection_2(String direction_2) {
		this.direction_2 = direction_2;
	}
	public String getFund() {
		return fund;
	}
	public void setFund(String fund) {
		this.fund = fund;
	}
	public String getIntrodution() {
		return this.introdution;
	}
	public void setIntrodution(String introdution) {
		this.introdution = introdution;
	}
	
	public String getFund_unit() {
		return this.fund_unit;
	}
	public void setFund_unit(String fund_unit) {
		this.fund_unit = fund_unit;
	}
	
	/**
	 * Produces the part that HttpApi.change_tag appends after uid=...&, with each value
	 * Uri-encoded.
	 */
	public String toParam(){
		// The form is always sent as the entrepreneur label. fund_unit is not included.
		return "name=" + Uri.encode(name) + "&stage=" + Uri.encode(stage) + "&direction1=" + Uri.encode(direction_1) + "&direction2=" + Uri.encode(direction_2)
				+ "&fund=" + Uri.encode(fund) + "&form=" + Uri.encode("创业者") + "&introduction=" + Uri.encode(introdution);
	}
}
