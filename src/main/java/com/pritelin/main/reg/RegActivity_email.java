/*
 * Starts e-mail registration with two requests. A GET to "check" asks whether the address is
 * taken; an "available" answer leads to a POST to "verify_email". Any other successful answer is
 * taken as that POST's reply: it stores the address in PersonalInfo and opens RegActivity_check.
 * The submit button stays disabled from the first request until a taken address, a failure or a
 * network error enables it again.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.global.PersonalInfo;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

public class RegActivity_email extends Activity implements HttpListener{
	private TextView tv_use_phone;
	private EditText et_email;
	private Button bt_email;
	private HttpRequest httpRequest;
	
	protected void onCreate(Bundle ins){
		super.onCreate(ins);
		this.setContentView(R.layout.reg_email);
		
		et_email =(EditText)findViewById(R.id.et_email);
		
		bt_email =(Button)findViewById(R.id.bt_email);
		bt_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBt_email();
			}
		});
		
		tv_use_phone = (TextView)findViewById(R.id.tv_use_phone);
		tv_use_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to phone registration and finishes this screen, so Back does not return
				// to it.
				Intent intent = new Intent(RegActivity_email.this,RegActivity_phone.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	
	public void onClickBt_email(){			
		if(et_email.getText().toString().isEmpty()){
			Toast.makeText(this, "请填写你的邮箱！", Toast.LENGTH_SHORT).show();
		}else{
			String param = "email=" + Uri.encode(et_email.getText().toString());
			httpRequest = new HttpRequest();
			httpRequest.setListener(this);
			httpRequest.sendGet("check", param);
			// The button is disabled so that repeated taps cannot start overlapping checks while a
			// request runs.
			bt_email.setEnabled(false);
		}
	}

	@Override
	public void succToRequire(String msg, String data) {
		if(data.equals("existed")){
			Toast.makeText(this, "邮箱已经被注册", Toast.LENGTH_LONG).show();
			bt_email.setEnabled(true);
		}
		else if(data.equals("available")){
			// Reuses the same HttpRequest and listener, and reads the address from the field
			// again.
			httpRequest.sendPost("verify_email", "email=" + Uri.encode(et_email.getText().toString()));
		}
		else{
			// No "phone" extra is passed, so RegActivity_check treats this as e-mail registration
			// and clears the stored phone.
			PersonalInfo.getInstance().setEmail(et_email.getText().toString());
			Intent inte = new Intent(RegActivity_email.this, RegActivity_check.class);
			startActivity(inte);
		}
	}

	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(this, "请求出错，请重新确认", Toast.LENGTH_SHORT).show();
		bt_email.setEnabled(true);
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(this, "网络出错", Toast.LENGTH_SHORT).show();
		bt_email.setEnabled(true);
	}

}
