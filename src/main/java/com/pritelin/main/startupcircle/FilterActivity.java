/*
 * Lets the user pick industry filters for the project list. It requests "industryList", fills
 * list_label with one id/name map per industry, and attaches FilterAdapter only after the response
 * parses. On OK it copies the adapter's condition map into StaticData.startupCircle_filter, builds
 * a query string from it and returns that string as the "condition" extra with RESULT_OK. Back
 * finishes without setting a result. Request failures are ignored, so the list stays empty.
 */
package com.pritelin.main.startupcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选
 */
public class FilterActivity extends Activity implements HttpListener {
	ListView lv_filter = null;
	TextView tv_ok = null;
	TextView tv_back = null;
	List<HashMap<String, String>> list_label = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> hashMap = new HashMap<String, String>();
	FilterAdapter filterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		lv_filter = (ListView) findViewById(R.id.lv_filter);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_back = (TextView) findViewById(R.id.BackButton);
		// The adapter is built over list_label before any data arrives and reads the saved picks
		// from StaticData now. Rows added later in succToRequire still reach it because it holds
		// the same list.
		filterAdapter = new FilterAdapter(list_label, FilterActivity.this);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The map is shared, not copied, so after this StaticData and the adapter point at
				// one HashMap.
				StaticData.startupCircle_filter = filterAdapter.condition;
				String condition = "";
				Intent intent = new Intent();
				// 有筛选条件时拼接参数, 否则为不限
				if (StaticData.startupCircle_filter.get("number") != 0) {
					// Example: picks 21 and 25 give number 2 and the string
					// "number=2&condition=21&condition=25". A single pick gives
					// "number=1&condition=21".
					condition = "number="
							+ StaticData.startupCircle_filter.get("number")
							+ "&condition="
							+ StaticData.startupCircle_filter
									.get("condition1");
					// 若有两个filter 合并参数
					if (StaticData.startupCircle_filter
							.containsKey("condition2")) {
						condition += "&condition="
								+ StaticData.startupCircle_filter
										.get("condition2");
					}

				} else {
					// With nothing picked, only the count is sent.
					condition = "number=0";
				}
				
				intent.putExtra("condition", condition);
				setResult(RESULT_OK, intent);
				finish();

			}

		});
		getLabels();
	}

	private void getLabels() {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		// The reply comes back through succToRequire, failToRequire or netWorkError on this
		// activity.
		httpRequest.sendGet("industryList", "");

	}

	@Override
	public void succToRequire(String url, String s) {
		Log.i("startupcircle", s);
		try {
			// The body must be a JSON array of objects, each with "id" and "name". A parse error
			// jumps to the catch before setAdapter, so rows already parsed are never shown.
			JSONArray jsonArray = new JSONArray(s);
			// 解析对象
			for (int i = 0; i < jsonArray.length(); i++) {
				// A fresh map is needed for each element because list_label stores references.
				// Reusing one map would make every row show the last element.
				hashMap = new HashMap<String, String>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				hashMap.put("id", jsonObject.getString("id"));
				hashMap.put("name", jsonObject.getString("name"));

				list_label.add(hashMap);

			}
			lv_filter.setAdapter(filterAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failToRequire(String url, String s) {
	}

	@Override
	public void netWorkError(String url, String s) {
	}

}
