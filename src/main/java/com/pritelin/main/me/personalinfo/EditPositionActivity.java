/*
 * Edits the user's company and position. Both fields are prefilled from preferences, and a save
 * posts them to the server; the activity itself handles the reply. On success the posted values
 * are stored and returned to the caller. On failure or a network error a toast is shown and the
 * screen stays open for another try.
 */
package com.pritelin.main.me.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

public class EditPositionActivity extends Activity implements HttpListener{
	private HttpRequest httpRequest;
	private TextView bt_save;
	private TextView bt_close;
	private EditText et_company;
	private EditText et_position;
	private SharedPreferencesImpl sp;
	private String sentCompany, sentPosition;// 最近一次发给服务器的值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editposition);
		findView();
		initData();
		setListener();
	}
	public void initData(){
	 sp = new SharedPreferencesImpl(this);
	 String str_com = sp.get("company", "");
	 String str_position = sp.get("position", "");
	 et_position.setText(str_position);
	 et_company.setText(str_com);
	 httpRequest = new HttpRequest();
	 // The activity implements HttpListener itself, so every reply comes back to the three methods
	 // below.
	 httpRequest.setListener(this);
	}
	public void setListener(){
		bt_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Empty fields are still posted.
				String param = "uid=" + sp.get("uid", "-1") + "&company=" + Uri.encode(et_company.getText().toString())
						+ "&position=" + Uri.encode(et_position.getText().toString());
				httpRequest.sendPost("changeBaseInfo", param);
				// succToRequire stores and returns these two snapshots, so they must be set for
				// each save.
				sentCompany = et_company.getText().toString();
				sentPosition = et_position.getText().toString();
			}
		});
	}
	public void findView(){
		bt_save = (TextView) findViewById(R.id.SaveButton);
		bt_close = (TextView) findViewById(R.id.BackButton);
		et_company = (EditText) findViewById(R.id.et_company);
		et_position = (EditText) findViewById(R.id.et_position);
		
	}
	@Override
	public void succToRequire(String msg, String data) {
		// Saves the values that were sent, not edits made while waiting for the reply.
		sp.set("company", sentCompany);
		sp.set("position", sentPosition);
	    Intent intent = new Intent();    
	    // For example, company "A" and position "B" are returned as "A B".
	    intent.putExtra("content", sentCompany + " " + sentPosition);    
	    setResult(RESULT_OK, intent);  
	    finish();
	}
	@Override
	public void failToRequire(String msg, String data) {
		// Nothing is stored on failure, so the earlier preference values stay in place.
		Toast.makeText(EditPositionActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(EditPositionActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
	}
}
