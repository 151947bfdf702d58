/*
 * Splash screen shown for one second. It then opens MainTabActivity when the stored "autologin"
 * flag is "true", or MainActivity otherwise. With auto-login it also fetches the base profile for
 * the saved uid through "getBaseInfo" and copies the fields into SharedPreferences. It then
 * downloads the head image and writes it to a file in an IStartup folder. The network callbacks
 * run apart from the timer, so they can arrive after the splash has finished.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritelin.main.MainTabActivity;
import com.zenvevan.global.EnvironmentData;
import com.zenvevan.util.HttpImgListener;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.JsonClass;
import com.zenvevan.util.SharedPreferencesImpl;

import java.io.File;
import java.io.FileOutputStream;

public class WelcomeActivity extends Activity implements HttpListener, HttpImgListener {
	public static String TAG = "WelcomeActivity";
	private ImageView iv_logo;
	private Context context;
	private boolean isAuto = false;
	private SharedPreferencesImpl sp;
	
	
	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		setContentView(R.layout.activity_welcome);
		
		context = this;
		iv_logo = (ImageView) findViewById(R.id.im_logo);
		sp = new SharedPreferencesImpl(this);
		// Only the exact string "true" turns on auto-login. A missing key reads as "false".
		isAuto = sp.get("autologin", "false").equals("true");
		init();
		if (isAuto) {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setListener(this);
			// If no uid was stored, the literal text "null" is sent as the uid.
			String uid = sp.get("uid", "null");
			String param = "uid=" + uid;
			httpRequest.sendGet("getBaseInfo", param);
		}
	
	}

	/**
	 * Returns the app's versionName, or "" when the package lookup throws.
	 */
	private String getCurrentVersion(){
		PackageManager packageManager = getPackageManager();
		String versionName = "";
		// getPackageName是当前活动的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	private boolean checkUpdate() {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		return false;
	}

	/**
	 * Posts the navigation on the logo view to run 1000 ms later. overridePendingTransition must
	 * follow startActivity for the fade to apply, and finish removes the splash from the back
	 * stack.
	 */
	private void init() {
		iv_logo.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 自动登录时进入主界面，否则进入登录注册界面
				if (isAuto) {
					Intent intent = new Intent(context, MainTabActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							MainActivity.class);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.none, R.anim.opacity_1_0);
				finish();
			}
		}, 1000);
	}

	@Override
	public void succToRequire(String msg, String data) {
		// Each display string joins two fields with a single space: province "A" and city "B" give
		// region "A B". Birthday is taken from the "year" key. The separate pieces are stored too,
		// except major and position, which appear only inside graduate and unit.
		JsonClass jsonClass = new JsonClass(data);
		String Province = jsonClass.getString("province");
		String City = jsonClass.getString("city");
		String region = Province + " " + City;
		
		String school = jsonClass.getString("school");
		String major = jsonClass.getString("major");
		String graduate = school + " " + major;
		
		String gender = jsonClass.getString("gender");
		String company = jsonClass.getString("company");
		String position = jsonClass.getString("position");
		String unit = company + " " + position;
		
		String nationality = jsonClass.getString("nationality");
		String birthday = jsonClass.getString("year");

		String path_headImg = jsonClass.getString("headImg");
		
		sp.set("province", Province);
		sp.set("city", City);
		sp.set("school", school);
		sp.set("gender", gender);
		sp.set("company", company);
		sp.set("nationality", nationality);
		sp.set("unit", unit);
		sp.set("graduate", graduate);
		sp.set("region", region);
		sp.set("birthday", birthday);
		sp.set("myImage", path_headImg);
		
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setImgListener(this);
		// The image path is read back from preferences just after being stored. Tag 0 is passed
		// through to succToImg, which does not use it.
		httpRequest.getPhoto(sp.get("myImage", ""), 0);
	}


	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT)
				.show();
	}
	
	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(getApplicationContext(), " 网络异常", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void succToImg(Bitmap bitmap, int tag) {
		String path ;
		// When checkSDCard reports no card, the path falls back to "/IStartup/" at the file-system
		// root. mkdir creates only the last folder level.
		if (EnvironmentData.checkSDCard()) {
			path = Environment.getExternalStorageDirectory() + "/IStartup/";
		} else {
			path = "/IStartup/";
		}
		
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		try {
			// Any existing file is deleted and then written again. The bitmap is encoded as PNG,
			// for which the quality value 90 has no effect. Any exception is only printed, so on
			// failure the image is simply not saved.
			File img = new File(path, "faceImage2.jpg");
			if(img.exists()){
				img.delete();
			}
			FileOutputStream out = new FileOutputStream(img);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
