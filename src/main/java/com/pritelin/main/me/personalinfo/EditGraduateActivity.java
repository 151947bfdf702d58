/*
 * Lets the user pick a school in two steps: first a province list fetched from the server, then
 * the schools of the chosen province. The choice is then posted as the user's school and returned
 * to the caller. One HttpRequest serves all three requests, and its listener is replaced before
 * each send, so each reply is handled by the listener set for the latest step. Once the school
 * list arrives the screen swaps to a second layout. The chosen school name is returned under
 * "content" only after the post succeeds.
 */
package com.pritelin.main.me.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EditGraduateActivity extends Activity{
	private HttpRequest httpRequest;
	private TextView bt_back;
	private ListView lv_province;
	private ArrayList<String>list_province,list_school;
	private ArrayAdapter<String> arrayAdapter_province,arrayAdapter_school;
	private ListView lv_school;
	private SharedPreferencesImpl sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editgraduate);
		findView();
		setListener();
		// initData must run before require, because the reply handlers add to the lists that
		// initData creates.
		initData();
		require();
	}
	public void initData(){
		list_province = new ArrayList<String>();
		list_school = new ArrayList<String>();
		sp = new SharedPreferencesImpl(this);
	}
	public void setListener(){
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	public void require(){
		httpRequest = new HttpRequest();
		httpRequest.setListener(new HttpListener() {
			
			@Override
			public void succToRequire(String msg, String data) {
				try {
					// The reply is read as a JSON array of objects, each with a "name". A parse
					// failure is only printed, leaving the list empty or partly filled.
					JSONArray jsonArray = new JSONArray(data);
					for (int i = 0; i < jsonArray.length(); i ++) {
						list_province.add(jsonArray.getJSONObject(i).getString("name"));
					}
					arrayAdapter_province = new ArrayAdapter<String>(EditGraduateActivity.this, 
							android.R.layout.simple_list_item_1, list_province);
					lv_province.setAdapter(arrayAdapter_province);
					lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// 省份编号从38开始
							String param = "pid=" + (position + 38);
							// The listener is swapped before sendGet so the school reply does not
							// reach the province handler. For example, the first province
							// (position 0) is requested as pid=38.
							httpRequest.setListener(new HttpListener() {	
								@Override
								public void succToRequire(String msg, String data) {
									// Replacing the content view drops the province screen, so
									// from here on bt_back and lv_province no longer refer to
									// visible views.
									setContentView(R.layout.activity_chooseschool);
									lv_school = (ListView) findViewById(R.id.lv_school);
									try {
										JSONArray jsonArray = new JSONArray(data);
										for (int i = 0; i < jsonArray.length(); i ++) {
											// list_school is never cleared, so each school reply
											// is appended to whatever was loaded before.
											list_school.add(jsonArray.getJSONObject(i).getString("name"));
										}
										arrayAdapter_school = new ArrayAdapter<String>(EditGraduateActivity.this,
												android.R.layout.simple_list_item_1, list_school);									
										lv_school.setAdapter(arrayAdapter_school);
										lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
												// position is copied into a final local so the
												// nested success handler can still read it when the
												// post replies.
												final int num = position;
												// "-1" is passed as the fallback uid. The school
												// name is taken from the same list the adapter
												// shows.
												String param = "uid=" + sp.get("uid", "-1") + "&school=" + list_school.get(position);
												System.out.println(param);
												httpRequest.setListener(new HttpListener(){
													@Override
													public void succToRequire(String msg, String data) {
													    Intent intent = new Intent();    
									                    intent.putExtra("content", list_school.get(num));    
									                    setResult(RESULT_OK, intent); 
														finish();
													}
													@Override
													public void failToRequire(String msg, String data) {
														
													}
													@Override
													public void netWorkError(String msg, String data) {
														
													}});
												// The school is returned only after the server
												// accepts the change. A failure or network error
												// leaves this screen open with no message.
												httpRequest.sendPost("changeBaseInfo", param);
											}
										});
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
							httpRequest.sendGet("getSchoolList", param);
						}
					});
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
		// The province list is requested with empty parameters as soon as the screen opens.
		httpRequest.sendGet("getProvinceList", "");
		
	}
	public void findView(){
		bt_back = (TextView) findViewById(R.id.BackButton);
		lv_province = (ListView) findViewById(R.id.lv_province);
	}
}
