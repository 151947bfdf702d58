/*
 * Shows a paged list of investor profiles fetched from the "investingCircle" endpoint, with
 * pull-down refresh and pull-up paging through XListView. onCreateView builds the view once and
 * requests page 0. onRefresh and onLoadMore set the paging flags and page counter for each
 * request, and the HttpListener callbacks read those flags to decide whether to clear the list,
 * where to scroll and whether to step the counter back. Every successful reply builds a new
 * adapter over the shared list of row maps. Tapping a row copies that row's fields and a snapshot
 * of its photo into an Intent for InvestmentActivity.
 */
package com.pritelin.main.investcircle;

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
import android.widget.Toast;

import com.pritelin.main.xlistview.XListView;
import com.pritelin.start.R;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资圈fragment
 */

public class InvestFragment extends Fragment implements  
		XListView.IXListViewListener, HttpListener{

	/**
	 * Root view kept across onCreateView calls, so the list and its loaded rows survive when the
	 * fragment's view is created again.
	 */
	View view;
	XListView investList = null;
	ArrayList<HashMap<String, Object>> investmentContentList = null;
	HashMap<String, Object> investmentContentMap = null;

	InvestmentAdapter investmentAdapter = null;

	private Handler mHandler;
	private int start = 0;	//当前请求的页码
	private static int refreshCnt = 0;

	ProgressDialog loading;

	JSONObject jsonObject;
	JSONArray jsonArray;

	int index = 0;
	/**
	 * Tell the reply callbacks which gesture started the request; with neither set the request is
	 * the initial load.
	 */
	boolean isPullDown = false;
	boolean isPullUp = false;
	/**
	 * While true, the next successful reply replaces the rows instead of appending to them; set at
	 * start and again by onRefresh.
	 */
	boolean isFirstLoad = true;
	int page;

	private void initListFromDB(){
		
	}
	
	/**
	 * Sends a GET with the query "p=<page>"; this fragment is the listener, so the reply comes
	 * back through succToRequire, failToRequire or netWorkError.
	 */
	private void initListFromNetwork(int p) {
		String temp = "p=" + p;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		httpRequest.sendGet("investingCircle", temp);
		Log.i("investcircle", temp);
	}
	
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) { 
		
		// Only the first call inflates, wires listeners and starts loading; later calls return the
		// cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.tab_investment, null);
			findViews();
			setListener();

			investmentContentList = new ArrayList<HashMap<String, Object>>();
			investmentAdapter = new InvestmentAdapter(view.getContext(), investmentContentList);
			mHandler = new Handler();

			investList.setPullLoadEnable(true);	//启用上拉加载更多
			investList.setXListViewListener(this);

			// The dialog is dismissed when the first reply, a failure or a network error arrives.
			loading = ProgressDialog.show(view.getContext(), "", "正在加载……");

			initListFromDB();
			initListFromNetwork(start);
		}

		// The cached view may still be attached to the container from an earlier creation, and a
		// view that has a parent cannot be added to another one.
		ViewGroup parent = (ViewGroup) view.getParent(); 
		if (parent != null) { 
			parent.removeView(view); 
		} 
		
		return view;
		
	} 
	
	private void findViews(){
		investList = (XListView)view.findViewById(R.id.InvestmentListView);
	}
	
	private void setListener(){
		
		investList.setOnItemClickListener(new AdapterView.OnItemClickListener(){	//listview子项监听

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

                // getChildAt takes an index among the visible children, so the adapter position is
                // offset by the first visible position; e.g. position 7 with first visible 5 gives
                // child 2.
                ImageView photo = (ImageView) ((RelativeLayout)investList.getChildAt(position - investList.getFirstVisiblePosition())).findViewById(R.id.Photo);
				Intent i = new Intent(getActivity(), InvestmentActivity.class);
				
				// Position 0 is the list header, so position 1 maps to row 0 of
				// investmentContentList.
				i.putExtra("uid", (String) investmentContentList.get(position - 1).get(
						"id"));
				i.putExtra("name", (String) investmentContentList.get(position - 1).get(
						"name"));
				i.putExtra("company", (String) investmentContentList.get(position - 1).get(
						"company"));
				Log.i("InvestmentActivity", (String) investmentContentList.get(position - 1).get("direction1"));
				i.putExtra("direction1", (String) investmentContentList.get(position - 1).get(
						"direction1"));
				Log.i("InvestmentActivity", (String) investmentContentList.get(position - 1).get("direction2"));
				i.putExtra("direction2", (String) investmentContentList.get(position - 1).get(
						"direction2"));
				i.putExtra("stage", (String) investmentContentList.get(position - 1).get(
						"stage"));
				i.putExtra("summary", (String) investmentContentList.get(position - 1).get(
						"summary"));
				i.putExtra("email", (String) investmentContentList.get(position - 1).get(
						"email"));
				i.putExtra("province", (String) investmentContentList.get(position - 1).get(
						"province"));
				i.putExtra("city", (String) investmentContentList.get(position - 1).get(
						"city"));
                // The drawing cache is on only long enough to copy the row's current image into a
                // new Bitmap, which is passed as a Parcelable extra.
                photo.setDrawingCacheEnabled(true);
                i.putExtra("photo", Bitmap.createBitmap(photo.getDrawingCache()));
                photo.setDrawingCacheEnabled(false);

				startActivity(i);
			}});
	}
	
	class InvestmentListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}
	
	
	/**
	 * Called after every reply, successful or not, to end XListView's refresh and load-more
	 * animations.
	 */
	private void onLoad() {	//加载停止
		investList.stopRefresh();
		investList.stopLoadMore();
		investList.setRefreshTime("刚刚");
	}

	/**
	 * Requests page 0 and resets the counter, with isFirstLoad set so the reply replaces the
	 * current rows.
	 */
	@Override
	public void onRefresh() {	//下拉更新
		initListFromNetwork(0);
		isPullDown = true;
		isPullUp = false;
		start = 0;
		isFirstLoad = true;
	}

	@Override
	public void onLoadMore() {	//上拉加载更多
		// The counter advances before the request, so from 0 this asks for page 1; both failure
		// callbacks step it back.
		initListFromNetwork(++start);
		isPullUp = true;
		isPullDown = false;
	}

	@Override
	public void succToRequire(String msg, String data) {
		
		Log.i("investcircle", data);
		
		try {
			// The body must be a JSON array of investor objects; a parse error or a missing key
			// jumps to the catch, leaving rows already added in the list.
			jsonArray = new JSONArray(data);
			new DatabaseImpl(view.getContext());

			if(isFirstLoad){
				investmentContentList.clear();
				isFirstLoad = false;
			}
			
			for (int index = 0; index < jsonArray.length(); index++) {

				jsonObject = jsonArray.getJSONObject(index);

				// 获取服务器端返回的invest集合
				String pkid = jsonObject.getString("id");
				String name = jsonObject.getString("name");
				String province = jsonObject.getString("province");
				String city = jsonObject.getString("city");
				// The "address" field is stored under the key "email"; the placeholder text from
				// ifNull is what InvestmentActivity checks before offering to send mail.
				String email = ifNull(jsonObject.getString("address"));
				String direction1 = jsonObject.getString("direction1");
				String direction2 = jsonObject.getString("direction2");
				String company = jsonObject.getString("company");
				String summary = jsonObject.getString("summary");
				String stage = jsonObject.getString("stage");
				// JSONObject.getString returns the text "null" for a JSON null, so it is compared
				// as a string.
				if(stage.equals("null"))
					stage = "";
				String headImg = jsonObject.getString("headImg");

				investmentContentMap = null;

				investmentContentMap = new HashMap<String, Object>();

				investmentContentMap.put("headImg", headImg);
				if (summary == null || summary.equals("") || summary.equals("null")) {
					summary = "（投资还未填写相关简介）";
				}
				investmentContentMap.put("summary", summary);
				investmentContentMap.put("id", pkid);
				investmentContentMap.put("name", name);
				investmentContentMap.put("email", email);
				investmentContentMap.put("direction1", direction1);
				investmentContentMap.put("direction2", direction2);
				investmentContentMap.put("stage", stage);
				investmentContentMap.put("headImg", headImg);
				investmentContentMap.put("company", company);
				investmentContentMap.put("province", province);
				investmentContentMap.put("city", city);

				investmentContentList.add(investmentContentMap);

				if (!isPullDown && !isPullUp) {
					String[] ss = new String[9];
					ss[0] = pkid;
					ss[1] = name;
					ss[2] = direction1;
					ss[3] = direction2;
					ss[4] = email;
					ss[5] = headImg;
					ss[6] = stage;
					ss[7] = summary;
				}

			}

			// A new adapter over the same list is set on each reply, which resets the scroll
			// position; the load-more branch below moves it again.
			investmentAdapter = new InvestmentAdapter(view.getContext(),
					investmentContentList);

			investList.setAdapter(investmentAdapter);

			onLoad();

			// Scrolls to the first row of the newly loaded page, assuming 6 rows per page; the header
			// is position 0, e.g. start 2 gives position 13.
			if (isPullUp){
				int press = (start) * 6 + 1;
				investList.setSelection(press);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Shows whatever rows were parsed before the failure and ends the loading animations.
			investmentAdapter.notifyDataSetChanged();
			onLoad();
		}

		// Runs after both success and a parse failure, so the initial dialog does not stay up.
		if (loading.isShowing()) {
			loading.dismiss();
		}
	}

	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(view.getContext(), "获取数据时出现异常", Toast.LENGTH_LONG)
				.show();
		onLoad();
		//加载更多失败时退回页码, 下次仍请求该页
		if (isPullUp)
			start--;
		if (loading.isShowing()) {
			loading.dismiss();
		}
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(view.getContext(), "网络出错", Toast.LENGTH_LONG)
		.show();
		onLoad();
		// Same rollback as failToRequire, so the next pull-up asks for the same page again.
		if (isPullUp)
			start--;
		if (loading.isShowing()) {
			loading.dismiss();
		}
	}

	/**
	 * Maps the text "null" or an empty string to a placeholder; a Java null throws
	 * NullPointerException.
	 */
	public String ifNull(String str){
		if(str.equals("null") || str.equals(""))	return "内容为空";
		return str;
	}
	
}
