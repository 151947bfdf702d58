/*
 * Shows one founder's project profile. The header fields come from the launching Intent, and the
 * founder's phone and QQ are fetched once by uid. Each business-plan section is loaded from the
 * server only when its title is tapped. The shared field index records which section the next
 * reply belongs to, so succToRequire can fill that section's answer TextViews and reveal its
 * question rows. Tapping a question row toggles its answer, and tapping an expanded title hides
 * the section and clears its flags. The management and finance titles open other screens, and the
 * "more" popup offers the cached contact details.
 */
package com.pritelin.main.startupcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.main.me.businessplan.FinanceActivity;
import com.pritelin.main.me.businessplan.ManagementActivity;
import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看创业者资料的界面
 */
public class StartupActivity extends Activity implements HttpListener {
	
	Button back = null;
	
	ImageView startupPhoto = null;
	
	ScrollView scrollView = null;
	/**
	 * Show the funding text and the "province city" string that init reads from the Intent.
	 */
	TextView tv_location,tv_fund;
	
	TextView nameText = null;//创业者名字
	TextView projectNameText = null;//项目名称
	TextView createTimeText = null;//创业时间
	TextView direction1Text = null;//方向1
	TextView direction2Text = null;//方向2
	TextView stageText = null;//阶段
	TextView summaryText = null;//简介
	TextView locationText = null;
	//项目设定
	TextView project = null;
	RelativeLayout projectq1 = null;
	RelativeLayout projectq2 = null;
	RelativeLayout projectq3 = null;
	RelativeLayout projectq4 = null;
	RelativeLayout projectq5 = null;
	TextView projecta1 = null;
	TextView projecta2 = null;
	TextView projecta3 = null;
	TextView projecta4 = null;
	TextView projecta5 = null;
	//产品经理
	TextView product = null;
	RelativeLayout productq1 = null;
	RelativeLayout productq2 = null;
	RelativeLayout productq3 = null;
	RelativeLayout productq4 = null;
	RelativeLayout productq5 = null;
	TextView producta1 = null;
	TextView producta2 = null;
	TextView producta3 = null;
	TextView producta4 = null;
	TextView producta5 = null;
	//市场分析
	TextView market = null;
	RelativeLayout marketq1 = null;
	RelativeLayout marketq2 = null;
	RelativeLayout marketq3 = null;
	RelativeLayout marketq4 = null;
	RelativeLayout marketq5 = null;
	TextView marketa1 = null;
	TextView marketa2 = null;
	TextView marketa3 = null;
	TextView marketa4 = null;
	TextView marketa5 = null;
	//营销计划
	TextView marketing = null;
	RelativeLayout marketingq1 = null;
	RelativeLayout marketingq2 = null;
	RelativeLayout marketingq3 = null;
	RelativeLayout marketingq4 = null;
	TextView marketinga1 = null;
	TextView marketinga2 = null;
	TextView marketinga3 = null;
	TextView marketinga4 = null;
	//商业模式
	TextView business = null;
	RelativeLayout businessq1 = null;
	RelativeLayout businessq2 = null;
	RelativeLayout businessq3 = null;
	TextView businessa1 = null;
	TextView businessa2 = null;
	TextView businessa3 = null;
	//人员结构
	TextView management = null;
	//实施进度
	TextView implement = null;
	RelativeLayout implementq1 = null;
	RelativeLayout implementq2 = null;
	RelativeLayout implementq3 = null;
	TextView implementa1 = null;
	TextView implementa2 = null;
	TextView implementa3 = null;
	//财务状况
	TextView finance = null;
	//风险分析
	TextView risk = null;
	RelativeLayout riskq1 = null;
	RelativeLayout riskq2 = null;
	TextView riska1 = null;
	TextView riska2 = null;
	
	/**
	 * Holds the question-row lists in a fixed order: project, product, market, marketing,
	 * business, implement, risk. TitleListener and succToRequire read it by position 0 to 6, so
	 * that order must match the order of the add calls in init.
	 */
	List<ArrayList<RelativeLayout>> titleList = new ArrayList<ArrayList<RelativeLayout>>();
	ArrayList<RelativeLayout> projectQList = new ArrayList<RelativeLayout>();
	ArrayList<ImageView> projectArrowList = new ArrayList<ImageView>();
	ArrayList<RelativeLayout> productQList = new ArrayList<RelativeLayout>();
	ArrayList<RelativeLayout> marketQList = new ArrayList<RelativeLayout>();
	ArrayList<RelativeLayout> marketingQList = new ArrayList<RelativeLayout>();
	ArrayList<RelativeLayout> businessQList = new ArrayList<RelativeLayout>();
	ArrayList<RelativeLayout> implementQList = new ArrayList<RelativeLayout>();
	ArrayList<RelativeLayout> riskQList = new ArrayList<RelativeLayout>();
	
	/**
	 * One flag per expandable section, true while its question rows are shown. TitleListener uses
	 * it to choose between sending a request and collapsing the section.
	 */
	boolean isshow_project = false;
	boolean isshow_product = false;
	boolean isshow_market = false;
	boolean isshow_marketing = false;
	boolean isshow_business = false;
	boolean isshow_implement = false;
	boolean isshow_risk = false;
	
	/**
	 * Each array has one slot per question row of its section (5, 5, 5, 4, 3, 3, 2). Each slot
	 * tracks whether that row's answer text is visible. QuestionListener flips single slots, and a
	 * title collapse resets the whole array.
	 */
	boolean[] isshow_projectq = {false, false, false, false, false};
	boolean[] isshow_productq = {false, false, false, false, false};
	boolean[] isshow_marketq = {false, false, false, false, false};
	boolean[] isshow_marketingq = {false, false, false, false};
	boolean[] isshow_businessq = {false, false, false};
	boolean[] isshow_implementq = {false, false, false};
	boolean[] isshow_riskq = {false, false};
	
	/**
	 * Marked at position index-1 when the server answers "private" for the section that was
	 * requested.
	 */
	boolean[] isPrivate = {false, false, false, false, false, false, false, false, false};
	int tag = 0;
	
	/**
	 * Created with the activity, so its Runnables run on the thread that builds the activity.
	 * scrollToBottom relies on this to touch the ScrollView.
	 */
	Handler handler = new Handler();
	
	/**
	 * Header values copied from the launching Intent in init.
	 */
	String name,founder,startTime,direction1,direction2,stage,summary;
	String sid, uid;//项目id，uid是人员id
	/**
	 * Section code of the most recent request, taken from a StaticData constant. Every reply is
	 * routed by whatever value this holds when the reply arrives.
	 */
	int index;
	PopupWindow pw_more;
	TextView tv_more;
	LinearLayout ll_pop_more;
	/**
	 * Stay null until the contact request succeeds; after that each holds either the value or the
	 * "还未填写" placeholder. The popup handler checks for both states.
	 */
	String phone,qq;
	Bitmap bitmap;
	String location,fund;
	/**
	 * The order of the three calls matters: init builds its lists from the view fields and writes
	 * to them, so findViews must run first. setListener also needs every view to be non-null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_startup);
		
		findViews();
		setListener();
		
		init();
	}
	
	/**
	 * Groups the question rows into per-section lists, copies the header values from the Intent
	 * into the views, and starts the contact-info request.
	 */
	private void init(){
		projectQList.add(projectq1);
		projectQList.add(projectq2);
		projectQList.add(projectq3);
		projectQList.add(projectq4);
		projectQList.add(projectq5);
		
		productQList.add(productq1);
		productQList.add(productq2);
		productQList.add(productq3);
		productQList.add(productq4);
		productQList.add(productq5);
		
		marketQList.add(marketq1);
		marketQList.add(marketq2);
		marketQList.add(marketq3);
		marketQList.add(marketq4);
		marketQList.add(marketq5);
		
		marketingQList.add(marketingq1);
		marketingQList.add(marketingq2);
		marketingQList.add(marketingq3);
		marketingQList.add(marketingq4);
		
		businessQList.add(businessq1);
		businessQList.add(businessq2);
		businessQList.add(businessq3);
		
		implementQList.add(implementq1);
		implementQList.add(implementq2);
		implementQList.add(implementq3);
		
		riskQList.add(riskq1);
		riskQList.add(riskq2);
		
		// Adding the lists in this order gives them the positions 0 to 6 that the title and reply
		// handlers use.
		titleList.add(projectQList);
		titleList.add(productQList);
		titleList.add(marketQList);
		titleList.add(marketingQList);
		titleList.add(businessQList);
		titleList.add(implementQList);
		titleList.add(riskQList);
		
		// Every extra is read as sent by the launching screen; "photo" is a Bitmap passed as a
		// Parcelable.
		Intent intent = getIntent();
		sid = intent.getStringExtra("projectID");
		uid = intent.getStringExtra("uid");
		name = intent.getStringExtra("name");
		founder = intent.getStringExtra("founder");
		startTime = intent.getStringExtra("startTime");
		direction1 = intent.getStringExtra("direction1");
		direction2 = intent.getStringExtra("direction2");
		stage = intent.getStringExtra("stage");
		summary = intent.getStringExtra("summary");
		bitmap = (Bitmap)intent.getParcelableExtra("photo");
		fund = intent.getStringExtra("fund");
		location = intent.getStringExtra("province") + " " + intent.getStringExtra("city");
		nameText.setText(founder);
		projectNameText.setText(name);
		createTimeText.setText(startTime);
		// The literal text "null" and the empty string both count as "not filled in". The second
		// direction is considered only when the first one exists, and direction2Text is made
		// visible only here.
		if(direction1.equals("null") || direction1.equals("")){
			direction1Text.setText("未填写");
		}else{
			direction1Text.setText(direction1);
			if(!direction2.equals("null") && !direction2.equals("")){
				direction2Text.setText(direction2);
				direction2Text.setVisibility(View.VISIBLE);
			}
		}
		tv_fund.setText(fund);
		tv_location.setText(location);
		stageText.setText(stage);
		summaryText.setText(summary);
		// Shows the Bitmap passed in the Intent; nothing is downloaded for the photo.
		startupPhoto.setImageBitmap(bitmap);
//-----获取创业者的手机、QQ信息项
		HttpRequest httpRequest = new HttpRequest();
		// This listener handles only the contact lookup, so its replies never reach the section
		// handler of the activity. Both failure callbacks are empty, which leaves phone and qq
		// null after a failed request.
		httpRequest.setListener(new HttpListener() {
			
			@Override
			public void succToRequire(String msg, String data) {
				try {
					// getString throws when a key is absent; the catch then leaves any field not
					// yet assigned at its previous value, for example phone set but qq still null.
					JSONObject jsonObject = new JSONObject(data);
					phone = jsonObject.getString("phone");
					// A blank or "null" value becomes the placeholder, which the popup compares
					// against to detect missing contact data.
					if(phone.equals("") || phone.equals("null")){
						phone = "还未填写";
					}
					qq = jsonObject.getString("QQ");
					if(qq.equals("") || qq.equals("null")){
						qq = "还未填写";
					}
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
		
		// The endpoint name and a raw query string go to HttpRequest; uid is inserted as is,
		// without any encoding in this method.
		httpRequest.sendGet("getConnectInfo", "uid="+uid);
	}
	
	/**
	 * Builds the query from the project id and section code. For example, sid "12" and index 3
	 * give "sid=12&index=3". The activity itself is the listener, so the answer arrives in
	 * succToRequire, which still relies on the shared index field.
	 */
	private void getInfoFromNetwork(String id, int index){
		String params = "sid="+id+"&index="+index;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		httpRequest.sendGet("projectInfo", params);
	}
	
	/**
	 * Must run after setContentView in onCreate, because every lookup searches the activity's
	 * current layout.
	 */
	private void findViews(){
		tv_fund = (TextView) findViewById(R.id.tv_fund);
		tv_location = (TextView) findViewById(R.id.tv_location);
		scrollView = (ScrollView)findViewById(R.id.sv);
		
		back = (Button)findViewById(R.id.BackButton);
		
		startupPhoto = (ImageView)findViewById(R.id.StartupPhoto);
		
		nameText = (TextView)findViewById(R.id.GroupName);
		projectNameText = (TextView)findViewById(R.id.ProjectName);
		createTimeText = (TextView)findViewById(R.id.CreateTime);
		direction1Text = (TextView)findViewById(R.id.Direction1);
		direction2Text = (TextView)findViewById(R.id.Direction2);
		stageText = (TextView)findViewById(R.id.Stage);
		summaryText = (TextView)findViewById(R.id.Summary);
		
		project = (TextView)findViewById(R.id.Project);
		product = (TextView)findViewById(R.id.Product);
		market = (TextView)findViewById(R.id.Market);
		marketing = (TextView)findViewById(R.id.Marketing);
		business = (TextView)findViewById(R.id.Business);
		management = (TextView)findViewById(R.id.Management);
		implement = (TextView)findViewById(R.id.Implement);
		finance = (TextView)findViewById(R.id.Finance);
		risk = (TextView)findViewById(R.id.Risk);
		
		projectq1 = (RelativeLayout)findViewById(R.id.ProjectQ1);
		projectq2 = (RelativeLayout)findViewById(R.id.ProjectQ2);
		projectq3 = (RelativeLayout)findViewById(R.id.ProjectQ3);
		projectq4 = (RelativeLayout)findViewById(R.id.ProjectQ4);
		projectq5 = (RelativeLayout)findViewById(R.id.ProjectQ5);
		
		projecta1 = (TextView)findViewById(R.id.ProjectA1);
		projecta2 = (TextView)findViewById(R.id.ProjectA2);
		projecta3 = (TextView)findViewById(R.id.ProjectA3);
		projecta4 = (TextView)findViewById(R.id.ProjectA4);
		projecta5 = (TextView)findViewById(R.id.ProjectA5);
		
		productq1 = (RelativeLayout)findViewById(R.id.ProductQ1);
		productq2 = (RelativeLayout)findViewById(R.id.ProductQ2);
		productq3 = (RelativeLayout)findViewById(R.id.ProductQ3);
		productq4 = (RelativeLayout)findViewById(R.id.ProductQ4);
		productq5 = (RelativeLayout)findViewById(R.id.ProductQ5);
		
		producta1 = (TextView)findViewById(R.id.ProductA1);
		producta2 = (TextView)findViewById(R.id.ProductA2);
		producta3 = (TextView)findViewById(R.id.ProductA3);
		producta4 = (TextView)findViewById(R.id.ProductA4);
		producta5 = (TextView)findViewById(R.id.ProductA5);
		
		marketq1 = (RelativeLayout)findViewById(R.id.MarketQ1);
		marketq2 = (RelativeLayout)findViewById(R.id.MarketQ2);
		marketq3 = (RelativeLayout)findViewById(R.id.MarketQ3);
		marketq4 = (RelativeLayout)findViewById(R.id.MarketQ4);
		marketq5 = (RelativeLayout)findViewById(R.id.MarketQ5);
		
		marketa1 = (TextView)findViewById(R.id.MarketA1);
		marketa2 = (TextView)findViewById(R.id.MarketA2);
		marketa3 = (TextView)findViewById(R.id.MarketA3);
		marketa4 = (TextView)findViewById(R.id.MarketA4);
		marketa5 = (TextView)findViewById(R.id.MarketA5);
		
		marketingq1 = (RelativeLayout)findViewById(R.id.MarketingQ1);
		marketingq2 = (RelativeLayout)findViewById(R.id.MarketingQ2);
		marketingq3 = (RelativeLayout)findViewById(R.id.MarketingQ3);
		marketingq4 = (RelativeLayout)findViewById(R.id.MarketingQ4);
		
		marketinga1 = (TextView)findViewById(R.id.MarketingA1);
		marketinga2 = (TextView)findViewById(R.id.MarketingA2);
		marketinga3 = (TextView)findViewById(R.id.MarketingA3);
		marketinga4 = (TextView)findViewById(R.id.MarketingA4);
		
		businessq1 = (RelativeLayout)findViewById(R.id.BusinessQ1);
		businessq2 = (RelativeLayout)findViewById(R.id.BusinessQ2);
		businessq3 = (RelativeLayout)findViewById(R.id.BusinessQ3);
		
		businessa1 = (TextView)findViewById(R.id.BusinessA1);
		businessa2 = (TextView)findViewById(R.id.BusinessA2);
		businessa3 = (TextView)findViewById(R.id.BusinessA3);
		
		implementq1 = (RelativeLayout)findViewById(R.id.ImplementQ1);
		implementq2 = (RelativeLayout)findViewById(R.id.ImplementQ2);
		implementq3 = (RelativeLayout)findViewById(R.id.ImplementQ3);
		
		implementa1 = (TextView)findViewById(R.id.ImplementA1);
		implementa2 = (TextView)findViewById(R.id.ImplementA2);
		implementa3 = (TextView)findViewById(R.id.ImplementA3);
		
		riskq1 = (RelativeLayout)findViewById(R.id.RiskQ1);
		riskq2 = (RelativeLayout)findViewById(R.id.RiskQ2);
		
		riska1 = (TextView)findViewById(R.id.RiskA1);
		riska2 = (TextView)findViewById(R.id.RiskA2);

		// tv_more is the "more" button, and showPopupWindow anchors the contact popup below it.
		tv_more = (TextView) findViewById(R.id.tv_more);
		
		//加载popwindow布局中的容器
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent, so the view stays detached and is attached to no window here.
		View layout = inflater.inflate(R.layout.activity_startup_more_popwindow, null);
		ll_pop_more = (LinearLayout) layout.findViewById(R.id.ll_startup_more_pop);

	}
	
	/**
	 * Every section title shares one TitleListener and every question row shares one
	 * QuestionListener; both dispatch on the id of the clicked view.
	 */
	private void setListener(){
		TitleListener titleListener = new TitleListener();
		project.setOnClickListener(titleListener);
		product.setOnClickListener(titleListener);
		market.setOnClickListener(titleListener);
		marketing.setOnClickListener(titleListener);
		business.setOnClickListener(titleListener);
		implement.setOnClickListener(titleListener);
		risk.setOnClickListener(titleListener);
		
		// Management and finance have no question rows here; they open their own screens, passing
		// the founder's uid and a flag that marks the visit as coming from this screen.
		management.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartupActivity.this, ManagementActivity.class);
				intent.putExtra("isFromStartupCircle", true);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		
		QuestionListener questionListener = new QuestionListener();
		projectq1.setOnClickListener(questionListener);
		projectq2.setOnClickListener(questionListener);
		projectq3.setOnClickListener(questionListener);
		projectq4.setOnClickListener(questionListener);
		projectq5.setOnClickListener(questionListener);
		productq1.setOnClickListener(questionListener);
		productq2.setOnClickListener(questionListener);
		productq3.setOnClickListener(questionListener);
		productq4.setOnClickListener(questionListener);
		productq5.setOnClickListener(questionListener);
		marketq1.setOnClickListener(questionListener);
		marketq2.setOnClickListener(questionListener);
		marketq3.setOnClickListener(questionListener);
		marketq4.setOnClickListener(questionListener);
		marketq5.setOnClickListener(questionListener);
		marketingq1.setOnClickListener(questionListener);
		marketingq2.setOnClickListener(questionListener);
		marketingq3.setOnClickListener(questionListener);
		marketingq4.setOnClickListener(questionListener);
		businessq1.setOnClickListener(questionListener);
		businessq2.setOnClickListener(questionListener);
		businessq3.setOnClickListener(questionListener);
		implementq1.setOnClickListener(questionListener);
		implementq2.setOnClickListener(questionListener);
		implementq3.setOnClickListener(questionListener);
		
		finance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartupActivity.this, FinanceActivity.class);
				intent.putExtra("isFromStartupCircle", true);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		
		riskq1.setOnClickListener(questionListener);
		riskq2.setOnClickListener(questionListener);
		
		// Closes only this screen and returns to whatever screen started it.
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击更多  弹出popwindow
		tv_more.setOnClickListener(new PopupWindowListener());
		
	}
	
	/**
	 * Each case toggles one answer: when the slot is false, the answer becomes VISIBLE and the
	 * slot true; otherwise it becomes GONE and the slot false. For example, the first tap on
	 * ProjectQ3 shows projecta3 and sets isshow_projectq[2], and the second tap hides it again. No
	 * request is sent, because the answers were filled when the section opened.
	 */
	class QuestionListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ProjectQ1:
				if(isshow_projectq[0] == false){
					projecta1.setVisibility(View.VISIBLE);
					isshow_projectq[0] = true;
				}else{
					projecta1.setVisibility(View.GONE);
					isshow_projectq[0] = false;
				}
				break;
			case R.id.ProjectQ2:
				if(isshow_projectq[1] == false){
					projecta2.setVisibility(View.VISIBLE);
					isshow_projectq[1] = true;
				}else{
					projecta2.setVisibility(View.GONE);
					isshow_projectq[1] = false;
				}
				break;
			case R.id.ProjectQ3:
				if(isshow_projectq[2] == false){
					projecta3.setVisibility(View.VISIBLE);
					isshow_projectq[2] = true;
				}else{
					projecta3.setVisibility(View.GONE);
					isshow_projectq[2] = false;
				}
				break;
			case R.id.ProjectQ4:
				if(isshow_projectq[3] == false){
					projecta4.setVisibility(View.VISIBLE);
					isshow_projectq[3] = true;
				}else{
					projecta4.setVisibility(View.GONE);
					isshow_projectq[3] = false;
				}
				break;
			case R.id.ProjectQ5:
				if(isshow_projectq[4] == false){
					projecta5.setVisibility(View.VISIBLE);
					isshow_projectq[4] = true;
				}else{
					projecta5.setVisibility(View.GONE);
					isshow_projectq[4] = false;
				}
				break;
			case R.id.ProductQ1:
				if(isshow_productq[0] == false){
					producta1.setVisibility(View.VISIBLE);
					isshow_productq[0] = true;
				}else{
					producta1.setVisibility(View.GONE);
					isshow_productq[0] = false;
				}
				break;
			case R.id.ProductQ2:
				if(isshow_productq[1] == false){
					producta2.setVisibility(View.VISIBLE);
					isshow_productq[1] = true;
				}else{
					producta2.setVisibility(View.GONE);
					isshow_productq[1] = false;
				}
				break;
			case R.id.ProductQ3:
				if(isshow_productq[2] == false){
					producta3.setVisibility(View.VISIBLE);
					isshow_productq[2] = true;
				}else{
					producta3.setVisibility(View.GONE);
					isshow_productq[2] = false;
				}
				break;
			case R.id.ProductQ4:
				if(isshow_productq[3] == false){
					producta4.setVisibility(View.VISIBLE);
					isshow_productq[3] = true;
				}else{
					producta4.setVisibility(View.GONE);
					isshow_productq[3] = false;
				}
				break;
			case R.id.ProductQ5:
				if(isshow_productq[4] == false){
					producta5.setVisibility(View.VISIBLE);
					isshow_productq[4] = true;
				}else{
					producta5.setVisibility(View.GONE);
					isshow_productq[4] = false;
				}
				break;
			case R.id.MarketQ1:
				if(isshow_marketq[0] == false){
					marketa1.setVisibility(View.VISIBLE);
					isshow_marketq[0] = true;
				}else{
					marketa1.setVisibility(View.GONE);
					isshow_marketq[0] = false;
				}
				break;
			case R.id.MarketQ2:
				if(isshow_marketq[1] == false){
					marketa2.setVisibility(View.VISIBLE);
					isshow_marketq[1] = true;
				}else{
					marketa2.setVisibility(View.GONE);
					isshow_marketq[1] = false;
				}
				break;
			case R.id.MarketQ3:
				if(isshow_marketq[2] == false){
					marketa3.setVisibility(View.VISIBLE);
					isshow_marketq[2] = true;
				}else{
					marketa3.setVisibility(View.GONE);
					isshow_marketq[2] = false;
				}
				break;
			case R.id.MarketQ4:
				if(isshow_marketq[3] == false){
					marketa4.setVisibility(View.VISIBLE);
					isshow_marketq[3] = true;
				}else{
					marketa4.setVisibility(View.GONE);
					isshow_marketq[3] = false;
				}
				break;
			case R.id.MarketQ5:
				if(isshow_marketq[4] == false){
					marketa5.setVisibility(View.VISIBLE);
					isshow_marketq[4] = true;
				}else{
					marketa5.setVisibility(View.GONE);
					isshow_marketq[4] = false;
				}
				break;
			case R.id.MarketingQ1:
				if(isshow_marketingq[0] == false){
					marketinga1.setVisibility(View.VISIBLE);
					isshow_marketingq[0] = true;
				}else{
					marketinga1.setVisibility(View.GONE);
					isshow_marketingq[0] = false;
				}
				break;
			case R.id.MarketingQ2:
				if(isshow_marketingq[1] == false){
					marketinga2.setVisibility(View.VISIBLE);
					isshow_marketingq[1] = true;
				}else{
					marketinga2.setVisibility(View.GONE);
					isshow_marketingq[1] = false;
				}
				break;
			case R.id.MarketingQ3:
				if(isshow_marketingq[2] == false){
					marketinga3.setVisibility(View.VISIBLE);
					isshow_marketingq[2] = true;
				}else{
					marketinga3.setVisibility(View.GONE);
					isshow_marketingq[2] = false;
				}
				break;
			case R.id.MarketingQ4:
				if(isshow_marketingq[3] == false){
					marketinga4.setVisibility(View.VISIBLE);
					isshow_marketingq[3] = true;
				}else{
					marketinga4.setVisibility(View.GONE);
					isshow_marketingq[3] = false;
				}
				break;
			case R.id.BusinessQ1:
				if(isshow_businessq[0] == false){
					businessa1.setVisibility(View.VISIBLE);
					isshow_businessq[0] = true;
				}else{
					businessa1.setVisibility(View.GONE);
					isshow_businessq[0] = false;
				}
				break;
			case R.id.BusinessQ2:
				if(isshow_businessq[1] == false){
					businessa2.setVisibility(View.VISIBLE);
					isshow_businessq[1] = true;
				}else{
					businessa2.setVisibility(View.GONE);
					isshow_businessq[1] = false;
				}
				break;
			case R.id.BusinessQ3:
				if(isshow_businessq[2] == false){
					businessa3.setVisibility(View.VISIBLE);
					isshow_businessq[2] = true;
				}else{
					businessa3.setVisibility(View.GONE);
					isshow_businessq[2] = false;
				}
				break;
			case R.id.ImplementQ1:
				if(isshow_implementq[0] == false){
					implementa1.setVisibility(View.VISIBLE);
					isshow_implementq[0] = true;
				}else{
					implementa1.setVisibility(View.GONE);
					isshow_implementq[0] = false;
				}
				break;
			case R.id.ImplementQ2:
				if(isshow_implementq[1] == false){
					implementa2.setVisibility(View.VISIBLE);
					isshow_implementq[1] = true;
				}else{
					implementa2.setVisibility(View.GONE);
					isshow_implementq[1] = false;
				}
				break;
			case R.id.ImplementQ3:
				if(isshow_implementq[2] == false){
					implementa3.setVisibility(View.VISIBLE);
					isshow_implementq[2] = true;
				}else{
					implementa3.setVisibility(View.GONE);
					isshow_implementq[2] = false;
				}
				break;
			case R.id.RiskQ1:
				if(isshow_riskq[0] == false){
					riska1.setVisibility(View.VISIBLE);
					isshow_riskq[0] = true;
				}else{
					riska1.setVisibility(View.GONE);
					isshow_riskq[0] = false;
				}
				break;
			// This is the last row on the page, so opening its answer also scrolls down to keep
			// the new text in view.
			case R.id.RiskQ2:
				if(isshow_riskq[1] == false){
					riska2.setVisibility(View.VISIBLE);
					isshow_riskq[1] = true;
					
					scrollToBottom();
				}else{
					riska2.setVisibility(View.GONE);
					isshow_riskq[1] = false;
				}
				break;
			}
		}
		
	}
	
	/**
	 * Expanding a section only sends the request; the rows become visible later in succToRequire
	 * once the data arrives. Collapsing hides the rows and every answer and resets the per-row
	 * flags, so the next expansion starts with all answers closed.
	 */
	class TitleListener implements OnClickListener{

		/**
		 * Kept as a field and overwritten at the start of each case with that section's rows from
		 * titleList.
		 */
		ArrayList<RelativeLayout> list;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.Project:
				list = titleList.get(0);
				// For the project, product, market and marketing sections the flag stays false
				// until a successful reply sets it, so another tap before the reply sends a second
				// request.
				if(isshow_project == false){
					// Storing the section code before the call is what lets succToRequire know
					// which views the reply fills.
					index = StaticData.PROJECT_INDEX;
					getInfoFromNetwork(sid, index);
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					projecta1.setVisibility(View.GONE);
					projecta2.setVisibility(View.GONE);
					projecta3.setVisibility(View.GONE);
					projecta4.setVisibility(View.GONE);
					projecta5.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_projectq.length; i++){
						isshow_projectq[i] = false;
					}
					
					isshow_project = false;
				}
				break;
			case R.id.Product:
				list = titleList.get(1);
				if(isshow_product == false){
					index = StaticData.PRODUCT_INDEX;
					getInfoFromNetwork(sid, index);
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					producta1.setVisibility(View.GONE);
					producta2.setVisibility(View.GONE);
					producta3.setVisibility(View.GONE);
					producta4.setVisibility(View.GONE);
					producta5.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_productq.length; i++){
						isshow_productq[i] = false;
					}
					
					isshow_product = false;
				}
				break;
			case R.id.Market:
				list = titleList.get(2);
				if(isshow_market == false){
					index = StaticData.MARKET_INDEX;
					getInfoFromNetwork(sid, index);
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					marketa1.setVisibility(View.GONE);
					marketa2.setVisibility(View.GONE);
					marketa3.setVisibility(View.GONE);
					marketa4.setVisibility(View.GONE);
					marketa5.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_marketq.length; i++){
						isshow_marketq[i] = false;
					}
					
					isshow_market = false;
				}
				break;
			case R.id.Marketing:
				list = titleList.get(3);
				if(isshow_marketing == false){
					index = StaticData.MARKETING_INDEX;
					getInfoFromNetwork(sid, index);
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					marketinga1.setVisibility(View.GONE);
					marketinga2.setVisibility(View.GONE);
					marketinga3.setVisibility(View.GONE);
					marketinga4.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_marketingq.length; i++){
						isshow_marketingq[i] = false;
					}
					
					isshow_marketing = false;
				}
				break;
			case R.id.Business:
				list = titleList.get(4);
				if(isshow_business == false){
					// For business, implement and risk the flag is raised before the request goes
					// out, so a second tap before the reply takes the collapse branch instead.
					isshow_business = true;
					index = StaticData.BUSINESS_INDEX;
					getInfoFromNetwork(sid, index);
					
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					businessa1.setVisibility(View.GONE);
					businessa2.setVisibility(View.GONE);
					businessa3.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_businessq.length; i++){
						isshow_businessq[i] = false;
					}
					
					isshow_business = false;
				}
				break;
			case R.id.Implement:
				list = titleList.get(5);
				if(isshow_implement == false){
					isshow_implement = true;
					index = StaticData.IMPLEMENT_INDEX;
					getInfoFromNetwork(sid, index);
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					implementa1.setVisibility(View.GONE);
					implementa2.setVisibility(View.GONE);
					implementa3.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_implementq.length; i++){
						isshow_implementq[i] = false;
					}
					
					isshow_implement = false;
				}
				break;
			case R.id.Risk:
				list = titleList.get(6);
				if(isshow_risk == false){
					isshow_risk = true;
					index = StaticData.RISK_INDEX;
					getInfoFromNetwork(sid, index);
				}else{
					for(RelativeLayout r : list){
						r.setVisibility(View.GONE);
					}
					
					riska1.setVisibility(View.GONE);
					riska2.setVisibility(View.GONE);
					
					for(int i = 0; i < isshow_riskq.length; i++){
						isshow_riskq[i] = false;
					}
					
					isshow_risk = false;
				}
				break;
			}
		}
		
	}

	/**
	 * Handles replies to section requests. The body "private" means the founder hid the section;
	 * any other body is parsed as a JSON array of answer strings in question order. The parsed
	 * strings are written into the section chosen by index, and the question rows are then shown.
	 */
	@Override
	public void succToRequire(String msg, String data) {
		Log.i("startupcircle", data);
		
		// Five slots, the most rows any section has. Slots the reply does not fill stay null.
		String[] contents = new String[5];
		
		if(!"private".equals(data)){
		
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(data);
				// Copies the array elements in order, so element 0 becomes the answer to the first
				// question of the section.
				for(int i = 0; i < jsonArray.length(); i++){
						contents[i] = jsonArray.getString(i);
						Log.i("startupcircle", contents[i]);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not a JSON array is reported with the same error toast as a
				// failed request, and no view changes.
				failToRequire(msg, data);
				return;
			}
			
			// Sections with fewer questions read only their leading slots, e.g. risk reads
			// contents[0] and contents[1].
			switch(index){
			case StaticData.PROJECT_INDEX:
				projecta1.setText(isNull(contents[0]));
				projecta2.setText(isNull(contents[1]));
				projecta3.setText(isNull(contents[2]));
				projecta4.setText(isNull(contents[3]));
				projecta5.setText(isNull(contents[4]));
				
				for(RelativeLayout r : titleList.get(0)){
					r.setVisibility(View.VISIBLE);
				}
				
				isshow_project = true;
				break;
			case StaticData.PRODUCT_INDEX:
				producta1.setText(isNull(contents[0]));
				producta2.setText(isNull(contents[1]));
				producta3.setText(isNull(contents[2]));
				producta4.setText(isNull(contents[3]));
				producta5.setText(isNull(contents[4]));
				
				for(RelativeLayout r : titleList.get(1)){
					r.setVisibility(View.VISIBLE);
				}
				
				isshow_product = true;
				break;
			case StaticData.MARKET_INDEX:
				marketa1.setText(isNull(contents[0]));
				marketa2.setText(isNull(contents[1]));
				marketa3.setText(isNull(contents[2]));
				marketa4.setText(isNull(contents[3]));
				marketa5.setText(isNull(contents[4]));
				
				for(RelativeLayout r : titleList.get(2)){
					r.setVisibility(View.VISIBLE);
				}
				
				isshow_market = true;
				break;
			case StaticData.MARKETING_INDEX:
				marketinga1.setText(isNull(contents[0]));
				marketinga2.setText(isNull(contents[1]));
				marketinga3.setText(isNull(contents[2]));
				marketinga4.setText(isNull(contents[3]));
				
				for(RelativeLayout r : titleList.get(3)){
					r.setVisibility(View.VISIBLE);
				}
				
				isshow_marketing = true;
				break;
			case StaticData.BUSINESS_INDEX:
				businessa1.setText(isNull(contents[0]));
				businessa2.setText(isNull(contents[1]));
				businessa3.setText(isNull(contents[2]));
				
				for(RelativeLayout r : titleList.get(4)){
					r.setVisibility(View.VISIBLE);
				}
				
				isshow_business = true;
				break;
			case StaticData.IMPLEMENT_INDEX:
				implementa1.setText(isNull(contents[0]));
				implementa2.setText(isNull(contents[1]));
				implementa3.setText(isNull(contents[2]));
				
				for(RelativeLayout r : titleList.get(5)){
					r.setVisibility(View.VISIBLE);
				}
				
				isshow_implement = true;
				break;
			case StaticData.RISK_INDEX:
				riska1.setText(isNull(contents[0]));
				riska2.setText(isNull(contents[1]));
				
				for(RelativeLayout r : titleList.get(6)){
					r.setVisibility(View.VISIBLE);
				}
				// 风险分析在页面最底部, 行显示出来后再滚到底
				scrollToBottom();
				
				isshow_risk = true;
				break;
			}
		}else{
			// The section's rows stay hidden. The business, implement and risk flags, raised at
			// tap time, stay true, so their next tap collapses instead of sending a new request.
			Toast.makeText(getApplicationContext(), "创业者未公开此项信息", Toast.LENGTH_SHORT).show();
			// Maps the section code to a zero-based slot by subtracting one.
			isPrivate[index-1] = true;
		}
		
	}

	/**
	 * Also called directly from succToRequire when the reply cannot be parsed.
	 */
	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(getApplicationContext(), "获取数据时出现错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The 200 ms delay gives the layout time to measure rows that just became visible, so
	 * fullScroll reaches the new bottom rather than the old one.
	 */
	private void scrollToBottom(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 200);
	}
	
	//点击更多  弹出popwindow
	private void showPopupWindow(View parent){
		// Inflated on every tap, so each popup is a new window with its own listener. The parent
		// argument is not used; the popup is always anchored to tv_more.
		View layout = LayoutInflater.from(StartupActivity.this).inflate(R.layout.popup_window_startup, null);
		
		// The final true makes the popup focusable, so it takes input while shown.
		final PopupWindow popupWindow =  new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 	
		popupWindow.setTouchable(true);
		// Returning false lets every touch pass through to normal handling; the interceptor
		// consumes nothing.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});		
		// PopupWindow needs a background drawable before touches outside it can dismiss it, so
		// this call matters beyond appearance.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_selector)); 
				
		LinearLayout ll_message = (LinearLayout) layout.findViewById(R.id.ll_message);
		ll_message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values hold the placeholder when neither contact was filled in. They are
				// still unset if the contact request has not yet succeeded.
				if(phone == null || qq == null){
					Toast.makeText(StartupActivity.this, "获取数据时出现错误", Toast.LENGTH_SHORT).show();
				}else if(phone.equals("还未填写") && qq.equals("还未填写")){
					Toast.makeText(StartupActivity.this, "对方还未填写联系方式", Toast.LENGTH_SHORT).show();
				}else {
					// Receives the cached strings, which can include the placeholder for one of
					// the two contact methods.
					ContactDialog dialog = new ContactDialog(StartupActivity.this, phone, qq);
					dialog.setTitle("请选择联系方式");
					dialog.show();
				}				
				// The popup closes after every branch, so it never stays open behind the dialog
				// or the toast.
				popupWindow.dismiss();		
			}
		});		

		// Shows the popup just below the "more" button, aligned to its left edge.
		popupWindow.showAsDropDown(tv_more);
		
	}
	
	/**
	 * Delegates to showPopupWindow, so each tap on "more" builds a new popup.
	 */
	class PopupWindowListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			showPopupWindow(v);			
		}			
	}

	/**
	 * Replaces only the literal text "null" with the empty-content placeholder. For example,
	 * "null" becomes "(内容为空)", while "" and "Null" pass through unchanged.
	 */
	public String isNull(String a){
		if(a.equals("null"))
			return "(内容为空)";
		else
			return a;
	}

}
