/*
 * Lists the work-history entries of the member given by the memberid extra. Cached rows from
 * DatabaseImpl show first, and the checkResume reply then replaces both the list and the cache,
 * storing each entry under the member and its list position. The add button posts a fixed sample
 * entry through addResume and appends it once the server returns its id. A long press offers edit
 * or delete, and a tap opens EditCVActivity, whose result replaces the entry at exp_index. When
 * opened from the startup circle, the add button is hidden and the item listeners are not set, so
 * the list is read-only.
 */
package com.pritelin.main.me.businessplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.start.R;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVActivity extends Activity implements HttpListener {
	
	TextView backButton=null;
	TextView addExpButton=null;
	ListView cvList=null;
	/**
	 * Position of the entry last opened for editing; onActivityResult replaces the list item at
	 * this position.
	 */
	int exp_index=0;
	/**
	 * Number of entries written to the local cache; it also serves as the slot index for the next
	 * insertCV call.
	 */
	int cvNumber=0;
	int memberId;
	
	ArrayList<HashMap<String,Object>> cvContentList=null;
	HashMap<String,Object> cvContentMap=null;
	CVAdapter cvAdapter=null;
	HttpRequest httpRequest;
	DatabaseImpl databaseImpl;
	/**
	 * Dialog labels; their positions 0 and 1 are the values the long-click dialog switches on.
	 */
	String[] item = new String[]{"编辑简历","删除简历"};
	/**
	 * Counts the arrival of the checkResume list and each entry added; succToRequire tells the
	 * list from an addResume reply by the request name.
	 */
	int require=0;//工作经历是否需要刷新
	TextView tv_mem_name;
	String mem_name;
	Boolean isFromStartupCircle=false;
	@Override
	public void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_cv);
		Intent intent=getIntent();
		memberId=intent.getIntExtra("memberid", -1);
		mem_name=intent.getStringExtra("membername");
		cvContentList=new ArrayList<HashMap<String,Object>>();
		cvAdapter=new CVAdapter(this,cvContentList);
		httpRequest=new HttpRequest();
		httpRequest.setListener(this);
		require=0;
		findViews();
		isFromStartupCircle=getIntent().getBooleanExtra("isFromStartupCircle", false);
		// Opened from the startup circle, the list is read-only: the add button is hidden here and
		// setListener skips the item listeners.
		if(isFromStartupCircle==true){
		addExpButton.setVisibility(View.GONE);
		}
		else{
			addExpButton.setVisibility(View.VISIBLE);
		}
		setListener();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CVActivity.this.finish();
			}
		});

		tv_mem_name.setText(mem_name);
		initList();
		
	}
	
	private void initList() {
		// The cached rows below show at once; when this request's reply arrives, succToRequire
		// replaces them with the server's list.
		httpRequest.sendGet("checkResume", "mid="+memberId);
		databaseImpl=new DatabaseImpl(this);
		String[][]contents=databaseImpl.getCV(memberId);
		cvNumber=contents.length;
		System.out.println("cvNumber="+cvNumber);
		for(int i=0;i<cvNumber;i++){
			cvContentMap=new HashMap<String,Object>();
			// Cache columns are 0 to 3 for the start and end year and month, 4 location, 5
			// company, 6 position, 7 detail and 8 rid, the same order succToRequire writes with
			// insertCV.
			cvContentMap.put("startYear", contents[i][0]);
			cvContentMap.put("startMonth", contents[i][1]);
			cvContentMap.put("endYear", contents[i][2]);
			cvContentMap.put("endMonth", contents[i][3]);
			cvContentMap.put("company", contents[i][5]);
			cvContentMap.put("position", contents[i][6]);
			cvContentMap.put("location", contents[i][4]);
			cvContentMap.put("detail", contents[i][7]);
			cvContentMap.put("rid", contents[i][8]);
			cvContentList.add(cvContentMap);
		}
		cvList.setAdapter(cvAdapter);
		
	}

	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		if(resultCode==RESULT_OK){
			cvContentMap=null;
			cvContentMap=new HashMap<String,Object>();
			cvContentMap.put("startYear", data.getStringExtra("startYear"));
			cvContentMap.put("startMonth", data.getStringExtra("startMonth"));
			cvContentMap.put("endYear", data.getStringExtra("endYear"));
			cvContentMap.put("endMonth", data.getStringExtra("endMonth"));
			cvContentMap.put("company", data.getStringExtra("company"));
			cvContentMap.put("position", data.getStringExtra("position"));
			cvContentMap.put("location", data.getStringExtra("location"));
			cvContentMap.put("detail", data.getStringExtra("detail"));
			// The editor returns rid as an int, stored back as a String to match the other
			// entries, so 42 becomes "42"; a missing extra gives "-1".
			cvContentMap.put("rid", String.valueOf(data.getIntExtra("rid", -1)));
			// Removing and then inserting at exp_index swaps the edited entry in place, and
			// setting the adapter again makes the list redraw.
			cvContentList.remove(exp_index);
			cvContentList.add(exp_index,cvContentMap);
			cvList.setAdapter(cvAdapter);
		}
	}
	
	private void findViews(){
		backButton=(TextView)findViewById(R.id.BackButton);
		addExpButton=(TextView)findViewById(R.id.AddExpButton);
		cvList=(ListView)findViewById(R.id.CVList);
		tv_mem_name=(TextView)findViewById(R.id.tv_membername);
	}
	
	private void setListener(){
		if(isFromStartupCircle==false){
			cvList.setOnItemLongClickListener(new CVListLongClickListener());
			cvList.setOnItemClickListener(new CVListClickListener());
		}
		addExpButton.setOnClickListener(new AddExpListener());
	}
	
	class CVListLongClickListener implements AdapterView.OnItemLongClickListener{
		public boolean onItemLongClick(AdapterView<?> adapterView,View view,int i,long l){
			// The position is copied into a final local so the dialog and HTTP callbacks can use
			// it.
			final int num=i;
			 new AlertDialog.Builder(CVActivity.this)
			 		.setTitle("成员简历")
			 		.setItems(item, new DialogInterface.OnClickListener(){
			 			public void onClick(DialogInterface dialog,int item){
			 				switch(item){
			 				case 0:
			 					startEditCVActivity(num);break;
			 				case 1:
			 					HttpRequest httpRequest=new HttpRequest();
			 					// Only a successful deleteResume reply removes the cached row and
			 					// the list entry at num; a failure or network error leaves both
			 					// unchanged.
			 					httpRequest.setListener(new HttpListener(){
									@Override
									public void succToRequire(String msg,String data){
										databaseImpl.deleteCV(memberId, num);
										cvContentList.remove(num);
										cvAdapter.notifyDataSetChanged();
									}
									@Override
									public void failToRequire(String msg,String data){
										
									}
									@Override
									public void netWorkError(String msg,String data){
										
									}
			 					});
			 					httpRequest.sendPost("deleteResume","rid="+cvContentList.get(num).get("rid"));
			 					break;
			 				default:
			 					break;
			 				}
			 			}
			 		}).show();
			// Returning true consumes the long press, so the item click listener does not also
			// open the editor.
			return true;
		}
	}
	
	class CVListClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
			startEditCVActivity(i);
		}
	}
	
	class AddExpListener implements View.OnClickListener{
		public void onClick(View buttonView){
			require++;
			// Sends a fixed sample entry as form parameters; the list gains the entry only when
			// the addResume reply reaches succToRequire.
			String param="mid="+memberId+"&place="+"中国广东省广州市广州大学城"+
					"&organization="+"示例软件工作室";
			param=param+"&position="+"程序员"+"&introduction=";
			param=param+"我在示例软件工作室从事编程工作";
			param=param+"&startYear="+"2000"+"&startMonth="+"1"+"&endYear="+"2015"+"&endMonth="+"1";
			httpRequest.sendPost("addResume",param);
		}
	}

	@Override
	public void succToRequire(String msg, String data) {
		// The checkResume reply: the server list is authoritative, so the cached rows and the in-memory list
		// are cleared before reloading.
		if(msg.equals("checkResume")){
			cvContentList.clear();
			databaseImpl.deleteCVAll(memberId);
			exp_index=0;
			cvNumber=0;
			cvAdapter.notifyDataSetChanged();
			try{
				// The reply is a JSON array of objects whose server keys organization, place,
				// introduction and id become the map keys company, location, detail and rid.
				JSONArray jsonArray=new JSONArray(data);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					cvContentMap=null;
					cvContentMap=new HashMap<String,Object>();
					String startY=jsonObject.getString("startYear");
					String startM=jsonObject.getString("startMonth");
					String endY=jsonObject.getString("endYear");
					String endM=jsonObject.getString("endMonth");
					String organization=jsonObject.getString("organization");
					String position=jsonObject.getString("position");
					String place=jsonObject.getString("place");
					String detail=jsonObject.getString("introduction");
					String rid=jsonObject.getString("id");
					cvContentMap.put("startYear",startY );
					cvContentMap.put("startMonth", startM);
					cvContentMap.put("endYear", endY);
					cvContentMap.put("endMonth", endM);
					cvContentMap.put("company", organization);
					cvContentMap.put("position", position);
					cvContentMap.put("location", place);
					cvContentMap.put("detail", detail);
					cvContentMap.put("rid", rid);
					// Entries keep the server order, and each is stored in the slot of its list
					// position, as deletes and edits look it up.
					cvContentList.add(cvNumber,cvContentMap);
					String[]contents={startY,startM,endY,endM,place,organization,position,detail,rid};
					databaseImpl.insertCV(memberId,cvNumber++, contents);
				}
				cvAdapter.notifyDataSetChanged();
			}catch(JSONException e){
				// A malformed reply stops parsing; entries already added stay in both the list and
				// the cache.
				e.printStackTrace();
			}
			require++;
		}else{
			// Any other reply here is for addResume, whose data is the new entry's id. The entry
			// is appended with the same fixed values the request sent and cached at slot cvNumber,
			// so with three entries it takes slot 3 and cvNumber becomes 4.
			cvContentMap=null;
			cvContentMap=new HashMap<String, Object>();
			cvContentMap.put("startYear","2000");
			cvContentMap.put("startMonth","1");
			cvContentMap.put("endYear","2015");
			cvContentMap.put("endMonth","1");
			cvContentMap.put("position", "程序员");
			cvContentMap.put("detail", "我在示例软件工作室从事编程工作");
			cvContentMap.put("location", "中国广东省广州市广州大学城");
			cvContentMap.put("company","示例软件工作室" );
			cvContentMap.put("rid", data);
			cvContentList.add(cvContentList.size(),cvContentMap);
			cvAdapter.notifyDataSetChanged();
			String[] contents={"2000","1","2015","1",
					"中国广东省广州市广州大学城","示例软件工作室","程序员",
					"我在示例软件工作室从事编程工作",data};
			databaseImpl.insertCV(memberId, cvNumber,contents);
			cvNumber++;
		}
	}

	@Override
	public void failToRequire(String msg, String data) {
		
	}

	@Override
	public void netWorkError(String msg, String data) {
		
	}
	
	/**
	 * Records the position in exp_index so onActivityResult knows which entry to replace. The rid
	 * string must be a decimal integer, or Integer.parseInt throws NumberFormatException.
	 */
	public void startEditCVActivity(int position){
		Intent intent=new Intent(this,EditCVActivity.class);
		exp_index=position;
		intent.putExtra("cvid", position);
		intent.putExtra("rid", Integer.parseInt((String)cvContentList.get(position).get("rid")));
		intent.putExtra("memberid", memberId);
		intent.putExtra("startYear", (String)cvContentList.get(position).get("startYear"));
		intent.putExtra("startMonth", (String)cvContentList.get(position).get("startMonth"));
		intent.putExtra("endYear", (String)cvContentList.get(position).get("endYear"));
		intent.putExtra("endMonth", (String)cvContentList.get(position).get("endMonth"));
		intent.putExtra("company", (String)cvContentList.get(position).get("company"));
		intent.putExtra("position", (String)cvContentList.get(position).get("position"));
		intent.putExtra("detail", (String)cvContentList.get(position).get("detail"));
		intent.putExtra("location", (String)cvContentList.get(position).get("location"));
		startActivityForResult(intent,11);
	}
}
