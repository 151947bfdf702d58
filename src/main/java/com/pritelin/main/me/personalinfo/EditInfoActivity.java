/*
 * Edits one text value and posts it to the server under the current user's uid, then returns the
 * new text to the caller once the server reports success. The "key" extra chooses the request:
 * phone, QQ or mail go to changeConnectInfo under that name, and any other value is sent to
 * changeBaseInfo as name. The edit box is prefilled from the "str" extra, and the soft keyboard is
 * toggled half a second after creation.
 */
package com.pritelin.main.me.personalinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

public class EditInfoActivity extends Activity{
	//编辑单项信息（姓名或联系方式），intent中的key决定提交哪一项
	TextView back=null;
	TextView save=null;
	EditText edit=null;
	Handler handler=null;
	HttpRequest httpRequest;
	SharedPreferencesImpl sp;
	String key="";
	@Override
	protected void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_editinfo);
		findViews();
		setListener();
		handler=new Handler();
		//延时弹出软键盘
		handler.postDelayed(new Runnable() {      
		    public void run() {      
		        InputMethodManager inputManager =   (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);      
		        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);      
		    }      

		},500);    
		initData();
	}
	protected void initData() {
		sp=new SharedPreferencesImpl(this);
		String str=getIntent().getStringExtra("str");
		edit.setText(str);
		// key is compared with equals when saving, so the caller must supply this extra.
		key=getIntent().getStringExtra("key");
		httpRequest=new HttpRequest();
		httpRequest.setListener(new HttpListener() {
			
			@Override
			public void succToRequire(String msg, String data) {
				 Intent intent = new Intent();    
                 // The text is read again when the reply arrives, so the result holds whatever the
                 // box shows at that moment.
                 intent.putExtra("content", edit.getText().toString());    
                 setResult(RESULT_OK, intent);  
				finish();
			}
			
			// A failure or network error leaves the screen open with no message, so the user can
			// tap save again.
			@Override
			public void failToRequire(String msg, String data) {
				
			}
			
			@Override
			public void netWorkError(String msg, String data) {
				
			}
		});
	}
	private void findViews(){
		back=(TextView)findViewById(R.id.BackButton);
		save=(TextView)findViewById(R.id.SaveButton);
		edit=(EditText)findViewById(R.id.Edit);
	}
	private void setListener(){
		save.setOnClickListener(new SaveListener());
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditInfoActivity.this.finish();
			}
		});
	}
	class SaveListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Empty input is refused with a toast and nothing is sent; text made only of spaces
			// still passes.
			if(edit.getText().toString().isEmpty()){
				Toast.makeText(EditInfoActivity.this, "请填写相应的信息", Toast.LENGTH_SHORT).show();
			}else{
				if(key.equals("phone")||key.equals("QQ")||key.equals("mail")){
					// The key name doubles as the parameter name, e.g. key "QQ" with text 12345
					// gives uid=<uid>&QQ=12345.
					String param="uid="+sp.get("uid", "-1")+"&"+
							key+"="+
							Uri.encode(edit.getText().toString());
					httpRequest.sendPost("changeConnectInfo", param);
				}else{
					// Any key other than the three contact keys is posted as the user's name.
					String param="uid="+sp.get("uid", "-1")+"&"+
							"name"+"="+
							Uri.encode(edit.getText().toString());
					httpRequest.sendPost("changeBaseInfo", param);
				}
				
			}
		}
		
	}
}
