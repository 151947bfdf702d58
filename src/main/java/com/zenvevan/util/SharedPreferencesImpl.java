package com.zenvevan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevan.global.StaticData;

/**
 * 本地存储类
 */
public class SharedPreferencesImpl {
	private SharedPreferences sp;

	public SharedPreferencesImpl(Context context) {
		sp = context.getSharedPreferences(StaticData.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void set(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
