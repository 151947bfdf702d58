/*
 * Shows the three implementation answers of the business plan, loaded from the local database
 * under IMPLEMENT_INDEX. Tapping an answer opens EditActivity with that question's title, its
 * position from 1 to 3 and the current text. When EditActivity returns RESULT_OK, onActivityResult
 * puts the returned "content" into the label named by the returned "index".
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

public class ImplementActivity extends Activity{
	TextView back = null;
	TextView ans1 = null;
	TextView ans2 = null;
	TextView ans3 = null;
	
	SharedPreferencesImpl sp;
	DatabaseImpl database;
	HttpRequest httpRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_implement);
		
		findViews();
		setListener();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initData();
	}
	
	/**
	 * Only the first three stored entries fill the labels. If fewer come back, the rest keep their
	 * layout text.
	 */
	public void initData(){
		sp = new SharedPreferencesImpl(this);
		database = new DatabaseImpl(this);
		String[] contents = database.getPlan(StaticData.IMPLEMENT_INDEX);
		for(int i=0;i<contents.length;i++)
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
			}
	}

	/**
	 * An index outside 1 to 3 changes no label, and a missing index counts as 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			int index = data.getIntExtra("index", 1);
			switch (index) {
			case 1:
				ans1.setText(data.getStringExtra("content"));
				break;
			case 2:
				ans2.setText(data.getStringExtra("content"));
				break;
			case 3:
				ans3.setText(data.getStringExtra("content"));
				break;
			}
		}
	}
	
	private void findViews(){
		back = (TextView)findViewById(R.id.BackButton);
		ans1 = (TextView)findViewById(R.id.Answer1);
		ans2 = (TextView)findViewById(R.id.Answer2);
		ans3 = (TextView)findViewById(R.id.Answer3);
	}

	private void setListener(){
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
	}
	
	/**
	 * One instance per label, so the Intent field below is reused only for that label's own taps.
	 */
	class TextListener implements View.OnClickListener{
		Intent intent = new Intent(ImplementActivity.this, EditActivity.class);
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.Answer1:
				intent.putExtra("ex_index", StaticData.IMPLEMENT_INDEX);
				intent.putExtra("title", getResources().getString(R.string.implement_question1));
				intent.putExtra("in_index", 1);
				intent.putExtra("content", ans1.getText());
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index", StaticData.IMPLEMENT_INDEX);
				intent.putExtra("title", getResources().getString(R.string.implement_question2));
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				break;
			case R.id.Answer3:
				intent.putExtra("ex_index", StaticData.IMPLEMENT_INDEX);
				intent.putExtra("title", getResources().getString(R.string.implement_question3));
				intent.putExtra("in_index", 3);
				intent.putExtra("content", ans3.getText());
				break;
		}
		// The request code IMPLEMENT marks the result that onActivityResult reads.
		startActivityForResult(intent, StaticData.IMPLEMENT);
		}
	}
	/**
	 * Treats both the empty string and the literal text "null" as unanswered, returning the
	 * placeholder; any other text is returned unchanged. Passing null itself throws.
	 */
	public String isEmptyOfContent(String str){
		if(str.equals("null") || str.equals("")){
			return "你还未填写";
		}else{
			return str;
		}
	}

}
