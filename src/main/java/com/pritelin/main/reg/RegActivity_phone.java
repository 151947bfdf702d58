/*
 * Checks a phone number and drives a two-step exchange with the server over one HttpRequest: a GET
 * to "check" and, if the number is free, a POST to "verify_phone". Every reply arrives in
 * succToRequire, which tells the steps apart only by the returned data string. The submit button
 * is disabled while a request is pending. It is enabled again on "existed", on failure and on a
 * network error. The text links open LogActivity, RegActivity_email or MainActivity and close this
 * screen.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.global.PersonalInfo;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

public class RegActivity_phone extends Activity implements HttpListener{
	private TextView tv_use_email;
	private TextView tv_log;
	private EditText et_phone;
	private Button bt_phone;
	private HttpRequest httpRequest;
	private ImageView tv_title;
	private Boolean isExisted=false;
	private Boolean isSend=false;
	
	protected void onCreate(Bundle ins){
		super.onCreate(ins);
		this.setContentView(R.layout.reg_phone);
		
		et_phone =(EditText)findViewById(R.id.et_phone);
		
		bt_phone =(Button)findViewById(R.id.bt_phone);
		bt_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBt_phone();
			}
		});

		tv_log = (TextView)findViewById(R.id.tv_log);
		tv_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegActivity_phone.this,com.pritelin.main.reg.LogActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		tv_use_email = (TextView)findViewById(R.id.tv_use_email);
		tv_use_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegActivity_phone.this,com.pritelin.main.reg.RegActivity_email.class);
				startActivity(intent);
				finish();
			}
		});

		tv_title = (ImageView)findViewById(R.id.tv_title);
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegActivity_phone.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	
	/**
	 * Checks run in order: empty first, then a length of exactly 11 characters. Digits are not
	 * checked, so "1380000000a" passes. The listener is set before sending so the reply reaches
	 * this activity.
	 */
	public void onClickBt_phone(){			
		if(et_phone.getText().toString().isEmpty()){
			Toast.makeText(this, "请填写你得手机号码！", Toast.LENGTH_SHORT).show();
		}else if (et_phone.getText().toString().length()!=11){
			Toast.makeText(this, "请填写11位手机号码！", Toast.LENGTH_SHORT).show();
		}else{
			String param = "phone=" + et_phone.getText().toString();
			httpRequest = new HttpRequest();
			httpRequest.setListener(this);
			httpRequest.sendGet("check", param);
			bt_phone.setEnabled(false);
		}
	}

	@Override
	public void succToRequire(String msg, String data) {
		// "existed" enables the button again. "available" reuses the stored httpRequest, whose
		// listener is still this activity, to send the verification POST, and the button stays
		// disabled. Any other data, such as the verify_phone reply, counts as sent: the phone is
		// saved in PersonalInfo and RegActivity_check opens with extra "phone" set to 0.
		if(data.equals("existed")){
			Toast.makeText(this, "手机已经被注册", Toast.LENGTH_LONG).show();
			bt_phone.setEnabled(true);
		}
		else if(data.equals("available")){
			httpRequest.sendPost("verify_phone", "phone=" + et_phone.getText().toString());
		}
		else{
			PersonalInfo.getInstance().setPhone(et_phone.getText().toString());
			Intent inte = new Intent(RegActivity_phone.this, RegActivity_check.class);
			inte.putExtra("phone", 0);
			startActivity(inte);
		}
		
	}

	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(this, "请求出错，请重新确认", Toast.LENGTH_SHORT).show();
		bt_phone.setEnabled(true);
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(this, "网络出错", Toast.LENGTH_SHORT).show();
		bt_phone.setEnabled(true);
	}

}
