/*
 * Lets the user choose a province and then one of its cities, both loaded from the server. The
 * pair is posted as the user's location, and on success it is stored in preferences and returned
 * to the caller. It follows the same flow as the school picker: one HttpRequest whose listener is
 * replaced before each send, and a swap to a second layout once the city list arrives. Province
 * and city names are matched by list position, so both lists must stay in the order the server
 * sent.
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

public class EditLocationActivity extends Activity{
	private HttpRequest httpRequest;
	private TextView bt_back;
	private ListView lv_province;
	private ArrayList<String>list_province,list_city;
	private ArrayAdapter<String> arrayAdapter_province,arrayAdapter_city;
	private ListView lv_city;
	private SharedPreferencesImpl sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the graduate picker's layout, which is why the ids BackButton and lv_province are
		// looked up in findView.
		setContentView(R.layout.activity_editgraduate);
		findView();
		setListener();
		initData();
		require();
	}
	public void initData(){
		list_province = new ArrayList<String>();
		list_city = new ArrayList<String>();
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
					JSONArray jsonArray = new JSONArray(data);
					for (int i = 0; i < jsonArray.length(); i ++) {
						list_province.add(jsonArray.getJSONObject(i).getString("name"));
					}
					arrayAdapter_province = new ArrayAdapter<String>(EditLocationActivity.this, 
							android.R.layout.simple_list_item_1, list_province);
					lv_province.setAdapter(arrayAdapter_province);
					lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Kept final so the nested city handlers can still look up the chosen
							// province name after the province list is off screen.
							final int num_province = position;
							// 省份编号从38开始
							String param = "pid=" + (position + 38);
							// Swapped before sendGet so the city reply does not reach the province
							// handler. For example, the province at position 3 is requested as
							// pid=41.
							httpRequest.setListener(new HttpListener() {	
								@Override
								public void succToRequire(String msg, String data) {
									setContentView(R.layout.activity_chooseschool);
									// The city list lives in the school-picker layout, so it is
									// found by the lv_school id.
									lv_city = (ListView) findViewById(R.id.lv_school);
									try {
										JSONArray jsonArray = new JSONArray(data);
										for (int i = 0; i < jsonArray.length(); i ++) {
											// list_city is never cleared, so each city reply is
											// appended to earlier entries.
											list_city.add(jsonArray.getJSONObject(i).getString("name"));
										}
										arrayAdapter_city = new ArrayAdapter<String>(EditLocationActivity.this,
												android.R.layout.simple_list_item_1, list_city);									
										lv_city.setAdapter(arrayAdapter_city);
										lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
												final int num_city = position;
												// For example, choosing the first province and the
												// third city sends uid, then city set to the third
												// city's name, then province set to the first
												// province's name.
												String param = "uid=" + sp.get("uid", "-1") + "&city=" + list_city.get(position)
														+ "&province=" + list_province.get(num_province);
												System.out.println(param);
												httpRequest.setListener(new HttpListener(){
													@Override
													public void succToRequire(String msg, String data) {
													    // Preferences are written only after the server
													    // accepts the change, so a failed post leaves the
													    // stored province and city unchanged.
													    sp.set("province", list_province.get(num_province));
													    sp.set("city", list_city.get(num_city));													    
													    Intent intent = new Intent();    
									                    // The two names are joined by one space, the form a
									                    // caller sees as the location text.
									                    intent.putExtra("content", 
									                    		list_province.get(num_province) + " " + list_city.get(num_city));    
									                    setResult(RESULT_OK, intent); 
														finish();
														
													}
													@Override
													public void failToRequire(String msg, String data) {
														
													}
													@Override
													public void netWorkError(String msg, String data) {
														
													}});
												// A failure or network error leaves the screen open
												// with no message.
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
							httpRequest.sendGet("getCityList", param);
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
		// Requests the province list as soon as the screen opens.
		httpRequest.sendGet("getProvinceList", "");
		
	}
	
	public void findView(){
		bt_back = (TextView) findViewById(R.id.BackButton);
		lv_province = (ListView) findViewById(R.id.lv_province);
	}

}
