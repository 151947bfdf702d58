/*
 * Shows a paged, filterable list of startup projects in an XListView. On first creation the root
 * view is built once, rows cached in the local database are shown, and page 0 is requested from
 * the poineeringCircle endpoint with the current condition. Replies arrive through the
 * HttpListener callbacks. succToRequire parses a JSON array into row maps, clears the list when
 * isFirstLoad is set or appends otherwise, caches rows only for loads that are neither pull-down
 * nor pull-up, and rebuilds the adapter. Refresh, load-more and filter results set start, the
 * flags and condition before requesting, and the failure callbacks undo a load-more page
 * increment.
 */
package com.pritelin.main.startupcircle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.main.xlistview.XListView;
import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupFragment extends Fragment implements XListView.IXListViewListener,HttpListener{
	JSONArray jsonArray;
	JSONObject jsonObject;
	View view;
	ProgressDialog loading;
	XListView startupList = null;
	private Handler mHandler;
	ArrayList<HashMap<String,Object>> startupContentList = null;
	TextView filter = null;
	HashMap<String,Object> startupContentMap = null;
	StartupAdapter startupAdapter = null;
	private static int refreshCnt = 0;
	/**
	 * Last page requested, starting at 0. onLoadMore increments it before sending, and the failure
	 * callbacks decrement it so the same page is retried.
	 */
	private int start = 0;
	/**
	 * isPullDown and isPullUp record which gesture started the latest request; when both are false
	 * the reply is written to the database cache.
	 */
	boolean isPullDown = false;
	boolean isPullUp = false;
	/**
	 * When true, the next successful reply clears the list before adding rows, so it replaces
	 * cached or older rows instead of appending.
	 */
	boolean isFirstLoad = true;
	boolean isFiltered = false;
	/**
	 * Query fragment appended after the page number; a FilterActivity result replaces it, and it
	 * is reused by later refresh and load-more requests.
	 */
	String condition = "number=0";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat){
		// The inflated view is kept in a field, so setup, the database read and the first request
		// run only on the first call; later calls return the same view.
		if(view == null){
			view = inflater.inflate(R.layout.tab_startup, null);
			findViews();
			setListener();

			startupContentList = new ArrayList<HashMap<String,Object>>();
			// initListFromDB attaches an adapter only when cached rows exist, and succToRequire
			// attaches a new one after each reply.
			startupAdapter = new StartupAdapter(view.getContext(), startupContentList);

			mHandler = new Handler();
			startupList.setPullLoadEnable(true);
			startupList.setXListViewListener(this);
			
			// This dialog is dismissed when the first reply, a failure or a network error arrives.
			loading = ProgressDialog.show(view.getContext(), "","正在加载……");

			
			// Cached rows are shown first; since isFirstLoad is still true, the first network
			// reply clears them and puts the fresh page in their place.
			initListFromDB();
			initListFromNetwork(0,condition);
		}
		
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent!=null) {
			parent.removeView(view);
		} 

		return view;
	}

	/**
	 * Fills the list from the database cache, reading rows 0 to count-1 as string arrays of 12
	 * values; with zero rows nothing is added and no adapter is set.
	 */
	private void initListFromDB(){
		DatabaseImpl databaseImpl = new DatabaseImpl(view.getContext());
		
		int count = databaseImpl.getStartupListCount();
		
		// Each row array is read by position: index 6 is direction1 and index 7 is direction2,
		// matching the order succToRequire writes.
		for(int i=0; i<count; i++){
			String tmp[] = databaseImpl.getStartupList(i);
			startupContentMap = null;
			// A new map per row is needed because the list stores references; reusing one map
			// would make every row show the last row's values.
			startupContentMap = new HashMap<String, Object>();
			startupContentMap.put("id", tmp[0]);
			startupContentMap.put("startTime", tmp[1]);
			startupContentMap.put("name", tmp[2]);
			startupContentMap.put("founder", tmp[3]);
			startupContentMap.put("summary", tmp[4]);
			startupContentMap.put("headImg", tmp[5]);
			startupContentMap.put("direction1", tmp[6]);
			startupContentMap.put("direction2", tmp[7]);
			startupContentMap.put("stage", tmp[8]);
			startupContentMap.put("province", tmp[9]);
			startupContentMap.put("city", tmp[10]);
			startupContentMap.put("fund", tmp[11]);
			startupContentList.add(startupContentMap);
		}
		if(count > 0){
			startupAdapter = new StartupAdapter(view.getContext(), startupContentList);
			startupList.setAdapter(startupAdapter);
		}
	}
	
	private void initListFromNetwork(int page,String condition){
		// With page 0 and the default condition this gives p=0&number=0; condition is appended as
		// it is, so it must already be in query form.
		String param = "p="+ page + "&" + condition;
		HttpRequest httpRequest = new HttpRequest();
		// Replies come back to this fragment's succToRequire, failToRequire or netWorkError.
		httpRequest.setListener(this);
		Log.i("startupcircle",param);
		httpRequest.sendGet("poineeringCircle", param);
	}
	
	private void findViews(){
		startupList = (XListView)view.findViewById(R.id.StartupListView);
		filter = (TextView)view.findViewById(R.id.Filter);
	}
	
	private void setListener(){
		startupList.setOnItemClickListener(new StartupListener());
		filter.setOnClickListener(new FilterListener());
	}
	
//停止刷新,加载,并设置刷新更新时间  
    private void onLoad() { 
        startupList.stopRefresh(); 
        startupList.stopLoadMore(); 
        startupList.setRefreshTime("刚刚"); 
    } 
    
    /**
     * Pull-down restarts at page 0 with isFirstLoad set, so the reply replaces the whole list;
     * isPullDown keeps that reply out of the database cache.
     */
    @Override 
    public void onRefresh() {  
        initListFromNetwork(0,condition);
    	isPullDown = true;
        isPullUp = false;
        start = 0;
        isFirstLoad = true;
    } 

    @Override 
    public void onLoadMore() {  

        // Pre-increment: after page 0 the first load-more asks for page 1, and succToRequire later
        // uses start to pick the row to scroll to.
        initListFromNetwork(++start,condition);
        isPullUp = true;
        isPullDown = false;

    } 
	
	class StartupListener implements AdapterView.OnItemClickListener{
		@Override 
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	    
		// getChildAt counts only visible children, so the first visible position is subtracted;
		// position also counts the header row, which is why the data list is read at position - 1
		// below.
		RelativeLayout tmpRel = (RelativeLayout)startupList.getChildAt(position - startupList.getFirstVisiblePosition());	
		//获取相应ID
		TextView projectID = (TextView)tmpRel.findViewById(R.id.ProjectID);
		TextView uid = (TextView)tmpRel.findViewById(R.id.Uid);
		TextView name = (TextView)tmpRel.findViewById(R.id.Name);
		TextView founder = (TextView)tmpRel.findViewById(R.id.Founder);
		TextView startTime = (TextView)tmpRel.findViewById(R.id.StartTime);
		TextView direction_1 = (TextView)tmpRel.findViewById(R.id.Direction_1);
		TextView direction_2 = (TextView)tmpRel.findViewById(R.id.Direction_2);
		TextView stage = (TextView)tmpRel.findViewById(R.id.Stage);
		TextView summary = (TextView)tmpRel.findViewById(R.id.Summary);
		ImageView photo = (ImageView)tmpRel.findViewById(R.id.Photo);
		
		//跳转至StartupActivity
		Intent intent = new Intent(getActivity(), StartupActivity.class);
		intent.putExtra("projectID", projectID.getText());
		intent.putExtra("uid", uid.getText());	
		intent.putExtra("name", name.getText());
		intent.putExtra("founder", founder.getText());
		intent.putExtra("startTime", startTime.getText());
		intent.putExtra("direction1", direction_1.getText());
		intent.putExtra("direction2", direction_2.getText());
		intent.putExtra("stage", stage.getText());
		intent.putExtra("summary", summary.getText());
		// Fund, province and city come from the backing map, not the row views; fund is a Long
		// after a network load and a String after a cache load, and String.valueOf handles both.
		intent.putExtra("fund",String.valueOf(startupContentList.get(position - 1).get("fund")));
		intent.putExtra("province",(String)startupContentList.get(position - 1).get("province"));
		intent.putExtra("city",(String)startupContentList.get(position - 1).get("city"));
		//取图片并通过Intent传递Bitmap
		photo.setDrawingCacheEnabled(true);
		// While the drawing cache is on it holds the ImageView's rendered picture; a bitmap is
		// built from it before caching is turned off again.
		intent.putExtra("photo", Bitmap.createBitmap(photo.getDrawingCache()));
		photo.setDrawingCacheEnabled(false);
		
		startActivity(intent);
	}
	}
	
	class FilterListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(view.getContext(),FilterActivity.class);
			// The result arrives in onActivityResult, which checks only the result code, not this
			// request code.
			startActivityForResult(intent,StaticData.FILTER_DIALOG_INDEX);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK applies a filter; the new condition restarts paging at 0, and isFirstLoad
        // makes the next reply replace the list.
        if (resultCode == Activity.RESULT_OK) {
        	condition = data.getStringExtra("condition");
        	Log.i("onActivityResult",condition);
    		isFiltered = true;
            isFirstLoad = true;
            initListFromNetwork(0,condition);
            start = 0;
            
        }
	}

	/**
	 * Parses the reply as a JSON array of project objects. Any exception, such as a missing key or
	 * a body that is not an array, stops at that row, keeps the rows added so far, refreshes the
	 * current adapter and stops the list's indicators. In both paths the loading dialog is
	 * dismissed if still showing.
	 */
	@Override
	public void succToRequire(String msg, String data) {
		Log.i("startupcircle", data);
		try{
			jsonArray = new JSONArray(data);
			
			DatabaseImpl databaseImpl = new DatabaseImpl(view.getContext());
			
			// Only the first reply after creation, a refresh or a filter clears the list;
			// load-more replies append to it.
			if(isFirstLoad){
				startupContentList.clear();
				isFirstLoad = false;
			}
			for(int i=0; i<jsonArray.length(); i++){
				jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String startDate = jsonObject.getString("startDate");
				// Text fields get a placeholder when missing; province and city become empty
				// strings, while direction1, direction2 and stage are kept as received.
				startDate = ifNull(startDate);
				String name = jsonObject.getString("name");
				name = ifNull(name);
				String founder = jsonObject.getString("founder");
				founder = ifNull(founder);
				String summary = jsonObject.getString("summary");
				summary = ifNull(summary);
				String headImg = jsonObject.getString("headImg");
				headImg = ifNull(headImg);
				String direction2 = jsonObject.getString("direction2");
				String direction1 = jsonObject.getString("direction1");
				String stage = jsonObject.getString("stage");
				String province = jsonObject.getString("province");
				String city = jsonObject.getString("city");
				if(province.equals("null")){
					province = "";
				}
				if(city.equals("null")){
					city = "";
				}
				long fund;
				// A missing fund becomes 0; otherwise the text is parsed as a double and the cast
				// truncates toward zero, so 2500.9 gives 2500.
				if(jsonObject.getString("fund").equals("null") || jsonObject.getString("fund").equals("")){
					fund = 0;
				}else{
					fund = (long)Double.parseDouble(jsonObject.getString("fund"));				
				}
				startupContentMap = null;
				startupContentMap = new HashMap<String, Object>();
				startupContentMap.put("headImg",headImg);
				startupContentMap.put("startTime",startDate);
				startupContentMap.put("name",name);
				startupContentMap.put("founder",founder);
				startupContentMap.put("summary", summary);
				startupContentMap.put("id", id);
				startupContentMap.put("province", province);
				startupContentMap.put("city", city);
				startupContentMap.put("fund", fund);
				startupContentMap.put("direction1", direction1);
				startupContentMap.put("direction2", direction2);
				startupContentMap.put("stage", stage);
				startupContentList.add(startupContentMap);
				
				// Cache rows are keyed by the index within this reply, so cached row i is
				// overwritten; pull-down and pull-up replies are not cached.
				if(!isPullDown && !isPullUp){
					String tmp[] = {id,startDate,name,founder,summary,headImg,direction1,direction2,stage,province,city,String.valueOf(fund)};
					databaseImpl.updateStartupList(i, tmp);
				}
			}
			// A new adapter is set each time, which resets the list position; that is why a
			// load-more reply scrolls with setSelection below.
			startupAdapter = new StartupAdapter(view.getContext(), startupContentList);
			startupList.setAdapter(startupAdapter);
			onLoad();
			if(isPullUp){
				int select = 0;
				// Assumes six rows per page; the header is position 0, so after loading page 2 the list
				// jumps to position 13, the first new row.
				select = 6*start+1;
				startupList.setSelection(select);
			}
		}catch (Exception e) {
			e.printStackTrace();
			startupAdapter.notifyDataSetChanged();
			onLoad();
		}
		if(loading.isShowing()){
			loading.dismiss();
		}
		
	}

	/**
	 * Shows an error toast, stops the refresh and load-more indicators and closes the initial
	 * dialog.
	 */
	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(view.getContext(), "获取数据时出现异常", Toast.LENGTH_LONG).show();
		onLoad();
		//加载更多失败时退回页码, 下次仍请求该页
		if(isPullUp && start > 0){
			start--;
		}
		if(loading.isShowing()){
			loading.dismiss();
		}
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(view.getContext(), "网络出错", Toast.LENGTH_LONG).show();
		onLoad();
		// Same rollback as failToRequire, so the next load-more asks again for the page that
		// failed.
		if(isPullUp && start > 0){
			start--;
		}
		if(loading.isShowing()){
			loading.dismiss();
		}
	}
	
	/**
	 * Treats the literal text null and the empty string as missing and returns a fixed
	 * placeholder; any other value comes back unchanged.
	 */
	public String ifNull(String str){
		if(str.equals("null") || str.equals("")){
			str = "内容为空";
		}
		return str;
	}
	

}
