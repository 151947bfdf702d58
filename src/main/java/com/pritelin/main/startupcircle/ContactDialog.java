/*
 * Shows a dialog with three contact rows (the phone number twice, then a QQ id) and turns a tap
 * into a phone call, an SMS compose screen or a QQ friend request. Only the constructor that takes
 * phone and qq fills the list, binds it through ContactAdapter and installs ContactListener; the
 * other two constructors set up none of this. The owning activity is kept in a static field, which
 * is assigned again when the dialog is attached to a window. The HttpListener callbacks do
 * nothing.
 */
package com.pritelin.main.startupcircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系项目 对话框
 */
public class ContactDialog extends Dialog implements HttpListener {
	ListView lv_contact = null;
	List<String> list = new ArrayList<String>();
	ContactAdapter contactAdapter;
	static Activity owner;

	public ContactDialog(Context context, int theme) {
		super(context, theme);
	}

	public ContactDialog(Context context, String phone, String qq) {
		super(context);
		setContentView(R.layout.dialog_contact);
		lv_contact = (ListView) findViewById(R.id.lv_contact);

		// 依次对应: 拨打电话, 发送短信, qq邀请
		list.add(phone);
		list.add(phone);
		list.add(qq);
		contactAdapter = new ContactAdapter(list, getContext());
		lv_contact.setAdapter(contactAdapter);
		
		// Only an Activity context is stored here. Any other context leaves owner null, and that
		// null is what ContactListener later passes to makeFriend.
		owner = (context instanceof Activity)?(Activity)context:null;
		
		// The listener keeps its own copy of owner taken now, so the reassignment in
		// onAttachedToWindow does not reach it.
		ContactListener contactListener =new  ContactListener(owner);
		lv_contact.setOnItemClickListener(contactListener);
		
	}

	protected ContactDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 联系项目 监听
	 */
	class ContactListener implements AdapterView.OnItemClickListener{
        Activity owner;
		
		ContactListener(Activity owner)
		{	
			this.owner = owner;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			//拨打电话
			if (position == 0) {
				// Row positions match the order of the list, so rows 0 and 1 both read the phone
				// number.
				call(list.get(position));
			}
			//发送短信
			else if (position == 1) {
				openSMS(list.get(position), "");
			}
			//qq邀请
			else if (position == 2) {
				// Row 2 sends the stored qq value as "fopen_id" in a friend request with a fixed
				// label and greeting. The request uses a Tencent instance created for
				// StaticData.APP_ID.
				Tencent mTencent = Tencent.createInstance(
						StaticData.APP_ID, getContext());
				Bundle params = new Bundle();
				params.putString("fopen_id", ""
						+ list.get(position));
				params.putString("friend_label", "项目好友");
				params.putString("add_msg", "你好");
				mTencent.makeFriend(owner, params);
			}
		}

		
	}


	/**
	 * 拨打电话
	 * @param phoneNumber
	 */
	private void call(String phoneNumber) {
		// An empty number only shows a toast. A null number would throw here, because equals is
		// called on it.
		if (phoneNumber.equals("")) {
			Toast.makeText(getContext(), "请输入正确地电话号码", Toast.LENGTH_LONG)
					.show();
		} else {
			// ACTION_CALL places the call directly instead of opening the dialer, and the platform
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			getContext().startActivity(intent);
		}
	}

	/**
	 * 发送短信
	 * @param telephoneNumber
	 * @param smsBody
	 */
	private void openSMS(String telephoneNumber, String smsBody) {
		// The smsto: URI makes the number the recipient, and the "sms_body" extra prefills the
		// text. When called from the list listener the body is always empty.
		Uri uri = Uri.parse("smsto:" + telephoneNumber);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body", smsBody);
		getContext().startActivity(sendIntent);
	}

	@Override
	public void succToRequire(String url, String s) {
	}

	@Override
	public void failToRequire(String url, String s) {
	}

	@Override
	public void netWorkError(String url, String s) {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Replaces the static owner with the dialog's owner activity, which may be null if none
		// was set.
		owner = this.getOwnerActivity();
		
	}
}
