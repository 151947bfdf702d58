/*
 * Shows a list of industries fetched from the server and lets the user pick one for a numbered
 * direction slot in their profile. onCreate sends an "industryList" GET with this activity as
 * listener, so succToRequire parses the reply into two parallel lists and fills the list view.
 * Tapping a row swaps the request's listener for an inner one and posts a "changeTag" update; on
 * success that inner listener saves the chosen name and returns it with the slot number through
 * setResult.
 */
package com.pritelin.main.me.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DirectActivity extends Activity implements HttpListener {
	/**
	 * Filled in step with list_id from the same JSON entries, so a row position indexes both
	 * lists.
	 */
	List<String> list_str;
	List<String> list_id;
	private ListView lv_dir;
	private Button bt_back;
    private HttpRequest httpRequest;
    SharedPreferencesImpl sp;
    DirectAdpater da;
    /**
     * Slot being edited, from the "dir" extra with 1 as default; it is sent in the request key and
     * returned as "which_dir".
     */
    int dir;
    /**
     * Name of the row last tapped; the inner success handler reads it once the post completes.
     */
    String str_dir;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_up_dir_1);
		sp=new SharedPreferencesImpl(DirectActivity.this);
		httpRequest=new HttpRequest();
		httpRequest.setListener(this);
		httpRequest.sendGet("industryList", "");
		dir=getIntent().getIntExtra("dir", 1);		
		lv_dir=(ListView) findViewById(R.id.lv_dir);
		bt_back=(Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DirectActivity.this.finish();
			}
		});

	}
	@Override
	public void succToRequire(String msg, String data) {
		list_str=new ArrayList<String>();
		list_id=new ArrayList<String>();
		try {
			JSONArray jsonArray=new JSONArray(data);
			for(int i=0;i<jsonArray.length();i++){
				list_str.add(jsonArray.getJSONObject(i).getString("name"));
				list_id.add(jsonArray.getJSONObject(i).getString("id"));
			}
			da=new DirectAdpater(getLayoutInflater(),list_str);
			lv_dir.setAdapter(da);
			lv_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Replacing the listener sends the "changeTag" reply to this handler instead
					// of the outer succToRequire, which only parses the industry list.
					httpRequest.setListener(new HttpListener() {
						
						@Override
						public void succToRequire(String msg, String data) {
							Intent intent=new Intent();
							intent.putExtra("dir", str_dir);
							intent.putExtra("which_dir", dir);
							if(sp.get("form", "null").equals("创业者")){
								// Stored under "projectDir_" or "investDir" plus dir minus one, so
								// dir 1 writes key suffix 0 and dir 2 writes suffix 1.
								sp.set("projectDir_"+(dir-1), str_dir);
							}else {
								sp.set("investDir"+(dir-1), str_dir);
							}
							DirectActivity.this.setResult(RESULT_OK, intent);
							DirectActivity.this.finish();
						}
						
						@Override
						public void netWorkError(String msg, String data) {
							
						}
						
						@Override
						public void failToRequire(String msg, String data) {
							
						}
					});
					// Set before the post so the success handler can read the tapped name.
					str_dir=list_str.get(position);
					// entrepreneurs send the industry id, everyone else the industry name
					if(sp.get("form", "null").equals("创业者")){
						// With dir 2 and uid 7 the body starts "uid=7&direction2=" followed by the
						// row's id.
						httpRequest.sendPost("changeTag", "uid="+sp.get("uid", "-1")+"&direction"+dir+"="+list_id.get(position)+"&form="+sp.get("form","null"));
					}else {
						httpRequest.sendPost("changeTag", "uid="+sp.get("uid", "-1")+"&direction"+dir+"="+list_str.get(position)+"&form="+sp.get("form","null"));
					}
				}
				
			});
		} catch (JSONException e) {
			// A parse failure only prints the trace, so no adapter or row listener is set.
			e.printStackTrace();
		}
	}
	@Override
	public void netWorkError(String msg, String data) {
		
	}
	@Override
	public void failToRequire(String msg, String data) {
		
	}
	
}
