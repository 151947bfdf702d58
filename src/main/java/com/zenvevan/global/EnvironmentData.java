/*
 * Reports whether external storage is mounted read-write: checkSDCard is true only in the
 * MEDIA_MOUNTED state.
 */
package com.zenvevan.global;

import android.os.Environment;

/**
 * 环境变量检测类
 */
public class EnvironmentData {
	
	public static boolean checkSDCard() {
		boolean flag = false;
		// 判断手机是否插入 SDCard
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 可读可写
			flag = true;
		}
		return flag;
	}

}
