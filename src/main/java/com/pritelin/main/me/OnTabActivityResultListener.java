/*
 * Declares one callback that receives an activity result's request code, result code and intent.
 */
package com.pritelin.main.me;

import android.content.Intent;

public interface OnTabActivityResultListener {
	
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
	
}
