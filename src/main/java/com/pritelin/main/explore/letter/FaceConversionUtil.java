/*
 * Keeps one lazily created instance holding the face strings from FileUtils.getEmojiFile.
 * getFileText must run before getEmojis is read, or the list stays empty.
 */
package com.pritelin.main.explore.letter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the emoji list (res/raw/emoji, one face a line) for the face panel.
 */
public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil;
	private List<String> emojis = new ArrayList<String>();

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	public void getFileText(Context context) {
		List<String> list = FileUtils.getEmojiFile(context);
		// A null result keeps the previous list, which stays empty until a load succeeds.
		if (list != null) {
			emojis = list;
		}
	}

	public List<String> getEmojis() {
		return emojis;
	}
}
