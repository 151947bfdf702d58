/*
 * Shows the user's phone, QQ and email and lets each be edited by tapping its row, which opens
 * EditInfoActivity. The returned text is written into both the row and stored preferences. A row
 * tap records its field in index before the editor starts, and onActivityResult reads index to
 * pick the label and preference key, so index must survive a recreation between the two. The back
 * label closes the screen with the current phone text as its result.
 */
package com.pritelin.main.me.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelin.start.R;
import com.zenvevan.util.SharedPreferencesImpl;

public class ContactActivity extends Activity{
	/*
	 * 提供修改联系方式功能的（电话，QQ，邮箱）
	 */
	TextView back=null;
	TextView phone=null;
	TextView qq=null;
	TextView email=null;
	RelativeLayout phoneLayout=null;
	RelativeLayout qqLayout=null;
	RelativeLayout emailLayout=null;
	/**
	 * Which row was tapped last: 0 phone, 1 QQ, 2 email. Set before startActivityForResult so
	 * onActivityResult knows which field and preference key to update. Kept across a recreation
	 * in onSaveInstanceState.
	 */
	int index=0;
	@Override
	public void onCreate(Bundle savedInstanceStat){
		/*
		 * 首先调用SharePre看是否存在设置好的信息
		 * 
		 */
		super.onCreate(savedInstanceStat);
		if(savedInstanceStat!=null) index=savedInstanceStat.getInt("index");// 界面重建后仍知道编辑的是哪一项
		setContentView(R.layout.activity_contact);
		findViews();
		setListener();
		initContent();
	}
	
	/**
	 * Reads the keys phone, qq and email, the same keys onActivityResult writes, so a saved edit
	 * shows again the next time the screen opens.
	 */
	private void initContent(){
		SharedPreferencesImpl sharedPreferenceImpl=new SharedPreferencesImpl(this);
		phone.setText(sharedPreferenceImpl.get("phone", "还未填写"));
		qq.setText(sharedPreferenceImpl.get("qq", "还未填写"));
		email.setText(sharedPreferenceImpl.get("email", "还未填写"));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The request code is not checked. Only index decides which field is updated, so any
	    // RESULT_OK result is applied to the last tapped row.
	    if (resultCode == RESULT_OK) { 
	        String content = data.getStringExtra("content");//获取返回过来的值
	      //将本次编辑的信息保存下来
			SharedPreferencesImpl sharedPreferenceImpl=new SharedPreferencesImpl(this);
	        // For example, after a tap on the QQ row index is 1, so the returned text goes to the
	        // qq label and the "qq" preference.
	        switch (index) {
			case 0:
				phone.setText(content);
				sharedPreferenceImpl.set("phone", content);
				break;
			case 1:
				qq.setText(content);
				sharedPreferenceImpl.set("qq", content);
				break;
			case 2:
				email.setText(content);
				sharedPreferenceImpl.set("email", content);
				break;
			default:
				break;
			}
	    }
	    
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
	}
	private void findViews(){
		back=(TextView)findViewById(R.id.Back);
		phone=(TextView)findViewById(R.id.Phone);
		qq=(TextView)findViewById(R.id.QQ);
		email=(TextView)findViewById(R.id.Email);
		phoneLayout=(RelativeLayout)findViewById(R.id.PhoneLayout);
		qqLayout=(RelativeLayout)findViewById(R.id.QQLayout);
		emailLayout=(RelativeLayout)findViewById(R.id.EmailLayout);
	}
	
	private void setListener(){
		phoneLayout.setOnClickListener(new LayoutListener());
		qqLayout.setOnClickListener(new LayoutListener());
		emailLayout.setOnClickListener(new LayoutListener());
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();    
                // Only the phone text is returned, whichever row was edited.
                intent.putExtra("content", phone.getText().toString());    
                setResult(RESULT_OK, intent);  
				ContactActivity.this.finish();
			}
		});
	}
	
	/**
	 * Each row gets its own instance, and the view id sets both index and the key extra. The keys
	 * sent to the editor ("phone", "QQ", "mail") differ from the preference keys used here, and
	 * EditInfoActivity uses them as request parameter names.
	 */
	class LayoutListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ContactActivity.this, EditInfoActivity.class);
			switch(v.getId()){
				case R.id.PhoneLayout:
					index=0;
					intent.putExtra("key", "phone");
					break;
				case R.id.QQLayout:
					index=1;
					intent.putExtra("key", "QQ");
					break;
				case R.id.EmailLayout:
					index=2;
					intent.putExtra("key", "mail");
					break;
			}
			// 13 is the request code, which onActivityResult ignores.
			startActivityForResult(intent, 13);
		}
	}

}
