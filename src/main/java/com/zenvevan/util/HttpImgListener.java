/*
 * Callback that receives a Bitmap together with an integer id.
 */
package com.zenvevan.util;

import android.graphics.Bitmap;

public interface HttpImgListener {
	public void succToImg(Bitmap bitmap,int id);
}
