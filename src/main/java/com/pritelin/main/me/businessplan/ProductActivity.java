/*
 * Shows five stored answers for the StaticData.PRODUCT_INDEX plan section and opens EditActivity
 * to edit any of them. onCreate binds the views, gives each answer its own TextListener, and fills
 * the answers from DatabaseImpl.getPlan. A tap sends the section index, the answer's 1-based
 * position, its current text and a question title. onActivityResult then writes the returned
 * content into the answer named by its index extra.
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

public class ProductActivity extends Activity {

	/**
	 * back closes the screen. ans1 to ans5 hold answers 1 to 5, matching array slots 0 to 4 in
	 * initData and result index 1 to 5 in onActivityResult.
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

	@Override
	@Deprecated
	public void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_product);
		// findViews must run before setListener and initData, because both call methods on the
		// answer fields, which stay null until findViews assigns them.
		this.findViews();
		setListener();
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
		String[] contents = database.getPlan(StaticData.PRODUCT_INDEX);
		// Values are placed by position: an array of 3 fills ans1 to ans3 and leaves ans4 and ans5
		// with their layout text, and slots past index 4 are ignored.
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
			// The request code is not checked, so any OK result updates a view. A missing index
			// extra falls back to 1 and so rewrites ans1, and values outside 1 to 5 change
			// nothing.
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
	private void setListener() {
	
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
		ans4.setOnClickListener(new TextListener());
		ans5.setOnClickListener(new TextListener());
	}
	//处理内容为空的情况
		public String isEmptyOfContent(String str) {
			// Matches the literal text "null" as well as the empty string and returns a fixed
			// placeholder prompt for both. str itself must not be null, since calling equals on it
			// would throw NullPointerException.
			if(str.equals("null") || str.equals(""))
				return "你还未填写";
			return str;
		}
		class TextListener implements View.OnClickListener{
			/**
			 * One Intent per listener, built when setListener creates the listener. Each answer
			 * view has its own listener, so repeat taps reuse the same Intent and overwrite its
			 * extras.
			 */
			Intent intent = new Intent(ProductActivity.this, EditActivity.class);
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.Answer1:
					intent.putExtra("ex_index", StaticData.PRODUCT_INDEX);
					intent.putExtra("in_index", 1);
					intent.putExtra("content", ans1.getText());
					intent.putExtra("title", getResources().getString(R.string.product_question1));
					break;
				case R.id.Answer2:
					intent.putExtra("ex_index", StaticData.PRODUCT_INDEX);
					intent.putExtra("in_index", 2);
					intent.putExtra("content", ans2.getText());
					intent.putExtra("title", getResources().getString(R.string.product_question2));
					break;
				case R.id.Answer3:
					intent.putExtra("ex_index", StaticData.PRODUCT_INDEX);
					intent.putExtra("title", getResources().getString(R.string.product_question3));
					intent.putExtra("in_index", 3);
					intent.putExtra("content", ans3.getText());
					break;
				case R.id.Answer4:
					intent.putExtra("ex_index", StaticData.PRODUCT_INDEX);
					intent.putExtra("title", getResources().getString(R.string.product_question4));
					intent.putExtra("in_index", 4);
					intent.putExtra("content", ans4.getText());
					break;
				case R.id.Answer5:
					intent.putExtra("ex_index", StaticData.PRODUCT_INDEX);
					intent.putExtra("title", getResources().getString(R.string.product_question5));
					intent.putExtra("in_index", 5);
					intent.putExtra("content", ans5.getText());
					break;
				}
				// StaticData.PRODUCT is the request code, and the edited text comes back through
				// onActivityResult.
				startActivityForResult(intent, StaticData.PRODUCT);
			}		
		}

}
