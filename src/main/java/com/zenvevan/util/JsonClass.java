/*
 * Wraps a JSONObject parsed from a string and exposes getters that never throw, returning fixed
 * fallbacks instead.
 */
package com.zenvevan.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonClass {
	private JSONObject jo;
	private JSONArray ja;
	public JsonClass(String json) {
		try {

			// On bad input jo stays null, so every later getter lands in its catch and returns its
			// fallback.
			jo = new JSONObject(json);
			ja = new JSONArray();
		} catch (Exception e) {
			System.out.println("Json错误");
			e.printStackTrace();

		}

	}
	public String getString(String key){
		String string="";
		try {
			string = jo.getString(key);
		} catch (Exception e) {
			System.out.println("Json解析");
			e.printStackTrace();
			string="-1";
		}
		return string;
		
	}
	
	public Boolean getBoolean(String key){
		Boolean b=false;
		try {
			b = jo.getBoolean(key);
		} catch (Exception e) {
			System.out.println("Json解析");
			e.printStackTrace();
			b=false;
		}
		return b;
	}
	
	public int getInt(String key){
		// -1 is returned when the key is missing or jo is null.
		int i=-1;
		try {
			i = jo.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
}
