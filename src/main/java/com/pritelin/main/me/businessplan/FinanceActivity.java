/*
 * Shows the three finance answers stored locally and exchanges three financial tables with the
 * server: cash flow, profit and loss, and debt. When isFromStartupCircle is false, tapping an
 * answer opens a file chooser and onActivityResult uploads the chosen file. When it is true,
 * tapping downloads the matching table from a URL that initFormNetwork fetched when the screen
 * opened. tableType is set on each tap and read later by the upload and by succToFile, so it links
 * a tap to its result.
 */
package com.pritelin.main.me.businessplan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpFileListener;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FinanceActivity extends Activity implements HttpFileListener{
	TextView back = null;
	TextView ans1 = null;
	TextView ans2 = null;
	TextView ans3 = null;
	TextView q1 = null;
	TextView q2 = null;
	TextView q3 =null;
	/**
	 * The plan owner's id taken from the Intent and sent to getPlan; it is not the logged-in
	 * user's id, which uploads read from shared preferences.
	 */
	String uid = "";
	/**
	 * 0 for cash flow, 1 for profit and loss, 2 for debt, matching the first, second and third
	 * answer.
	 */
	int tableType = 0;
	int index = 0;
	boolean isFromStartupCircle = false;
	
	/**
	 * Filled asynchronously by initFormNetwork with the keys "cashFlow", "profitAndLoss" and
	 * "debt". Until the reply arrives, a download tap finds null and does nothing.
	 */
	HashMap<String, String> tableUrls = new HashMap<String, String>();
	SharedPreferencesImpl sharedPreferencesImpl;
	
	
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_finance);
		
		findViews();
		setListener();
		
		sharedPreferencesImpl = new SharedPreferencesImpl(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		DatabaseImpl db = new DatabaseImpl(this);
		String[] contents = db.getPlan(StaticData.FINANCE_INDEX);
		// Only the first three entries are shown. If fewer come back, the remaining labels keep
		// their layout text.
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
		
		Intent intent = getIntent();
		isFromStartupCircle = intent.getBooleanExtra("isFromStartupCircle", false);
		uid = intent.getStringExtra("uid");
		
		// The question wording depends on whether the tables will be downloaded (when viewed from
		// the startup circle) or uploaded (your own plan).
		if (isFromStartupCircle) {
			q1.setText(getResources().getString(R.string.finance_question1_download));
			q2.setText(getResources().getString(R.string.finance_question2_download));
			q3.setText(getResources().getString(R.string.finance_question3_download));
		}else{
			q1.setText(getResources().getString(R.string.finance_question1));
			q2.setText(getResources().getString(R.string.finance_question2));
			q3.setText(getResources().getString(R.string.finance_question3));
		}
		
		initFormNetwork();
	}
	
	private void initFormNetwork(){
		HttpRequest httpRequest = new HttpRequest();
		String param = "uid="+uid+"&index="+StaticData.FINANCE_INDEX;
		
		httpRequest.setListener(new HttpListener() {
			
			@Override
			public void succToRequire(String msg, String data) {
				try {
					// Expects a JSON array whose items 0, 1 and 2 are the cash flow, profit and
					// loss and debt URLs, in that order. A parse error is only logged, and any
					// entry not yet stored stays absent.
					JSONArray jsonArray = new JSONArray(data);
					tableUrls.put("cashFlow", jsonArray.get(0).toString());
					Log.i("finance", jsonArray.get(0).toString());
					tableUrls.put("profitAndLoss", jsonArray.get(1).toString());
					Log.i("finance", jsonArray.get(1).toString());
					tableUrls.put("debt", jsonArray.get(2).toString());
					Log.i("finance", jsonArray.get(2).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failToRequire(String msg, String data) {
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void netWorkError(String msg, String data) {
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
			}
		});
		httpRequest.sendGet("getPlan", param);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The file-chooser result. Every other result code is treated as an edited answer from
			// the else branch.
			if (requestCode == StaticData.FILE_CHOOSE_INDEX) {
				String path = null;
				Uri uri = data.getData();
				//如果是content类型的Uri，把内容复制到应用缓存目录下同名的文件，再按file类型上传
				if (uri.getScheme().toString().compareTo("content") == 0)
				{
					// Only the display name column is queried, to name the cache copy. If the
					// cursor is empty, path stays null and nothing is uploaded.
					Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
					if (cursor.moveToFirst()) 
					{
						// getName drops any directory part of the display name, so the copy always
						// lands directly in the cache directory. A second file with the same name
						// overwrites the first.
						path = getCacheDir() + "/" + new File(cursor.getString(0)).getName();
						try {
							InputStream in = getContentResolver().openInputStream(uri);
							OutputStream out = new FileOutputStream(path);
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
							in.close();
							out.close();
							// Switching to a file Uri lets the next branch upload the copy. If the
							// copy throws, the Uri stays a content Uri and the upload is skipped.
							uri = Uri.fromFile(new File(path));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					cursor.close();
				}
				//如果是file类型的Uri，直接获取文件路径并上传
				if (uri.getScheme().toString().compareTo("file") == 0) 
				{
					path = uri.toString();
					Log.i("finance", path);;
					path = uri.getPath();
					SharedPreferencesImpl sharedPreferencesImpl = new SharedPreferencesImpl(this);
					HttpRequest httpRequest = new HttpRequest();
					// The result is told once the server has answered.
					httpRequest.setListener(new HttpListener() {
						@Override
						public void succToRequire(String msg, String data) {
							Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void failToRequire(String msg, String data) {
							Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void netWorkError(String msg, String data) {
							Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
						}
					});
					// Uploads use the logged-in user's id from preferences, "-1" if none is
					// stored.
					String param = "userid=" + sharedPreferencesImpl.get("uid", "-1");
					String tableType_str = "";
					if (tableType == 0) {
						tableType_str = "cashflow";
					}else if (tableType == 1) {
						tableType_str = "profitAndLoss";
					}else if(tableType == 2){
						tableType_str = "debt";
					}
					// tableType still holds the value set by the tap that opened the chooser, so
					// the file goes up as the table that was tapped.
					httpRequest.sendFileByPost("uploadCashflow",param, path,tableType_str);
				}
				
				
				Log.i("finance", String.valueOf(path));
			}else {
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
				default:
					break;
				}
			}
		}
	}

	private void findViews(){
		back = (TextView)findViewById(R.id.BackButton);
		ans1 = (TextView)findViewById(R.id.Answer1);
		ans2 = (TextView)findViewById(R.id.Answer2);
		ans3 = (TextView)findViewById(R.id.Answer3);
		q1 = (TextView)findViewById(R.id.QText1);
		q2 = (TextView)findViewById(R.id.QText2);
		q3 = (TextView)findViewById(R.id.QText3);
	}

	private void setListener(){
		ans1.setOnClickListener(new TextListener());
		ans2.setOnClickListener(new TextListener());
		ans3.setOnClickListener(new TextListener());
	}

	/**
	 * Marks as finished the label that tableType names, which is the table of the most recent tap.
	 */
	@Override
	public void succToFile() {
		switch (tableType) {
		case 0:
			ans1.setText("下载完毕");
			break;
		case 1:
			ans2.setText("下载完毕");
			break;
		case 2:
			ans3.setText("下载完毕");
			break;

		default:
			break;
		}
	}

	/**
	 * One instance per answer label, so each keeps its own Intent and its extras never mix across
	 * labels.
	 */
	class TextListener implements View.OnClickListener{
		Intent intent = new Intent(FinanceActivity.this, EditActivity.class);
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.Answer1:
				intent.putExtra("ex_index", StaticData.FINANCE_INDEX);
				intent.putExtra("title", getResources().getString(R.string.finance_question1));
				intent.putExtra("in_index", 1);
				intent.putExtra("content", ans1.getText());
				// Recorded here because both the upload result and the download completion read it
				// later.
				tableType = 0;
				break;
			case R.id.Answer2:
				intent.putExtra("ex_index", StaticData.FINANCE_INDEX);
				intent.putExtra("title", getResources().getString(R.string.finance_question2));
				intent.putExtra("in_index", 2);
				intent.putExtra("content", ans2.getText());
				tableType = 1;
				break;
			case R.id.Answer3:
				intent.putExtra("ex_index", StaticData.FINANCE_INDEX);
				intent.putExtra("title", getResources().getString(R.string.finance_question3));
				intent.putExtra("in_index", 3);
				intent.putExtra("content", ans3.getText());
				tableType = 2;
				break;
			}
			
			
			// Your own plan: let the user pick a file to upload. The request code
			// FILE_CHOOSE_INDEX routes the result to the upload branch.
			if (!isFromStartupCircle) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
				intent.setType("file/*"); 
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), StaticData.FILE_CHOOSE_INDEX);
				} catch (ActivityNotFoundException ex) {
	                Toast.makeText(FinanceActivity.this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
	            }
			}else {
				// Startup-circle view: download the table instead of uploading one.
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.setFileListener(FinanceActivity.this);
				String tableType_str = null;
				if (tableType == 0) {
					tableType_str = "cashFlow";
				}else if (tableType == 1) {
					tableType_str = "profitAndLoss";
				}else {
					tableType_str = "debt";
				}
				if (tableUrls.get(tableType_str) != null) {
					// "not exist" is the server's marker for a table that was never uploaded, so
					// the user gets a toast instead of a download.
					if (!tableUrls.get(tableType_str).equals("not exist")) {
						httpRequest.downloadFile(tableUrls.get(tableType_str));
						switch (tableType) {
						case 0:
							ans1.setText("正在下载……");
							break;
						case 1:
							ans2.setText("正在下载……");
							break;
						case 2:
							ans3.setText("正在下载……");
							break;
						}
					}else{
						Toast.makeText(getApplicationContext(), "创业者尚未上传该表", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}

	}
	

}
