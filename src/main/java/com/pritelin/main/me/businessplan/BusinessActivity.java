/*
 * Shows the three answers of the business plan and lets each one be edited in EditActivity.
 * initData fills the three answer views from the locally cached plan for
 * StaticData.BUSINESS_INDEX. A tap on an answer opens EditActivity with the plan index, the answer
 * number 1 to 3, the question title and the current text. onActivityResult then writes the saved
 * text back into the matching view.
 */
package com.pritelin.main.me.businessplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

public class BusinessActivity extends Activity {
	SharedPreferencesImpl sp;
	TextView back=null;
	TextView ans1=null;
	TextView ans2=null;
	TextView ans3=null;
	HttpRequest httpRequest;
	DatabaseImpl database;
	
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_business);
		findViews();
		setListener();
		// Returns RESULT_OK with an empty intent, so the caller gets a success code but no data.
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent=new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		initData();
	}
	public void initData() {
		sp=new SharedPreferencesImpl(this);
		database=new DatabaseImpl(this);
		String[]contents=database.getPlan(StaticData.BUSINESS_INDEX);
		// Entries 0, 1 and 2 go to the first, second and third answer. Extra entries are ignored,
		// and if fewer than three come back the remaining views keep their layout text.
		for(int i=0;i<contents.length;i++){
			switch(i){
			case 0: ans1.setText(contents[i]);break;
			case 1: ans2.setText(contents[i]);break;
			case 2: ans3.setText(contents[i]);break;
			default:break;
			}
		}
	}
	@Override  
    protected void onActivityResult(int requestCode, int resultCode,  
            Intent data) {  
		// The index extra is the in_index that TextListener sent and EditActivity echoed back, so
		// 2 updates the second answer; a missing extra counts as 1.
		if(resultCode==RESULT_OK)
			switch(data.getIntExtra("index", 1)){
			case 1:ans1.setText(data.getStringExtra("content"));break;
			case 2:ans2.setText(data.getStringExtra("content"));break; 
			case 3:ans3.setText(data.getStringExtra("content"));break; 
			default:break;
			}
	}
	
	private void findViews(){
		back=(TextView)findViewById(R.id.BackButton);
		ans1=(TextView)findViewById(R.id.Answer1);
		ans2=(TextView)findViewById(R.id.Answer2);
		ans3=(TextView)findViewById(R.id.Answer3);
	}
	
	private void setListener(){
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
		
	}
	/**
	 * Maps an empty string or the literal text "null" to the placeholder prompt. EditActivity
	 * checks for this same placeholder and opens with an empty box instead of showing it. A null
	 * argument throws NullPointerException.
	 */
	public String isEmptyOfContent(String str){
		if(str.equals("null")||str.equals("")){
			return"你还未填写";
		}else{
			return str;
		}
	}
	/**
	 * Each answer view gets its own listener and so its own reused Intent; extras put on a click
	 * overwrite those from the previous click on the same view.
	 */
	class TextListener implements View.OnClickListener{
		Intent intent=new Intent(BusinessActivity.this,EditActivity.class);
		@Override
		public void onClick(View v){
			switch(v.getId()){
			case R.id.Answer1:
				intent.putExtra("ex_index",StaticData.BUSINESS_INDEX);
				intent.putExtra("in_index", 1);
				intent.putExtra("title", getResources().getString(R.string.business_question1));
				intent.putExtra("content", ans1.getText());
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index",StaticData.BUSINESS_INDEX);
				intent.putExtra("title", getResources().getString(R.string.business_question2));
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				break;
			case R.id.Answer3:
				intent.putExtra("ex_index",StaticData.BUSINESS_INDEX);
				intent.putExtra("in_index", 3);
				intent.putExtra("title",getResources().getString(R.string.business_question3));
				intent.putExtra("content",ans3.getText());
				break;
				default:break;
			}
			
			// The edited text comes back through onActivityResult, which reads only the result
			// code and the extras.
			startActivityForResult(intent,StaticData.BUSINESS);
		}
	}
}
