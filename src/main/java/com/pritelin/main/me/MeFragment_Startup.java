/*
 * Shows the startup user's profile page: photo, name, school and province, the current project
 * with two directions and a stage, a completeness bar, and nine business plan toggles and buttons.
 * onCreateView binds the views, attaches listeners and fills content from SharedPreferencesImpl.
 * On the first creation in a process it also downloads plan sections over HTTP into DatabaseImpl
 * while raising the static completeness score. onResume refreshes the photo and project info, and
 * onActivityResult applies values returned by the profile and label activities. Toggle changes are
 * posted to the server and saved locally only when the post succeeds.
 */
package com.pritelin.main.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pritelin.main.me.businessplan.BusinessActivity;
import com.pritelin.main.me.businessplan.FinanceActivity;
import com.pritelin.main.me.businessplan.ImplementActivity;
import com.pritelin.main.me.businessplan.ManagementActivity;
import com.pritelin.main.me.businessplan.MarketActivity;
import com.pritelin.main.me.businessplan.MarketingActivity;
import com.pritelin.main.me.businessplan.ProductActivity;
import com.pritelin.main.me.businessplan.ProjectActivity;
import com.pritelin.main.me.businessplan.RiskActivity;
import com.pritelin.main.me.label.StartTabActivity;
import com.pritelin.main.me.personalinfo.AboutMeActivity;
import com.pritelin.start.R;
import com.zenvevan.global.EnvironmentData;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Section buttons open their activities with plain startActivity; only the profile and label
 * layouts use startActivityForResult, whose answers arrive in onActivityResult.
 */
public class MeFragment_Startup extends Fragment{
	private View view;
	private Activity activity;
	
	private ImageView myPhoto=null;
	private TextView tv_name=null;
	private TextView tv_graduate=null;
	private TextView tv_location=null;
	private TextView tv_progress;
	private TextView tv_pro_name;
	private TextView tv_dir_1;
	private TextView tv_dir_2;
	private TextView tv_process;
	private ImageView im_stage;
	private Button projectButton;
	private Button productButton;
	private Button marketButton;
	private Button marketingButton;
	private Button managementButton;
	private Button financeButton;
	private Button implementButton;
	private Button businessButton;
	private Button riskButton;
	private RelativeLayout rl_me;
	private RelativeLayout rl_startlabel;
	private ProgressBar progressBar_plan;
	private ToggleButton tb_project;
	private ToggleButton tb_produce;
	private ToggleButton tb_market;
	private ToggleButton tb_marketing;
	private ToggleButton tb_bussiness;
	private ToggleButton tb_management;
	private ToggleButton tb_implementation;
	private ToggleButton tb_financing;
	private ToggleButton tb_opportunities;
	private SharedPreferencesImpl sharedPreferenceImpl;
	/**
	 * Gate for SwitchListener: while false, checked-state changes made by code are not sent to the
	 * server. initContent clears it while restoring the toggles and sets it once they are
	 * restored. It is static, so all instances of this fragment share it.
	 */
	private static boolean require_tb=false;
	/**
	 * Created in initContent and captured by the download callbacks, which write each plan item
	 * through updatePlan.
	 */
	private DatabaseImpl database;
	/**
	 * Static, so the plan download runs once per process, not once per fragment creation; a failed
	 * request clears it so the next creation downloads again.
	 */
	public static boolean ifrequired=false;// 判断本次进入app是否过申请过数据库
	/**
	 * Static, so the score outlives a fragment; it returns to 0 only when a new download starts.
	 */
	private static int progress=0;// 简历完整度
	

	// 创建view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the layout's root are not
		// resolved against the container.
		view = inflater.inflate(R.layout.tab_me_startup, null);
		activity = getActivity();
		// findViews must come first, because setListeners and initContent dereference the view
		// fields it assigns.
		findViews();
		setListeners();
		initContent();
		return view;
	}

	// 初始化内容
	protected void initContent() {
		// Both helpers are rebuilt on each view creation. onResume and the listeners rely on
		// sharedPreferenceImpl being set here, which holds because onCreateView runs before
		// onResume.
		database = new DatabaseImpl(getActivity());
		sharedPreferenceImpl = new SharedPreferencesImpl(activity);
		
		// 初始化Koali界面
		// 图片初始化
		Bitmap photo_bit = BitmapFactory.decodeFile((sharedPreferenceImpl
				.get("photo", "")));
		if (photo_bit != null) {
			Drawable drawable = new BitmapDrawable(photo_bit);
			myPhoto.setImageDrawable(drawable);
		} else {
			myPhoto.setImageResource(R.drawable.pritelin);
		}
		// 属性文字初始化
		String name = sharedPreferenceImpl.get("name", "Pritelin");
		tv_name.setText(name);
		tv_location.setText(sharedPreferenceImpl.get("province", "省份"));
		tv_graduate.setText(sharedPreferenceImpl.get("school", "毕业院校"));
		// Shows the static score as it stands; on a creation after the first download this is the
		// value reached then, since nothing resets it without a new download.
		progressBar_plan.setProgress(progress);
		tv_progress.setText("完整度:" + progress+"%");
		// 初始化为用户创建的项目
		String projectName = sharedPreferenceImpl.get("projectName", "你还没填写你的项目");
		String projectDir_1 = sharedPreferenceImpl.get("projectDir_0", "社交网络");
		String projectDir_2 = sharedPreferenceImpl.get("projectDir_1", "生物科技");
		String projectProcess = sharedPreferenceImpl.get("projectProcess",
				"精炼创意中");
		tv_pro_name.setText(projectName);
		tv_dir_1.setText(projectDir_1);
		tv_dir_2.setText(projectDir_2);
		tv_process.setText(projectProcess);
		changeIm_Stage(tv_process.getText().toString());
		
    // 查看所有切换当前状态
		require_tb=false;
    if(!require_tb){
		// Keys businessplan_0 to businessplan_8 hold "true" or "false". A missing key defaults to
		// "true", so a toggle with no saved state starts checked.
		tb_project.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_0", "true")));
		tb_produce.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_1", "true")));
		tb_market.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_2", "true")));
		tb_marketing.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_3", "true")));
		tb_bussiness.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_4", "true")));
		tb_management.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_5", "true")));
		tb_implementation.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_6", "true")));
		tb_financing.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_7", "true")));
		tb_opportunities.setChecked(stringToBoolean(sharedPreferenceImpl.get("businessplan_8", "true")));
		// From here on, checked-state changes are treated as user input and posted.
		require_tb=true;
    }
		// ifrequired is static, so this block runs on the first creation in the process, and again
		// only after a request failed or hit a network error.
		if(!ifrequired){
			// 本次进入还没有请求过，就从服务器读取计划内容并写入数据库
			progress=0;
			// Sends one GET per section for j from 0 to 8 except 5 and 7, seven requests in all.
			// The server index is j+1, so indexes 6 and 8 are not fetched.
			for(int j=0;j<9;j++){
				if(j!=5&&j!=7){
				// Copied to a final local so each anonymous listener keeps its own section number;
				// the changing loop variable j cannot be captured.
				final int t=j;
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.setListener(new HttpListener() {
					public void succToRequire(String msg, String data) {
						try {
							// The response data is a JSON array of item texts, and element i is
							// stored as item i+1 of plan t+1. For example, the third element of
							// the j=2 response goes to updatePlan(3, 3, ...).
							JSONArray jsonArray = new JSONArray(data);
							for(int i=0;i<jsonArray.length();i++){
								String content1=jsonArray.getString(i);
								// Empty or "null" items are replaced by a placeholder text and do
								// not count; other items raise the score before they are stored.
								content1=isEmptyOfContent(content1);
								database.updatePlan(t+1, i+1, content1);
							}		
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A failure clears ifrequired, so the next creation of the page downloads again.
					public void failToRequire(String msg, String data) {
						ifrequired=false;
					}
					public void netWorkError(String msg, String data) {
						ifrequired=false;
					}
				});
				// The uid preference defaults to "-1" when absent and is sent unchanged.
				String param = "uid=" + sharedPreferenceImpl.get("uid", "-1")
						+ "&index=" + (j+1);
				httpRequest.sendGet("getPlan", param);
				}
			}
			// Set as soon as the requests are sent; a failed one clears it again.
			ifrequired=true;
		}
	}
	
	// 恢复时刷新头像和项目信息
	@Override
	public void onResume() {
		// Rewrites the photo preference on every resume to the fixed faceImage2.jpg path. It uses
		// external storage when EnvironmentData.checkSDCard reports it, and a root-relative
		// /IStartup/ path otherwise, so any path saved elsewhere is replaced before the decode
		// below.
		if(EnvironmentData.checkSDCard()) {// 保存到内存卡
			sharedPreferenceImpl.set("photo", Environment.getExternalStorageDirectory() + "/IStartup/"
					+ "faceImage2.jpg");
		}else {// 保存到内部存储
			sharedPreferenceImpl.set("photo", "/IStartup/" + "faceImage2.jpg");
		}	
			
		 
			// A missing or undecodable file gives null and shows the default pritelin image.
			Bitmap photo_bit = BitmapFactory.decodeFile((sharedPreferenceImpl
					.get("photo", "")));
			if (photo_bit != null) {
				Drawable drawable = new BitmapDrawable(photo_bit);
				myPhoto.setImageDrawable(drawable);
			} else {
				myPhoto.setImageResource(R.drawable.pritelin);
			}
	
			// Reloads the project fields so values saved by other activities while this fragment
			// was hidden appear on return.
			String projectName = sharedPreferenceImpl.get("projectName","你还没填写你的项目");
			String projectDir_1 = sharedPreferenceImpl.get("projectDir_0","社交网络");
			String projectDir_2 = sharedPreferenceImpl.get("projectDir_1","生物科技");
			String projectProcess = sharedPreferenceImpl.get("projectProcess","精炼创意中");
			tv_pro_name.setText(projectName);
			tv_dir_1.setText(projectDir_1);
			tv_dir_2.setText(projectDir_2);
			tv_process.setText(projectProcess);
			changeIm_Stage(tv_process.getText().toString());

		super.onResume();
	}
	
	// 与我相关的界面activity返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode. Intent
		// extras are read without a null check on data.
		switch (resultCode) {
		// Profile result: the name, graduate and region extras replace the header texts. A missing
		// extra gives null, which TextView shows as empty text.
		case Activity.RESULT_OK:
			tv_name.setText(data.getStringExtra("name"));
			tv_graduate.setText(data.getStringExtra("graduate"));
			tv_location.setText(data.getStringExtra("region"));
			break;
		// Label result: replaces the project name, directions and stage text, then recomputes the
		// stage image and colour from the new stage.
		case StaticData.FINISHLABEL_INDEX:
			tv_process.setText(data.getStringExtra("projectProcess"));
			tv_pro_name.setText(data.getStringExtra("projectName"));
			tv_dir_1.setText(data.getStringExtra("projectDir_1"));
			tv_dir_2.setText(data.getStringExtra("projectDir_2"));
			changeIm_Stage(tv_process.getText().toString());
			break;
		// Only the two directions are updated; name and stage keep their current text.
		case StaticData.BACKLABEL_INDEX:
			String dir_1=data.getStringExtra("projectDir_1");
			String dir_2=data.getStringExtra("projectDir_2");
			System.out.println(dir_1+"++++"+dir_2);
			tv_dir_1.setText(dir_1);
			tv_dir_2.setText(dir_2);
			break;
		}
	}
	
	// 找控件
	private void findViews() {
		// Each cast assumes the id in tab_me_startup has that widget type; a mismatch throws
		// ClassCastException when the view is created.
		progressBar_plan=(ProgressBar)view.findViewById(R.id.progress_plan);
		myPhoto = (ImageView) view.findViewById(R.id.MyPhoto);
		tv_name = (TextView) view.findViewById(R.id.NameText);
		tv_progress=(TextView) view.findViewById(R.id.tv_progress);
		tv_graduate = (TextView) view.findViewById(R.id.tv_graduate);
		tv_location = (TextView) view.findViewById(R.id.tv_loaction);
		projectButton = (Button) view.findViewById(R.id.ProjectButton);
		productButton = (Button) view.findViewById(R.id.ProductButton);
		marketButton = (Button) view.findViewById(R.id.MarketButton);
		marketingButton = (Button) view.findViewById(R.id.MarketingButton);
		managementButton = (Button) view.findViewById(R.id.ManagementButton);
		financeButton = (Button) view.findViewById(R.id.FinanceButton);
		implementButton = (Button) view.findViewById(R.id.ImplementButton);
		businessButton = (Button) view.findViewById(R.id.BusinessButton);
		riskButton = (Button) view.findViewById(R.id.RiskButton);
		rl_me = (RelativeLayout) view.findViewById(R.id.MeRelativeLayout);
		rl_startlabel = (RelativeLayout)view.findViewById(R.id.rl_starttab);
		tv_pro_name = (TextView)view.findViewById(R.id.tv_pro_name);
		tv_dir_1 =  (TextView)view.findViewById(R.id.tv_dir_1);
		tv_dir_2 = (TextView)view.findViewById(R.id.tv_dir_2);
		tv_process = (TextView)view.findViewById(R.id.tv_process);
		tb_project=(ToggleButton)view.findViewById(R.id.tb_project);
		tb_produce=(ToggleButton)view.findViewById(R.id.tb_produce);
		tb_market=(ToggleButton)view.findViewById(R.id.tb_market);
		tb_marketing=(ToggleButton)view.findViewById(R.id.tb_marketing);
		tb_bussiness=(ToggleButton)view.findViewById(R.id.tb_business);
		tb_management=(ToggleButton)view.findViewById(R.id.tb_management);
		tb_implementation=(ToggleButton)view.findViewById(R.id.tb_implement);
		tb_financing=(ToggleButton)view.findViewById(R.id.tb_finance);
		tb_opportunities=(ToggleButton)view.findViewById(R.id.tb_risk);
		im_stage=(ImageView)view.findViewById(R.id.im_stage);

	}

	// 按钮被点击的监听集合
	private void setListeners() {
		projectButton.setOnClickListener(new ProjectButtonListener());
		productButton.setOnClickListener(new ProductButtonListener());
		marketButton.setOnClickListener(new MarketButtonListener());
		managementButton.setOnClickListener(new ManagementButtonListener());
		marketingButton.setOnClickListener(new MarketingButtonListener());
		implementButton.setOnClickListener(new ImplementButtonListener());
		businessButton.setOnClickListener(new BusinessButtonListener());
		financeButton.setOnClickListener(new FinanceButtonListener());
		riskButton.setOnClickListener(new RiskButtonListener());
		rl_me.setOnClickListener(new MeRelativeLayoutListener());
		rl_startlabel.setOnClickListener(new StartLabelActivityListener());
		// All nine toggles use SwitchListener, which maps the view id to the section index sent to
		// the server.
		tb_project.setOnCheckedChangeListener(new SwitchListener());
		tb_produce.setOnCheckedChangeListener(new SwitchListener());
		tb_market.setOnCheckedChangeListener(new SwitchListener());
		tb_marketing.setOnCheckedChangeListener(new SwitchListener());
		tb_bussiness.setOnCheckedChangeListener(new SwitchListener());
		tb_management.setOnCheckedChangeListener(new SwitchListener());
		tb_implementation.setOnCheckedChangeListener(new SwitchListener());
		tb_financing.setOnCheckedChangeListener(new SwitchListener());
		tb_opportunities.setOnCheckedChangeListener(new SwitchListener());

	}

	/**
	 * 启动者项目按钮监听器
	 */
	class ProjectButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProjectActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 启动者商品按钮监听器
	 */
	class ProductButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 启动者市场按钮监听器
	 */
	class MarketButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, MarketActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者运营按钮监听器
	 * */
	class MarketingButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, MarketingActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者管理按钮监听器
	 * */
	class ManagementButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ManagementActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者业务按钮监听器
	 * */
	class BusinessButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, BusinessActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者实施按钮监听器
	 */
	class ImplementButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ImplementActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者财务按钮监听器
	 * */
	class FinanceButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finance is the only section opened with extras: a false isFromStartupCircle flag and
			// the stored uid, defaulting to "-1".
			Intent intent = new Intent(activity, FinanceActivity.class);
			intent.putExtra("isFromStartupCircle", false);
			intent.putExtra("uid", sharedPreferenceImpl.get("uid", "-1"));
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者机会按钮监听器
	 * */
	class RiskButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, RiskActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动者头像布局监听器
	 */
	class MeRelativeLayoutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, AboutMeActivity.class);
			// Started for a result so the outcome reaches onActivityResult, which switches on the
			// result code, not on this request code.
			startActivityForResult(intent, StaticData.ABOUTME_INDEX);
		}
	}

	/**
	 * 启动者标签布局监听器
	 */
	class StartLabelActivityListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, StartTabActivity.class);
			// Started for a result; the result codes FINISHLABEL_INDEX and BACKLABEL_INDEX,
			// handled in onActivityResult, update the project fields.
			startActivityForResult(intent, StaticData.STARTLABEL_INDEX);
		}
	}
	
	/**
	 * 商业计划可视化开关
	 */
	class SwitchListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// Ignores changes while require_tb is false, which is the case during initContent's
			// restore of saved states.
			if(require_tb){
				// Maps each toggle id to its StaticData section index; an unknown id does nothing.
				switch (compoundButton.getId()) {
				case R.id.tb_project:
					shift_visuality(StaticData.PROJECT_INDEX, isChecked);
					break;
				case R.id.tb_produce:
					shift_visuality(StaticData.PRODUCT_INDEX, isChecked);
					break;
				case R.id.tb_market:
					shift_visuality(StaticData.MARKET_INDEX, isChecked);
					break;
				case R.id.tb_marketing:
					shift_visuality(StaticData.MARKETING_INDEX, isChecked);
					break;
				case R.id.tb_business:
					shift_visuality(StaticData.BUSINESS_INDEX, isChecked);
					break;
				case R.id.tb_management:
					shift_visuality(StaticData.MANAGEMENT_INDEX, isChecked);
					break;
				case R.id.tb_implement:
					shift_visuality(StaticData.IMPLEMENT_INDEX, isChecked);
					break;
				case R.id.tb_finance:
					shift_visuality(StaticData.FINANCE_INDEX, isChecked);
					break;
				case R.id.tb_risk:
					shift_visuality(StaticData.RISK_INDEX, isChecked);
					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 可视化开关
	 */
	public void shift_visuality(final int index, final boolean choice) {
		// The choice is sent to the server as "yes" or "no".
		String str_choice=null;
		if (choice == true) {
			str_choice="yes";
		}else{
			str_choice="no";
		}
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setListener(new HttpListener() {
			public void succToRequire(String msg, String data) {
				// Saved as "true" or "false" so stringToBoolean can read it back; on failure
				// nothing is saved and the user is told, so the toggle and the stored value can
				// differ until the next restore.
				sharedPreferenceImpl.set("businessplan_"+(index-1), String.valueOf(choice));
			}

			public void failToRequire(String msg, String data) {
				Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
			}

			public void netWorkError(String msg, String data) {
				Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
		// Posts uid, index and choice to shift_visuality. For example, with no stored uid and
		// section 3 switched off it sends uid=-1&index=3&choice=no.
		String param = "uid=" + sharedPreferenceImpl.get("uid", "-1")
				+ "&index=" + index+"&choice="+str_choice;
		System.out.println(param);
		httpRequest.sendPost("shift_visuality", param);
	}
	
	// 更改进行到的阶段
	protected void changeIm_Stage(String stage){
		// Picks the stage image and text colour from the first of four keywords that the text
		// contains, tested in a fixed order. Text with none of them leaves the previous image and
		// colour in place.
		if(stage!= ""){
		if(stage.contains("创意")){
			im_stage.setImageResource(R.drawable.chuangyijilian);
			tv_process.setTextColor(this.getResources().getColor(R.color.stage_1));
		}else if(stage.contains("团队")){
			im_stage.setImageResource(R.drawable.zujiantuandu);
			tv_process.setTextColor(this.getResources().getColor(R.color.stage_2));
		}else if(stage.contains("开发")){
			im_stage.setImageResource(R.drawable.chanpinkaifa);
			tv_process.setTextColor(this.getResources().getColor(R.color.stage_3));
		}else if(stage.contains("运营")){
			im_stage.setImageResource(R.drawable.yunying);
			tv_process.setTextColor(this.getResources().getColor(R.color.stage_4));
		}}
	}
	
	/**
	 * True only when the external storage state is MEDIA_MOUNTED; any other state, read-only
	 * included, gives false.
	 */
	public static boolean hasSdcard(){     
		String state = Environment.getExternalStorageState();             
		if(state.equals(Environment.MEDIA_MOUNTED)){           
			return true;         
			}else{           
				return false;         
			}   
	}
	
	// 将服务器返回的String——>boolean
	public boolean stringToBoolean(String s){
		// Only the exact text "true" gives true; any other value, such as "TRUE" or "yes", gives
		// false.
		return s.equals("true")?true:false;
	}
	
	// 完整度计算
	public String isEmptyOfContent(String str) {
		// Each stored item that is neither empty nor the text "null" adds 4 points, so 25 filled
		// items reach 100 and the cap stops the score from passing it. Empty items get a
		// placeholder and add nothing.
		if (str.equals("null") || str.equals("")) {
			str = "你还未填写";
		} else {
			progress = progress + 4;
			if (progress >= 100)
				progress = 100;
			// The bar and label are updated from inside the HTTP callback, so the shown score
			// grows as responses arrive.
			progressBar_plan.setProgress(progress);
			tv_progress.setText("完整度:" + progress + "%");
		}
		return str;
	}
}
