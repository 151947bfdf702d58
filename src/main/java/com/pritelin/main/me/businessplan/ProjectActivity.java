/*
 * Lists the five answers of the StaticData.PROJECT_INDEX plan section and routes each one through
 * EditActivity for editing. onCreate inflates the layout, looks up the views, attaches one
 * TextListener per answer and then loads the saved values with DatabaseImpl.getPlan; back just
 * finishes. Taps send ex_index, in_index, content and title extras with request code
 * StaticData.PROJECT. An OK result puts the returned content into the answer numbered by its index
 * extra.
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

public class ProjectActivity extends Activity {

	/**
	 * The five answer views are addressed by position in both directions: array slot i lands in
	 * ans(i+1), and result index n lands in ans n.
	 */
	TextView back = null;
	TextView ans1= null;
	TextView ans2= null;
	TextView ans3= null;
	TextView ans4= null;
	TextView ans5= null;
	
	SharedPreferencesImpl sp;
	DatabaseImpl database;

	HttpRequest httpRequest;

	public void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_project);
		// Views must be looked up before setLinstener and initData, because both call methods on
		// the answer fields and would hit null otherwise.
		this.findViews();
		this.setLinstener();
		this.initData();

		// 退出
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	public void initData() {
		sp = new SharedPreferencesImpl(this);
		database = new DatabaseImpl(this);
		String[] contents = database.getPlan(StaticData.PROJECT_INDEX);
		// Example: if getPlan returns four values, they fill ans1 to ans4 and ans5 keeps its
		// layout text. A sixth value or beyond is dropped.
		for(int i = 0; i < contents.length; i++) {
			switch(i) {
			case 0:ans1.setText(contents[i]);break;
			case 1:ans2.setText(contents[i]);break;
			case 2:ans3.setText(contents[i]);break;
			case 3:ans4.setText(contents[i]);break;
			case 4:ans5.setText(contents[i]);break;
			}
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			// requestCode is ignored. With no index extra, the default 1 sends the content to
			// ans1, and indexes outside 1 to 5 fall through without a change.
			switch(data.getIntExtra("index", 1)) {
			 //修改界面上的内容
			case 1:ans1.setText(data.getStringExtra("content"));break;
			case 2:ans2.setText(data.getStringExtra("content"));break;
			case 3:ans3.setText(data.getStringExtra("content"));break;
			case 4:ans4.setText(data.getStringExtra("content"));break;
			case 5:ans5.setText(data.getStringExtra("content"));break;
			}
		}
	}
	private void findViews() {
		back = (TextView)findViewById(R.id.BackButton);
		ans1 = (TextView)findViewById(R.id.Answer1);
		ans2 = (TextView)findViewById(R.id.Answer2);
		ans3 = (TextView)findViewById(R.id.Answer3);
		ans4 = (TextView)findViewById(R.id.Answer4);
		ans5 = (TextView)findViewById(R.id.Answer5);
	}
	private void setLinstener() {	
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
		ans4.setOnClickListener(new TextListener());
		ans5.setOnClickListener(new TextListener());
	}
	//处理内容为空的情况
	public String isEmptyOfContent(String str) {
		// Treats both "" and the string "null" as unfilled and returns the placeholder prompt. A
		// null str throws NullPointerException at equals.
		if(str.equals("null") || str.equals(""))
			return "你还未填写";
		return str;
	}
	class TextListener implements View.OnClickListener{
		/**
		 * Each listener builds its Intent once, when setLinstener constructs it, and reuses it, so
		 * later taps on the same answer overwrite the earlier extras.
		 */
		Intent intent = new Intent(ProjectActivity.this, EditActivity.class);
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.Answer1:
				intent.putExtra("ex_index", StaticData.PROJECT_INDEX);
				intent.putExtra("in_index", 1);
				intent.putExtra("content", ans1.getText());
				intent.putExtra("title", getResources().getString(R.string.project_question1));
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index", StaticData.PROJECT_INDEX);
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				intent.putExtra("title", getResources().getString(R.string.project_question2));
				break;
			case R.id.Answer3:
				intent.putExtra("ex_index", StaticData.PROJECT_INDEX);
				intent.putExtra("content", ans3.getText());
				intent.putExtra("title", getResources().getString(R.string.project_question3));
				intent.putExtra("in_index", 3);
				break;
			case R.id.Answer4:
				intent.putExtra("ex_index", StaticData.PROJECT_INDEX);
				intent.putExtra("content", ans4.getText());
				intent.putExtra("title", getResources().getString(R.string.project_question4));
				intent.putExtra("in_index", 4);
				break;
			case R.id.Answer5:
				intent.putExtra("ex_index", StaticData.PROJECT_INDEX);
				intent.putExtra("content", ans5.getText());
				intent.putExtra("title", getResources().getString(R.string.project_question5));
				intent.putExtra("in_index", 5);
				break;
			}
			startActivityForResult(intent, StaticData.PROJECT);
		}		
	}
}
