/*
 * Edits one answer of a plan and saves it to the server before closing. The caller supplies the
 * plan index ex_index, the answer number in_index, a title and the current text. Saving posts
 * changePlan with the user id and the encoded text, with this activity as the listener for the
 * reply. On success it returns the answer number and text to the caller, updates the local plan
 * cache and finishes; a failure or network error only shows a toast and keeps the editor open.
 */
package com.pritelin.main.me.businessplan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.main.me.MeFragment_Startup;
import com.pritelin.start.R;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

public class EditActivity extends Activity implements HttpListener{
	EditText editProject=null;
	TextView back=null;
	TextView save=null;
	String content="";
	int ex_index;//外层索引
	int in_index;//内层索引
	Intent intent;
	SharedPreferencesImpl sp;
	String title;
	TextView tv_title;
	
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_editproject);
		findViews();
		sp=new SharedPreferencesImpl(this);
		save.setOnClickListener(new SaveButtonListener());
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				EditActivity.this.finish();
			}
		});	
		intent=getIntent();
		// Both indices default to 1 when the caller omits them.
		ex_index=intent.getIntExtra("ex_index", 1);
		in_index=intent.getIntExtra("in_index", 1);
		title=intent.getStringExtra("title");
		// The placeholder prompt stands for an unanswered question, so the box starts empty rather
		// than holding it as text.
		if(!intent.getStringExtra("content").equals("你还未填写"))
			editProject.setText(intent.getStringExtra("content"));
		tv_title.setText(title);
	}
	private void findViews(){
		editProject=(EditText)findViewById(R.id.EditProject);
		back=(TextView)findViewById(R.id.BackButton);
		save=(TextView)findViewById(R.id.SaveButton);
		tv_title=(TextView)findViewById(R.id.tv_title);
	}
	
	class SaveButtonListener implements View.OnClickListener{
		public void onClick(View buttonView){
			content=editProject.getText().toString();
			// Only an empty string is rejected; text made of spaces is still sent.
			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
	        	String param;
	        	// The uid falls back to "-1" when none is stored.
	        	param = "uid=" + sp.get("uid", "-1");
	        	// Uri.encode percent-encodes the text, so an & or = in it cannot split the form
	        	// parameters; for example, "a&b" is sent as "a%26b".
	        	param += "&ex_index="+ex_index+"&in_index="+in_index+"&content="+Uri.encode(content);
	        	HttpRequest httpRequest = new HttpRequest();
	        	httpRequest.sendPost("changePlan", param);
	        	httpRequest.setListener(EditActivity.this);
			}
		}
	}
	
	/**
	 * The result index is the same in_index the caller sent, which BusinessActivity's
	 * onActivityResult switches on to pick the answer view. setResult comes before finish so the
	 * result is delivered to the caller.
	 */
	public void succToRequire(String msg, String data) {
		Intent it=new Intent();
		it.putExtra("index", intent.getIntExtra("in_index",1));
		it.putExtra("content", content);
		setResult(RESULT_OK,it);
		DatabaseImpl databaseImpl=new DatabaseImpl(this);
		databaseImpl.updatePlan(ex_index, in_index, content);
		finish();
		MeFragment_Startup.ifrequired=false;
		Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
	}
	public void failToRequire(String msg, String data) {
		Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
	}
	public void netWorkError(String msg, String data) {
		Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
	}
}
