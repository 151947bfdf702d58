/*
 * Checks the registration code for the phone or e-mail that the previous screen stored in
 * PersonalInfo. onCreate picks the channel from whether a "phone" extra is present, clears the
 * other contact field, and builds the account pair and resend endpoint once. The check button
 * posts the pair with the typed code to "check_code", and the resend button posts it to the verify
 * endpoint. The callbacks compare msg with "check_code" to tell the two requests apart.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvevan.global.PersonalInfo;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

public class RegActivity_check extends Activity implements HttpListener{
	private EditText et_check;
	private Button bt_check;
	private Button bt_sendagain;
	private HttpRequest httpRequest;
	private String account;
	private String verify;
	
	protected void onCreate(Bundle ins){
		super.onCreate(ins);
		this.setContentView(R.layout.reg_check);
		
		// RegActivity_phone 传入 phone，RegActivity_email 不传；只用一种方式注册
		if(getIntent().hasExtra("phone")){
			PersonalInfo.getInstance().setEmail("");
			account = "phone=" + PersonalInfo.getInstance().getPhone();
			verify = "verify_phone";
		}else{
			PersonalInfo.getInstance().setPhone("");
			account = "email=" + Uri.encode(PersonalInfo.getInstance().getEmail());
			verify = "verify_email";
		}
		httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		
		et_check =(EditText)findViewById(R.id.et_check);
		
		bt_check =(Button)findViewById(R.id.bt_check);
		bt_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpRequest.sendPost("check_code", account + "&code=" + et_check.getText().toString());
			}
		});
		
		bt_sendagain =(Button)findViewById(R.id.bt_sendagain);
		bt_sendagain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpRequest.sendPost(verify, account);
			}
		});
	}

	@Override
	public void succToRequire(String msg, String data) {
		// A passed check opens RegActivity_unit, and this screen stays on the back stack.
		if(msg.equals("check_code")){
			Intent intent = new Intent(this,RegActivity_unit.class);
			startActivity(intent);
		}else{
			// Any successful response other than check_code is treated as a resent code.
			Toast.makeText(this, "验证码已重新发送", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void failToRequire(String msg, String data) {
		if(msg.equals("check_code")){
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "请求出错，请重新确认", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(this, "网络出错", Toast.LENGTH_SHORT).show();
	}
}
