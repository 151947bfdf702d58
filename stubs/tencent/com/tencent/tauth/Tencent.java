package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the QQ open SDK's Tencent (a sign-in/social service, not rebuilt here): only the
 * members the app calls. makeFriend takes the friend invite and says so with a toast and a log
 * line; nothing is sent anywhere.
 */
public class Tencent {

	private final Context context;

	private Tencent(Context context) {
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public void makeFriend(Activity activity, Bundle params) {
		String text = "已向QQ " + params.getString("fopen_id") + " 发送好友邀请(" + params.getString("friend_label") + ")";
		Log.i("Tencent", text + ": " + params.getString("add_msg"));
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
