/*
 * Logs a user in. The button checks that both fields are filled, then posts them URI-encoded to
 * "login" through HttpRequest, with this activity as listener. On success it stores uid, form and
 * name from the response plus an autologin flag, opens MainTabActivity and finishes. Failures and
 * network errors only show a toast.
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

import com.pritelin.main.MainTabActivity;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.JsonClass;
import com.zenvevan.util.SharedPreferencesImpl;

public class LogActivity extends Activity implements HttpListener{
	private EditText et_account;
	private EditText et_ps;
	private Button bt_log;
	
	protected void onCreate(Bundle ins){
		super.onCreate(ins);
		this.setContentView(R.layout.log_users);
		
		et_account =(EditText)findViewById(R.id.et_account);
		et_ps =(EditText)findViewById(R.id.et_ps);
		
		bt_log =(Button)findViewById(R.id.bt_log);
		bt_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBt_log();
			}
		});
	}

	public void onClickBt_log(){
		String account = et_account.getText().toString();
		String password = et_ps.getText().toString();
		// Empty fields stop the flow before any request is sent. Nothing is trimmed, so input made
		// only of spaces counts as filled.
		if(account.isEmpty() || password.isEmpty()){
			Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setListener(this);
			// Uri.encode escapes characters such as & and =, so a value cannot split the body into
			// extra parameters.
			httpRequest.sendPost("login", "account=" + Uri.encode(account) + "&password=" + Uri.encode(password));
		}
	}
	
	@Override
	public void succToRequire(String msg, String data) {
		JsonClass jsonClass = new JsonClass(data);
		SharedPreferencesImpl sp = new SharedPreferencesImpl(this);
		sp.set("uid", jsonClass.getString("uid"));
		// MainTabActivity reads "form" to choose its fourth tab, so this value must be stored
		// before that activity starts.
		sp.set("form", jsonClass.getString("form"));
		sp.set("name", jsonClass.getString("name"));
		sp.set("autologin", "true");
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(this, "网络出错", Toast.LENGTH_SHORT).show();
	}
}
