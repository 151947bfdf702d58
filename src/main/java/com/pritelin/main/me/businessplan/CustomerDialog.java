/*
 * Creates a dialog with the given theme and content view and sizes its window in dp. Each size is
 * multiplied by the screen density and truncated to int; for example, 300 dp at density 2.0 gives
 * 600 px.
 */
package com.pritelin.main.me.businessplan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 自定义对话框：显示给定的内容，宽高以dp计
 */
public class CustomerDialog extends Dialog {

	public CustomerDialog(Context context, View layout, int theme, int width, int height) {
		super(context, theme);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		getWindow().setAttributes(params);
	}
}
