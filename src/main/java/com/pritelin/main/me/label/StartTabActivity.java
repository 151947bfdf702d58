/*
 * Shows and edits one project's tag data: its name, two directions, stage, amount with a unit, and
 * a short intro. onCreate fills the fields from locally stored values, then sends a getTag GET
 * request. The reply overwrites both the stored values and the fields. Saving checks the amount,
 * posts changeTag with the amount multiplied by unit, and shows a dialog that cannot be cancelled.
 * The changeTag reply copies the fields into storage, sets a result and finishes. The stage and
 * unit are picked from two popups, and each direction from DirectActivity. The field require
 * decides whether a getTag reply is still applied.
 */
package com.pritelin.main.me.label;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.main.me.businessplan.CustomerDialog;
import com.pritelin.start.R;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies from HttpRequest come back through succToRequire, failToRequire and netWorkError; msg is
 * compared against the names passed to sendGet and sendPost.
 */
public class StartTabActivity extends Activity implements HttpListener {
    private TextView tv_back, tv_save, tv_count;
	private TextView bt_dir_1, bt_dir_2;
	private Button bt_qian, bt_wang, bt_yi, bt_money_unit, bt_idea, bt_organ,
			bt_run, bt_develop, bt_choose;
	private EditText et_name, et_money, et_intro;
	/**
	 * unit multiplies the typed amount when saving. setUnit keeps it matched to the bt_money_unit
	 * label: 1000, 10000 or 100000000.
	 */
	private int unit = 1000, dir_id_0 = 2, dir_id_1 = 3;
	/**
	 * Both views are inflated once in findView, so their buttons exist for setListener; the
	 * PopupWindows wrapping them are only created on first open.
	 */
	private View view_unit, view_process;// PopUpWindow Views
	private PopupWindow pw_money_unit,pw_process;
	private HttpRequest httpRequest;
    private SharedPreferencesImpl sharedPreferences;

	// Dialog
	private View v_dialog;
	/**
	 * Shown while a save request is pending. Only the tv_close button or a changeTag reply
	 * dismisses it.
	 */
	private CustomerDialog dialog;
	private TextView tv_close_dialog;
	
	/**
	 * 0 while neither the getTag answer has been applied nor a save sent. succToRequire tells the
	 * replies apart by their source; a getTag answer that comes after a save is ignored.
	 */
	private int require;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_tab);

		// 初始化
		findView();
		// findView must run first, because setListener attaches to the views it looks up; initData
		// must run before the request below, because it creates httpRequest and sharedPreferences.
		setListener();
		initData();
		// 发送请求获得数据
        require = 0;
        // A stored uid is sent if there is one; otherwise "-1" is sent.
        String param="form=poineer&uid=" + sharedPreferences.get("uid", "-1");
        httpRequest.setListener(this);
        httpRequest.sendGet("getTag", param);
	}

	protected void findView() 
	{
		bt_dir_1 = (TextView) findViewById(R.id.bt_dir_1);
		bt_dir_2 = (TextView) findViewById(R.id.bt_dir_2);
		bt_choose = (Button) findViewById(R.id.bt_choose);
		bt_money_unit = (Button) findViewById(R.id.bt_moneyunit);
		et_name = (EditText) findViewById(R.id.et_name);
		et_money = (EditText) findViewById(R.id.et_need);
		et_intro = (EditText) findViewById(R.id.et_intro);
		tv_count=(TextView)findViewById(R.id.tv_count);
		tv_back=(TextView)findViewById(R.id.bt_back);
		tv_save=(TextView)findViewById(R.id.bt_confirm);
		
        // 初始化PopWindow
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		view_unit = mLayoutInflater.inflate(R.layout.popup_window_unit, null);
		view_process = mLayoutInflater.inflate(R.layout.popup_window_process, null);
		
		bt_qian = (Button) view_unit.findViewById(R.id.bt_qian);
		bt_wang = (Button) view_unit.findViewById(R.id.bt_wang);
		bt_yi = (Button) view_unit.findViewById(R.id.bt_yi);
		bt_idea = (Button) view_process.findViewById(R.id.bt_idea);
		bt_organ = (Button) view_process.findViewById(R.id.bt_organ);
		bt_develop = (Button) view_process.findViewById(R.id.bt_develop);
		bt_run = (Button) view_process.findViewById(R.id.bt_run);
	
		// 初始化 dialog view
		v_dialog= getLayoutInflater().inflate(R.layout.dialog_save_tag, null);
		tv_close_dialog=(TextView)v_dialog.findViewById(R.id.tv_close);	
	}

	protected void setListener() 
	{
		OnClickButton lis = new OnClickButton();
		bt_dir_1.setOnClickListener(lis);
		bt_dir_2.setOnClickListener(lis);
		bt_money_unit.setOnClickListener(lis);
		bt_qian.setOnClickListener(lis);
		bt_wang.setOnClickListener(lis);
		bt_yi.setOnClickListener(lis);
		bt_idea.setOnClickListener(lis);
		bt_organ.setOnClickListener(lis);
		bt_develop.setOnClickListener(lis);
		bt_run.setOnClickListener(lis);
		bt_choose.setOnClickListener(lis);
		tv_back.setOnClickListener(lis);
		tv_save.setOnClickListener(lis);
		et_intro.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {
				// The counter is 100 minus the current length, so 105 characters shows -5. Nothing
				// truncates the text.
				tv_count.setText("一句话简介(剩余"+(100-et_intro.getText().toString().length())+"字)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// beforeTextChanged sees the text as it was before the edit, so the toast only
				// appears on an edit that starts from more than 100 characters.
				if(et_intro.getText().toString().length()>100)
				Toast.makeText(StartTabActivity.this, "您输入的内容已经超过100个字", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}		
		});

		// dialog listeners
		tv_close_dialog.setOnClickListener(lis);
	}

	/*
	 * 从本地读取原本的项目信息
	 */
	protected void initData() 
	{
		dialog = new  CustomerDialog(this, v_dialog, R.style.Theme_dialog, 200, 100);
		dialog.setCancelable(false);
		httpRequest=new HttpRequest();
		httpRequest.setListener(this);
		sharedPreferences = new SharedPreferencesImpl(this);
		
		SharedPreferencesImpl sharedPreference=new SharedPreferencesImpl(this);
		// Stored values fill the fields straight away; the getTag reply may replace them later.
		et_name.setText(sharedPreference.get("projectName","还没填写项目名"));
		et_money.setText(sharedPreference.get("projectMoney","0"));
		bt_dir_1.setText(sharedPreference.get("projectDir_0", "社交网络"));
		bt_dir_2.setText(sharedPreference.get("projectDir_1", "生物科技"));
		bt_choose.setText(sharedPreference.get("projectProcess", "精炼创意中"));
		bt_money_unit.setText(sharedPreference.get("projectMoneyUnit", "千元"));
		// The stored label is turned back into a multiplier. A label that matches none of the
		// three leaves unit at its initial 1000.
		changeUnit(sharedPreference.get("projectMoneyUnit", "千元")); 
		et_intro.setText(sharedPreference.get("projectIntro", "内容未填写"));
	}

	class OnClickButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener handles the screen buttons, the buttons inside both popups and the
			// dialog's close button, and dispatches on view id.
			switch (v.getId()) {
			case R.id.bt_back:
				onClickBt_back();
				break;
			case R.id.bt_confirm:
				onClickBt_save();		
				break;

			//项目方向选择
			case R.id.bt_dir_1:
				onClickBt_dir(1);
				break;
			case R.id.bt_dir_2:
				onClickBt_dir(2);
				break;

			//项目状态和单位选择
			case R.id.bt_choose:
				initPopupWindow_process(v);
				break;	
			case R.id.bt_moneyunit:
				initPopupWindow_unit(v);
				break;
			//dialog
			case R.id.tv_close:
				closeDialog();
				break;
				
			//popUpWindow - process
			case R.id.bt_idea:
				setprocess(1);
				break;
			case R.id.bt_organ:
				setprocess(2);
				break;
			case R.id.bt_develop:
				setprocess(3);
				break;
			case R.id.bt_run:
				setprocess(4);
				break;
				
			//popUpWindow - unit
			case R.id.bt_qian:
				setUnit(1);
				break;
			case R.id.bt_wang:
				setUnit(2);
				break;
			case R.id.bt_yi:
				setUnit(3);
				break;
			}
		}
	}
	
	public void succToRequire(String msg, String data) 
	{
		// The getTag answer fills the cache and the fields, then advances require. It is ignored
		// once a save has been sent, so it cannot overwrite what was saved.
		if(msg.equals("getTag") && require==0)
		{
			//解析json响应
			JSONObject jsonObject;
			try {
				// getString throws JSONException for any missing key. Values already written
				// before that key stay in storage, and the fields are not refreshed.
				jsonObject = new JSONObject( data );
				sharedPreferences.set("projectName",jsonObject.getString("name"));
				sharedPreferences.set("projectDir_0",jsonObject.getString("direction1"));
				sharedPreferences.set("projectDir_1",jsonObject.getString("direction2"));
				sharedPreferences.set("projectProcess",jsonObject.getString("stage"));
				sharedPreferences.set("projectMoney",convertMoney(jsonObject.getString("fund"))+"");
				sharedPreferences.set("projectIntro",jsonObject.getString("summary"));
				et_name.setText(sharedPreferences.get("projectName","还没填写项目名"));
				et_money.setText(sharedPreferences.get("projectMoney","0"));
				bt_dir_1.setText(sharedPreferences.get("projectDir_0", "社交网络"));
				bt_dir_2.setText(sharedPreferences.get("projectDir_1", "生物科技"));
				bt_choose.setText(sharedPreferences.get("projectProcess", "精炼创意中"));
				bt_money_unit.setText(sharedPreferences.get("projectMoneyUnit", "千元"));
				changeUnit(sharedPreferences.get("projectMoneyUnit", "千元")); 
				et_intro.setText(sharedPreferences.get("projectIntro", "内容未填写"));
				
				//向调用方传递数据
				Intent intent = new Intent();
				intent.putExtra("projectName",et_name.getText().toString());
				intent.putExtra("projectDir_1", bt_dir_1.getText().toString());
				intent.putExtra("projectDir_2", bt_dir_2.getText().toString());
				intent.putExtra("projectProcess", bt_choose.getText().toString());
				// Sets a result without finishing. A later back press replaces it with
				// BACKLABEL_INDEX, and a save replaces it again.
				setResult(StaticData.FINISHLABEL_INDEX, intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even when parsing failed.
			require++;
		}
		else if(msg.equals("changeTag"))
		{
			dialog.dismiss();
			
			//向调用方传递数据
			Intent intent = new Intent();
			// The result intent is built from the fields as they stand, before they are written to
			// storage.
			intent.putExtra("projectName",et_name.getText().toString());
			intent.putExtra("projectDir_1", bt_dir_1.getText().toString());
			intent.putExtra("projectDir_2", bt_dir_2.getText().toString());
			intent.putExtra("projectProcess", bt_choose.getText().toString());
			
			//修改本地的SharedPreferences
			sharedPreferences.set("projectName",et_name.getText().toString());
			sharedPreferences.set("projectDir_0",bt_dir_1.getText().toString());
			sharedPreferences.set("projectDir_1",bt_dir_2.getText().toString());
			sharedPreferences.set("projectProcess",bt_choose.getText().toString());
			// The amount is stored as typed, in the selected unit, not as the multiplied fund that
			// was sent.
			sharedPreferences.set("projectMoney",et_money.getText().toString());
			
			sharedPreferences.set("projectIntro",et_intro.getText().toString());
			sharedPreferences.set("projectMoneyUnit",bt_money_unit.getText().toString());
			// The fields are read back from the values just stored, so the text they show stays
			// the same.
			et_name.setText(sharedPreferences.get("projectName","还没填写项目名"));
			et_money.setText(sharedPreferences.get("projectMoney","0"));
			bt_dir_1.setText(sharedPreferences.get("projectDir_0", "社交网络"));
			bt_dir_2.setText(sharedPreferences.get("projectDir_1", "生物科技"));
			bt_choose.setText(sharedPreferences.get("projectProcess", "精炼创意中"));
			bt_money_unit.setText(sharedPreferences.get("projectMoneyUnit", "千元"));
			et_intro.setText(sharedPreferences.get("projectIntro", "内容未填写"));
			
			setResult(StaticData.FINISHLABEL_INDEX,intent);
			finish();
		}
	}

	/**
	 * Failure and network replies do nothing, so the save dialog stays open until tv_close is
	 * pressed.
	 */
	public void failToRequire(String msg, String data) 
	{
	}

	public void netWorkError(String msg, String data) 
	{
	}

	/*
	 * 初始化PopupWindow
	 */
	public void initPopupWindow_unit(View v) 
	{
		// The popup is built once and reused. Its background, the dimming and the dismiss listener
		// are applied again on each open.
		if (pw_money_unit == null) 
		{
			pw_money_unit = new PopupWindow(view_unit,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		ColorDrawable cd = new ColorDrawable(0x0000000);
		pw_money_unit.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 40% alpha while the popup shows; the dismiss listener
		// sets it back to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		pw_money_unit.setOutsideTouchable(true);
		pw_money_unit.setFocusable(true);
		// Anchored to the clicked button's parent, at the bottom and centred horizontally.
		pw_money_unit.showAtLocation((View)v.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_money_unit.update();
		pw_money_unit.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	public void initPopupWindow_process(View v)
	{
		if (pw_process == null) 
		{
			pw_process = new PopupWindow(view_process,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable cd = new ColorDrawable(0x0000000);
		pw_process.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		pw_process.setOutsideTouchable(true);
		pw_process.setFocusable(true);
		pw_process.showAtLocation((View) v.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_process.update();
		pw_process.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	public void setprocess(int i)
	{
		// The stage buttons sit only in view_process, which is shown only through pw_process, so
		// pw_process exists by the time this runs. Values other than 1 to 4 change nothing.
		switch(i)
		{
		case 1:
			bt_choose.setText("精炼创意中");
			pw_process.dismiss();
			break;
		case 2:
			bt_choose.setText("组建团队中");
			pw_process.dismiss();
			break;
		case 3:
			bt_choose.setText("产品开发中");
			pw_process.dismiss();
			break;	
		case 4:
			bt_choose.setText("正式运营中");
			pw_process.dismiss();
			break;
		default:
				break;
		}
	}
	
	public void setUnit(int i) 
	{
		// The null check is needed because changeUnit and convertMoney call this before the unit
		// popup has ever been opened.
		if (pw_money_unit != null)
			pw_money_unit.dismiss();
		switch(i)
		{
		case 1:
			unit = 1000;
			bt_money_unit.setText("千元");
			break;
		case 2:
			unit = 10000;
			bt_money_unit.setText("万元");
			break;
		case 3:
			unit = 100000000;
			bt_money_unit.setText("亿元");
			break;
		default:
			break;
		}
	}

	/**
	 * i tells DirectActivity which direction button was pressed. Request code 1 is not checked in
	 * onActivityResult.
	 */
	public void onClickBt_dir(int i) {
		Intent intent = new Intent(this,DirectActivity.class);
		intent.putExtra("dir", i);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) 
		{
			String dir = data.getStringExtra("dir");
			// If which_dir is missing it defaults to 1, so the first direction is updated.
			int direction = data.getIntExtra("which_dir", 1);
			switch (direction) {
			case 1:
				bt_dir_1.setText(dir);
				break;
			case 2:
				bt_dir_2.setText(dir);
				break;
			}
		}
	}

	
	
	protected void onClickBt_back()
	{
		// The back result carries only the two directions, under BACKLABEL_INDEX, and sends
		// nothing to the server.
		Intent intent = new Intent();
		intent.putExtra("projectDir_1", bt_dir_1.getText().toString());
		intent.putExtra("projectDir_2", bt_dir_2.getText().toString());
		setResult(StaticData.BACKLABEL_INDEX, intent);
		finish();
	}

	
	protected void onClickBt_save() 
	{
		try {
			// This only validates: empty or non-numeric text shows a toast and aborts the save.
			// The value is parsed again below.
			Double.parseDouble(et_money.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请填写正确的金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Text values are URI-encoded. fund is a double concatenated into the string, so 2.5 with
		// unit 10000 gives "25000.0". form falls back to the text "null" if nothing is stored.
		String param="uid="+sharedPreferences.get("uid", "-1")
				 		+ "&name=" + Uri.encode(et_name.getText().toString())
				 		+ "&summary=" + Uri.encode(et_intro.getText().toString())
				 		+ "&stage=" + Uri.encode(bt_choose.getText().toString())
				 		+ "&fund="  + Double.parseDouble(et_money.getText().toString())*unit
				 		+ "&form="  + Uri.encode(sharedPreferences.get("form", "null"));
		System.out.println(param);
		httpRequest.sendPost("changeTag",param);
		// Moves require past 0 so a getTag answer still pending is no longer applied.
		require++;
		// The dialog is not cancellable, so it blocks the screen until the changeTag reply or
		// tv_close dismisses it.
		dialog.show();
	}
	
	
    public void closeDialog()
    {
        // Closing the dialog also calls disConnect on the shared request object.
        dialog.dismiss();
        httpRequest.disConnect();
    }
    
    
    /**
     * Chooses the largest unit that the raw amount reaches and returns the amount in that unit.
     * 300000000 gives 3 with unit 100000000, and 25000 gives 2.5. Anything below 10000 uses 1000,
     * so 500 gives 0.5. An empty string or "null" gives 0. Any other non-numeric text throws
     * NumberFormatException to the caller.
     */
    public double convertMoney(String money)
    {
    	double m;
    	if(money.equals("")|| money.equals("null"))
    	{
    		m=0;
    	}
    	else m= Double.parseDouble(money);
    	if(m>= 100000000)
    	{
    		m=m/100000000;
    		// setUnit sets the same label again, along with the multiplier, before the label is
    		// stored.
    		bt_money_unit.setText("亿元");
    		setUnit(3);
    		sharedPreferences.set("projectMoneyUnit",bt_money_unit.getText().toString());
    	}
    	else  if(m>= 10000)
    	{
    		m=m/10000;
    		bt_money_unit.setText("万元");
    		setUnit(2);
    		sharedPreferences.set("projectMoneyUnit",bt_money_unit.getText().toString());
    	}
    	else
    	{
    		m=m/1000;
    		bt_money_unit.setText("千元");
    		setUnit(1);
    		sharedPreferences.set("projectMoneyUnit",bt_money_unit.getText().toString());
    	}
    	return m;
    }
    
    /**
     * The parameter hides the unit field; only setUnit changes the multiplier. An unknown label
     * leaves unit as it was.
     */
    public void changeUnit(String unit)
    {
    	if(unit.equals("千元"))
    		setUnit(1);
    	else if(unit.equals("万元"))
    		setUnit(2);
    	else if(unit.equals("亿元"))
    		setUnit(3);
    }
}
