/*
 * Collects the password twice, saves it in the shared PersonalInfo singleton next to the
 * registration fields filled on earlier screens, and posts the whole set to the "register"
 * endpoint. The HttpListener callbacks report the outcome. Success shows a toast and opens
 * MainActivity. Failure or a network error only shows a toast, so the user stays here and can
 * retry.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevan.global.PersonalInfo;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

public class RegActivity_password extends Activity implements HttpListener{
	private EditText et_password;
	private EditText et_password_again;
	private Button bt_password;
	private ImageView im_title;
	
	protected void onCreate(Bundle ins){
		super.onCreate(ins);
		this.setContentView(R.layout.reg_password);
		
		bt_password =(Button)findViewById(R.id.bt_password);
		bt_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBt_password();
			}
		});
		
		et_password =(EditText)findViewById(R.id.et_password);
		et_password_again =(EditText)findViewById(R.id.et_password_again);
		
		im_title =(ImageView)findViewById(R.id.im_title);
		im_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * The two fields are compared with equals, so case and spaces count, and two empty fields
	 * pass. The password is saved and the request sent only when they match.
	 */
	public void onClickBt_password(){
		String password = et_password.getText().toString();
		String password_again = et_password_again.getText().toString();
		if(!password.equals(password_again))
		{
			Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			PersonalInfo.getInstance().setPassword(password);
			HttpRequest httpRequest = new HttpRequest();
			// regInfoToParam builds the request body from everything held in PersonalInfo, so
			// setPassword has to run before it.
			httpRequest.sendPost("register", PersonalInfo.getInstance().regInfoToParam());
			httpRequest.setListener(this);
		}
	}
	
	@Override
	public void succToRequire(String msg, String data) {
		Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this,MainActivity.class);
		// This screen is not finished here, so Back from MainActivity returns to it.
		startActivity(intent);
	}

	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(this, "注册失败，重新确认", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(this, "网络出错", Toast.LENGTH_SHORT).show();
	}
}
