/*
 * Shows the four answers of the marketing part of a business plan and lets the user edit them.
 * initData fills the answers from the local DatabaseImpl copy stored under MARKETING_INDEX.
 * Tapping an answer opens EditActivity with the section index, question title, answer position and
 * current text, and onActivityResult writes the returned text into the matching view.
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

public class MarketingActivity extends Activity{
	HttpRequest httpRequest;
	TextView back = null;
	
	TextView ans1 = null;
	TextView ans2 = null;
	TextView ans3 = null;
	TextView ans4 = null;
	

	DatabaseImpl database;
	SharedPreferencesImpl sp;	
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_marketing);
		findViews();
		setListener();
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		initData();
	}
	/**
	 * Only the local copy is shown. Cached entry i goes to answer i+1; a fifth or later entry is
	 * ignored, and missing entries leave the layout text in place.
	 */
	public void initData(){
	    sp = new SharedPreferencesImpl(this);
	    database = new DatabaseImpl(this);
        String []contents = database.getPlan(StaticData.MARKETING_INDEX);
        for(int i=0;i<contents.length;i++){
            switch(i){
            case 0:
                ans1.setText(contents[i]);
                break;
            case 1:
                ans2.setText(contents[i]);
                break;
            case 2:
                ans3.setText(contents[i]);
                break;
            case 3:
                ans4.setText(contents[i]);
                break;
            default:
                break;
            }
        }
	}
	/**
	 * Results are applied only for RESULT_OK, whatever the request code. A missing index extra
	 * counts as 1, and values outside 1 to 4 are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch(data.getIntExtra("index", 1)) {
			case 1:
				ans1.setText(data.getStringExtra("content"));
				break;
			case 2:
				ans2.setText(data.getStringExtra("content"));
				break;
			case 3:
				ans3.setText(data.getStringExtra("content"));
				break;
			case 4:
				ans4.setText(data.getStringExtra("content"));
				break;
			}
		}
		
	}
	private void findViews() {
		back = (TextView) findViewById(R.id.BackButton);
		
		ans1 = (TextView) findViewById(R.id.Answer1);
		ans2 = (TextView) findViewById(R.id.Answer2);
		ans3 = (TextView) findViewById(R.id.Answer3);
		ans4 = (TextView) findViewById(R.id.Answer4);
	}
	private void setListener() {
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
		ans4.setOnClickListener(new TextListener());
	}
	public String isEmptyOfContent(String str){
        if(str.equals("null")||str.equals(""))return "你还未填写";
        return str;
    }
	/**
	 * There is one listener, and so one Intent, per answer view, and repeated taps reuse it with
	 * the extras overwritten. The position is sent as in_index but read back from index in
	 * onActivityResult.
	 */
	class TextListener implements View.OnClickListener{
		Intent intent = new Intent(MarketingActivity.this,EditActivity.class);
		public void onClick(View v){
			switch(v.getId()){
			case R.id.Answer1:
				intent.putExtra("ex_index", StaticData.MARKETING_INDEX);
				intent.putExtra("title", getResources().getString(R.string.marketing_question1));
				intent.putExtra("in_index", 1);
				intent.putExtra("content", ans1.getText());
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index", StaticData.MARKETING_INDEX);
				intent.putExtra("title", getResources().getString(R.string.marketing_question2));
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				break;
			case R.id.Answer3:
				intent.putExtra("ex_index", StaticData.MARKETING_INDEX);
				intent.putExtra("content", ans3.getText());
				intent.putExtra("title", getResources().getString(R.string.marketing_question3));
				intent.putExtra("in_index", 3);
				break;
			case R.id.Answer4:
				intent.putExtra("ex_index", StaticData.MARKETING_INDEX);
				intent.putExtra("content", ans4.getText());
				intent.putExtra("title", getResources().getString(R.string.marketing_question4));
				intent.putExtra("in_index", 4);
				break;
			default:break;
			}
			startActivityForResult(intent, StaticData.MARKETING);
		}
	}
}
