/*
 * Shows the five answers of the market part of a business plan and lets the user edit them.
 * initData first fills the answers from the local DatabaseImpl copy stored under MARKET_INDEX,
 * then asks the server with getPlan. The reply overwrites the views and is written back to the
 * database at positions 1 to 5. Tapping an answer opens EditActivity with the section index,
 * question title, answer position and current text, and onActivityResult puts the returned text
 * into the matching view.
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
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import org.json.JSONArray;
import org.json.JSONException;

public class MarketActivity extends Activity{
	HttpRequest httpRequest;
	TextView back = null;
	
	TextView ans1 = null;
	TextView ans2 = null;
	TextView ans3 = null;
	TextView ans4 = null;
	TextView ans5 = null;
	
	SharedPreferencesImpl sp;
	DatabaseImpl database;
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_market);
		findViews();
		setLinstener();
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		initData();
	}
	public void initData(){
		sp = new SharedPreferencesImpl(this);
		httpRequest = new HttpRequest();
		httpRequest.setListener(new HttpListener(){
			@Override
            public void succToRequire(String msg, String data) {
                // All five elements are read before any view or row changes. A reply with fewer
                // than five entries therefore throws JSONException at getString and leaves both
                // the screen and the database as they were.
                try {
                    JSONArray json = new JSONArray(data);
                    
                    // isEmptyOfContent swaps the text null or an empty string for a not-filled-in
                    // placeholder, and that placeholder is what gets stored in the database too.
                    String content1 = isEmptyOfContent(json.getString(0));
                    String content2 = isEmptyOfContent(json.getString(1));
                    String content3 = isEmptyOfContent(json.getString(2));
                    String content4 = isEmptyOfContent(json.getString(3));
                    String content5 = isEmptyOfContent(json.getString(4));
                    
                    ans1.setText(content1);
                    ans2.setText(content2);
                    ans3.setText(content3);
                    ans4.setText(content4);
                    ans5.setText(content5);
                    
                    database.updatePlan(StaticData.MARKET_INDEX, 1, content1);
                    database.updatePlan(StaticData.MARKET_INDEX, 2, content2);
                    database.updatePlan(StaticData.MARKET_INDEX, 3, content3);
                    database.updatePlan(StaticData.MARKET_INDEX, 4, content4);
                    database.updatePlan(StaticData.MARKET_INDEX, 5, content5);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
			@Override
			public void failToRequire(String msg, String data) {
				
			}

			@Override
			public void netWorkError(String msg, String data) {
				
			}
		});
		
		// The database is created before sendGet below, since the reply handler writes to it.
		database = new DatabaseImpl(this);
		String []contents = database.getPlan(StaticData.MARKET_INDEX);
		// Cached entry i goes to answer i+1. Entries past the fifth are ignored, and if fewer come
		// back the remaining views keep their layout text.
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
		    case 4:
		        ans5.setText(contents[i]);
		        break;
		    default:
		        break;
		    
		    }
		}
		
		String param = "uid="+sp.get("uid", "-1")+"&index="+StaticData.MARKET_INDEX;//3表示按照市场分析这一行的信息返回
        httpRequest.sendGet("getPlan", param);
	}
	
	/**
	 * Only RESULT_OK results are applied, whatever the request code. The position comes from the
	 * index extra, which defaults to 1, so a result without it overwrites the first answer; values
	 * outside 1 to 5 change nothing.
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
			case 5:
				ans5.setText(data.getStringExtra("content"));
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
		ans5 = (TextView) findViewById(R.id.Answer5);
	}
	private void setLinstener() {
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
		ans4.setOnClickListener(new TextListener());
		ans5.setOnClickListener(new TextListener());
	}
	
	/**
	 * Only the exact text null or an empty string is replaced; any other text, including
	 * whitespace, is returned as is.
	 */
	public String isEmptyOfContent(String str){
	    if(str.equals("null")||str.equals(""))return "你还未填写";
	    return str;
	}
	
	/**
	 * Each answer view gets its own TextListener, and each listener builds its Intent once, so
	 * repeated taps on one view reuse that Intent with its extras overwritten. The answer position
	 * goes out as in_index, while results are read back from index.
	 */
	class TextListener implements View.OnClickListener{
		Intent intent = new Intent(MarketActivity.this,EditActivity.class);
		public void onClick(View v){
			switch(v.getId()){
			case R.id.Answer1:
				intent.putExtra("ex_index", StaticData.MARKET_INDEX);
				intent.putExtra("title", getResources().getString(R.string.market_question1));
				intent.putExtra("in_index", 1);
				intent.putExtra("content", ans1.getText());
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index", StaticData.MARKET_INDEX);
				intent.putExtra("title", getResources().getString(R.string.market_question2));
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				break;
			case R.id.Answer3:
				intent.putExtra("ex_index", StaticData.MARKET_INDEX);
				intent.putExtra("title", getResources().getString(R.string.market_question3));
				intent.putExtra("in_index", 3);
				intent.putExtra("content", ans3.getText());
				break;
			case R.id.Answer4:
				intent.putExtra("ex_index", StaticData.MARKET_INDEX);
				intent.putExtra("content", ans4.getText());
				intent.putExtra("title", getResources().getString(R.string.market_question4));
				intent.putExtra("in_index", 4);
				break;
			case R.id.Answer5:
				intent.putExtra("ex_index", StaticData.MARKET_INDEX);
				intent.putExtra("content", ans5.getText());
				intent.putExtra("title", getResources().getString(R.string.market_question5));
				intent.putExtra("in_index", 5);
				break;
			default:break;
			}
			startActivityForResult(intent, StaticData.MARKET);
		}
	}
}
