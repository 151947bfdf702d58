/*
 * Runs the same edit flow on a two-answer screen. onCreate binds back, ans1 and ans2, gives each
 * answer a TextListener and loads the StaticData.RISK_INDEX section from DatabaseImpl.getPlan. A
 * tap opens EditActivity with request code StaticData.RISK, and an OK result writes the returned
 * content into ans1 or ans2 according to its index extra.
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

public class RiskActivity extends Activity {

	TextView back = null;
	/**
	 * ans1 and ans2 match array slots 0 and 1 in initData and result indexes 1 and 2 in
	 * onActivityResult.
	 */
	TextView ans1= null;
	TextView ans2= null;
	

	SharedPreferencesImpl sp;
	DatabaseImpl database;

	HttpRequest httpRequest;

	public void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_risk);
		this.findViews();
		this.setLinstener();
		

		// 退出
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		this.initData();
	}
	public void initData() {
		sp = new SharedPreferencesImpl(this);
		database = new DatabaseImpl(this);
		String[] contents = database.getPlan(StaticData.RISK_INDEX);
		// Only slots 0 and 1 are shown. A longer array has its later values skipped, and a
		// one-element array leaves ans2 unchanged.
		for(int i = 0; i < contents.length; i++) {
			switch(i) {
			case 0:ans1.setText(contents[i]);break;
			case 1:ans2.setText(contents[i]);break;
			}
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			// A missing index extra defaults to 1 and updates ans1. Any index other than 1 or 2
			// changes nothing.
			switch(data.getIntExtra("index", 1)) {
			 //修改界面上的内容
			case 1:ans1.setText(data.getStringExtra("content"));break;
			case 2:ans2.setText(data.getStringExtra("content"));break;
			}
		}
	}
	private void findViews() {
		back = (TextView)findViewById(R.id.BackButton);
		ans1 = (TextView)findViewById(R.id.Answer1);
		ans2 = (TextView)findViewById(R.id.Answer2);
	}
	private void setLinstener() {	
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
	}
	//处理内容为空的情况
	public String isEmptyOfContent(String str) {
		// Returns the placeholder prompt for "" or the text "null". A null argument throws
		// NullPointerException.
		if(str.equals("null") || str.equals(""))
			return "你还未填写";
		return str;
	}
	class TextListener implements View.OnClickListener{
		/**
		 * Built once per listener. ans1 and ans2 each own a listener, so each keeps one Intent
		 * whose extras are rewritten on every tap.
		 */
		Intent intent = new Intent(RiskActivity.this, EditActivity.class);
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.Answer1:
				intent.putExtra("ex_index", StaticData.RISK_INDEX);
				intent.putExtra("title",getResources().getString(R.string.risk_question1));
				intent.putExtra("in_index", 1);
				intent.putExtra("content", ans1.getText());
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index", StaticData.RISK_INDEX);
				intent.putExtra("title",getResources().getString(R.string.risk_question2));
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				break;
			}
			startActivityForResult(intent, StaticData.RISK);
		}
	}
}
