/*
 * Shows and edits a team member list. onCreate picks whose list to load: the uid passed in the
 * intent when isFromStartupCircle is set, otherwise the stored uid. It requests that list with
 * getPlan, and succToRequire turns the JSON array reply into rows. The owner adds members through
 * a dialog and removes them by long press; each change updates the list and the count label at
 * once, then posts addMember or deleteMember. Rows are HashMaps with the keys index, name,
 * position and mid, shared by memberContentList and MemberAdapter, and tapping a row opens
 * CVActivity with that row's mid.
 */
package com.pritelin.main.me.businessplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.global.PersonalInfo;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ManagementActivity extends Activity implements HttpListener{
	TextView back = null;
	TextView addText = null;
	TextView groupNumber = null;
	ListView memberCVList = null;
	ArrayList<HashMap<String, Object>> memberContentList = null;
	HashMap<String, Object> memberContentMap = null;
	MemberAdapter memberAdapter = null;
	int memberNum = 0;
	boolean isFromStartupCircle = false;
	/**
	 * Long-press menu entries; their positions 0 and 1 are the which values handled in
	 * MemberCVListLongClickListener.
	 */
	String []item = {"成员简历","移除成员"};
	CustomerDialog dialog;
	View dialog_add_cv;
	SharedPreferencesImpl sp;
	HttpRequest httpRequest;
	
	Button bt_add_cv;	//添加简历
	EditText et_cv_name;
	EditText et_cv_position;
	
	ImageView im_cv;
	/**
	 * Tags the request sent last: 0 is the initial load, 1 is addMember, 2 is deleteMember.
	 * succToRequire tells the replies apart by their request name, since several may be in flight.
	 */
	int require=0;
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_management);
		findViews();
		sp = new SharedPreferencesImpl(this);
		Intent intent = getIntent();
		String param ;
		isFromStartupCircle = intent.getBooleanExtra("isFromStartupCircle", false);
		
		// In visiting mode the list belongs to the uid passed in and the add button is hidden;
		// otherwise the stored uid is used, falling back to "-1" when none is saved.
		if(isFromStartupCircle){
			param = "index="+StaticData.MANAGEMENT_INDEX+"&uid="+intent.getStringExtra("uid");
			addText.setVisibility(ImageView.GONE);
		}else{
			 param = "index="+StaticData.MANAGEMENT_INDEX+"&uid="+sp.get("uid", "-1");
			 addText.setVisibility(ImageView.VISIBLE);
		}
		// Runs after isFromStartupCircle is set, because the long-press removal menu is registered
		// only when it is false; visitors can still tap rows to view résumés.
		setListener();
		
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		httpRequest.sendGet("getPlan", param);
		
		memberContentList = new ArrayList<HashMap<String, Object>>();
		memberContentMap = new HashMap<String, Object>();
		memberAdapter = new MemberAdapter(ManagementActivity.this, memberContentList);
		
		// Taken from PersonalInfo as a starting value. It is overwritten with the array length
		// once the getPlan response arrives.
		memberNum = PersonalInfo.getInstance().getMemberNumber();
		initList();
	}
	private void initList(){
		PersonalInfo info=PersonalInfo.getInstance();
		info.getMemberNumber();
	}
	
	/**
	 * The add dialog is built once here with its own inflated view, so bt_add_cv and the two
	 * fields come from dialog_add_cv rather than from the activity layout, and the same dialog is
	 * reused for every add.
	 */
	private void findViews() {
		 dialog_add_cv = getLayoutInflater().inflate(R.layout.add_cv_view, null);
		 dialog = new CustomerDialog(this,dialog_add_cv,R.style.Theme_dialog,220,240);
		 
		 bt_add_cv = (Button) dialog_add_cv.findViewById(R.id.bt_add_cv);
		 et_cv_name = (EditText) dialog_add_cv.findViewById(R.id.et_cv_name);
		 et_cv_position = (EditText) dialog_add_cv.findViewById(R.id.et_cv_position);
		 
		groupNumber = (TextView)findViewById(R.id.GroupNumber);
		back = (TextView) findViewById(R.id.BackButton);
		addText = (TextView) findViewById(R.id.AddText);
		memberCVList = (ListView)findViewById(R.id.MemberCVList);
	}
	private void setListener() {
		if(!isFromStartupCircle){
			memberCVList.setOnItemLongClickListener(new MemberCVListLongClickListener());
		}
		memberCVList.setOnItemClickListener(new MemberCVListClickListener());
		addText.setOnClickListener(new AddTextListener());
		bt_add_cv.setOnClickListener(new AddCVClickListener());
	}
	
	class AddCVClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Both name and position must be non-empty; otherwise only a toast is shown and
			// nothing changes. Example: with memberNum 3 the new row gets index 3, memberNum
			// becomes 4 and the label reads 4人; the new count is also written back to
			// PersonalInfo.
			if(!et_cv_name.getText().toString().isEmpty() && !et_cv_position.getText().toString().isEmpty()){
				memberContentMap= new HashMap<String, Object>();
				memberContentMap.put("index", memberNum);
				memberContentMap.put("name", et_cv_name.getText().toString());
				memberContentMap.put("position", et_cv_position.getText().toString());
				memberNum++;
				groupNumber.setText(memberNum+"人");
				PersonalInfo.getInstance().setMemberNumber(memberNum);;
				memberContentList.add(memberContentMap);
				// Setting the adapter again makes the ListView redraw from memberContentList,
				// which now holds the new row.
				memberCVList.setAdapter(memberAdapter);
				dialog.dismiss();
				// Only the name and uid are sent; the position stays on the device. Uri.encode
				// keeps characters such as & or spaces in the name from breaking the query string.
				String param = "name="+Uri.encode(et_cv_name.getText().toString())+"&uid="+sp.get("uid", "-1");
				System.out.println(param);
				// The addMember reply's data is stored as the "mid" of memberContentMap. That field
				// still points to the entry added above.
				require = 1;
				httpRequest.sendPost("addMember", param);
			}else{
				Toast.makeText(ManagementActivity.this, "请将信息填写完整", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class AddTextListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			dialog.show();
			
		}
	}
	class MemberCVListLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int index, long id) {
			// Returning true at the end consumes the long press, so the plain item click does not
			// also open the résumé.
			new AlertDialog.Builder(ManagementActivity.this).setTitle("团队成员")
			.setItems(item, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						startCVActivity(index);
						break;
					case 1: 
						// which 0 opens the résumé; which 1 removes the row at once, before the
						// server replies.
						require=2;
						memberNum--;
						groupNumber.setText(memberNum+"人");
						// mid must be read before remove(index), because after the removal that
						// index points at the next row.
						httpRequest.sendPost("deleteMember", "mid="+memberContentList.get(index).get("mid"));
						memberContentList.remove(index);
						memberAdapter.notifyDataSetChanged();
						
						break;
					default:
						break;
					}
					
				}
			}).show();
			return true;
		}
	}
	class MemberCVListClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startCVActivity(position);
		}
	}
	public void startCVActivity(int index){
		Intent intent = new Intent(this, CVActivity.class);
		// Entries added locally have no "mid" until the addMember reply arrives, or none at all when
		// the add failed; such an entry has no résumé to open yet.
		if(memberContentList.get(index).get("mid")==null){
			Toast.makeText(this, "该成员尚未保存，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		// mid is kept as a String, taken from the JSON id or the raw addMember reply, and is
		// parsed to an int here for CVActivity; the isFromStartupCircle flag is passed on as well.
		intent.putExtra("memberid", Integer.parseInt((String)memberContentList.get(index).get("mid")));
		intent.putExtra("membername", (String)memberContentList.get(index).get("name"));
		intent.putExtra("isFromStartupCircle", isFromStartupCircle);
		startActivityForResult(intent,StaticData.MANAGEMENT);
	}
	@Override
	public void succToRequire(String msg, String data) {
		// msg is the request name given to sendGet or sendPost, which is how replies are matched
		// to their requests. For getPlan the reply is a JSON array of objects with id and name,
		// and rows are appended, so rows added locally stay in the list. Example:
		// [{"id":"7","name":"A"}] adds one row with index 0 and mid "7", sets memberNum to 1 and
		// the label to 1人.
		if(msg.equals("getPlan")){
			try {
				JSONArray json=new JSONArray(data);
				for(int i=0;i<json.length();i++){
					// A map of its own, so the field keeps pointing at a member added meanwhile.
					HashMap<String, Object> memberContentMap = new HashMap<String, Object>();
					memberContentMap.put("index", i);
					memberContentMap.put("name", json.getJSONObject(i).getString("name"));
					memberContentMap.put("mid", json.getJSONObject(i).getString("id"));
					// The reply carries no position, so every loaded row gets the same fixed
					// label.
					memberContentMap.put("position", "程序员");
					memberContentList.add(memberContentMap);
				}
				memberNum=json.length();
				groupNumber.setText(memberNum+"人");
				memberCVList.setAdapter(memberAdapter);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "成员列表加载失败", Toast.LENGTH_SHORT).show();
			}
		}else if(msg.equals("addMember")){
			memberContentMap.put("mid", data);
		}else if(msg.equals("deleteMember")){
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void failToRequire(String msg, String data) {
		
	}
	@Override
	public void netWorkError(String msg, String data) {
		
	}
}
