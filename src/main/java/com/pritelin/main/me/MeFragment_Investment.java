/*
 * Shows an investor's profile page. On first creation it inflates and binds the layout, attaches
 * click handlers and fills the text from stored preferences. It then sends a getTag GET request,
 * and the reply overwrites the group, portfolio, stage and summary fields and writes them back to
 * preferences. Tapping the header opens the about-me screen, and tapping the label row sends the
 * current field text to the label editor. Results from either screen return through
 * onActivityResult, which updates only the views, and onResume reloads the avatar each time the
 * fragment becomes visible.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelin.main.me.label.InvestmentLabelActivity;
import com.pritelin.main.me.personalinfo.AboutMeActivity;
import com.pritelin.start.R;
import com.zenvevan.global.EnvironmentData;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment_Investment extends Fragment implements HttpListener
{
	Activity activity;
	SharedPreferencesImpl sharedPreferenceImpl;
	// 用户头像
	ImageView myPhoto = null;
	// 投资阶段
	ImageView img_stage = null;
	// 基本信息
	TextView tv_name = null;
	TextView tv_company = null;
	TextView tv_email = null;
	TextView tv_investlabel = null;
	TextView tv_summary = null;
	TextView tv_region = null;
	TextView tv_graduate = null;
	// 投资偏好
	TextView tv_investGroup = null;
	TextView tv_portfolio = null;
	TextView tv_stage = null;
	TextView tv_dir_0 = null;
	TextView tv_dir_1 = null;

	// 我的页面布局
	RelativeLayout meLayout = null;
	RelativeLayout rl_label = null;
	View view = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceStat)
	{
		// The inflated view is cached in the field, so binding, listeners and the server request
		// run once per fragment instance; later calls reuse it with whatever text it holds.
		if (view == null)
		{
			view = inflater.inflate(R.layout.tab_me_investment, null);
			activity = getActivity();
			// findViews must run before setListeners and init, because both dereference the view
			// fields it assigns.
			findViews();
			setListeners();
			init();
		}
		// A cached view can still be attached to the previous container, and Android throws
		// IllegalStateException when a child that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
		return view;
	}

	private void init()
	{
		// Kept in a field because succToRequire later writes the server values through this same
		// instance.
		sharedPreferenceImpl = new SharedPreferencesImpl(activity);
		// 初始化设置头像
		Bitmap photo_bit = BitmapFactory.decodeFile(sharedPreferenceImpl.get("photo", ""));
		if (photo_bit != null)
		{
			Drawable drawable = new BitmapDrawable(photo_bit);
			myPhoto.setImageDrawable(drawable);
		}
		else
		{
			myPhoto.setImageResource(R.drawable.pritelin);
		}
		// Each missing key falls back to the placeholder text, except the two direction fields,
		// which fall back to fixed category names instead.
		tv_name.setText(sharedPreferenceImpl.get("name", "尚未设置"));
		tv_region.setText(sharedPreferenceImpl.get("region", "尚未设置"));
		tv_graduate.setText(sharedPreferenceImpl.get("school", "尚未设置"));
		tv_dir_0.setText(sharedPreferenceImpl.get("investDir0", "社交技术"));
		tv_dir_1.setText(sharedPreferenceImpl.get("investDir1", "生物制药"));
		tv_stage.setText(sharedPreferenceImpl.get("investStage", "尚未设置"));
		tv_investGroup.setText(sharedPreferenceImpl.get("investGroup", "尚未设置"));
		tv_portfolio.setText(sharedPreferenceImpl.get("portfolio", "尚未设置"));
		tv_company.setText(sharedPreferenceImpl.get("company", "尚未设置"));
		tv_email.setText(sharedPreferenceImpl.get("email", "尚未设置"));
		tv_investlabel.setText(sharedPreferenceImpl.get("investlabel", "尚未设置"));
		tv_summary.setText(sharedPreferenceImpl.get("summary",
				"(请点击投资标签进行填写)"));
		/**
		 * 获取初始标签
		 */
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		String form;
		// Only the exact stored value 投资者 selects investor. Any other value, including the
		// placeholder for a missing key, selects pioneer.
		if(sharedPreferenceImpl.get("form", "尚未设置").equals("投资者"))
			form = "investor";
		else form = "pioneer";
		// For example, stored uid 42 and investor form give uid=42&form=investor; with no stored
		// uid, -1 is sent.
		String param = new StringBuffer()
				.append("uid=").append(sharedPreferenceImpl.get("uid", "-1"))
				.append("&form=").append(form).toString();
		// Because this fragment is the registered listener, the outcome arrives in succToRequire,
		// failToRequire or netWorkError.
		httpRequest.sendGet("getTag", param);
	}

	private void findViews()
	{
		myPhoto = (ImageView) view.findViewById(R.id.MyPhoto);
		meLayout = (RelativeLayout) view.findViewById(R.id.MeRelativeLayout);
		rl_label = (RelativeLayout) view.findViewById(R.id.rl_label);
		tv_name = (TextView) view.findViewById(R.id.NameText);
		tv_region = (TextView) view.findViewById(R.id.tv_region);
		tv_graduate = (TextView) view.findViewById(R.id.tv_graduate);
		tv_company = (TextView) view.findViewById(R.id.tv_company);
		tv_email = (TextView) view.findViewById(R.id.tv_email);
		tv_investlabel = (TextView) view.findViewById(R.id.tv_investlabel);
		tv_summary = (TextView) view.findViewById(R.id.tv_summry);
		tv_investGroup = (TextView) view.findViewById(R.id.tv_investgroup);
		tv_portfolio = (TextView) view.findViewById(R.id.tv_portfolio);
		tv_stage = (TextView) view.findViewById(R.id.tv_stage);
		img_stage = (ImageView) view.findViewById(R.id.StageImg);
		tv_dir_0 = (TextView) view.findViewById(R.id.tv_dir_0);
		tv_dir_1 = (TextView) view.findViewById(R.id.tv_dir_1);
	}

	private void setListeners()
	{
		meLayout.setOnClickListener(new MeRelativeLayoutListener());
		rl_label.setOnClickListener(new Rl_labelListener());
	}

	/**
	 * Results from the screen it opens are matched by StaticData.ABOUTME_INDEX in
	 * onActivityResult.
	 */
	class MeRelativeLayoutListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			Intent intent = new Intent(activity, AboutMeActivity.class);
			startActivityForResult(intent, StaticData.ABOUTME_INDEX);
		}

	}

	class Rl_labelListener implements View.OnClickListener
	{

		/**
		 * Sends the views' current text, not the stored preferences, so edits received in
		 * onActivityResult but never saved are still passed on.
		 */
		public void onClick(View v)
		{
			Intent intent = new Intent(activity, InvestmentLabelActivity.class);
			intent.putExtra("company", tv_company.getText());
			intent.putExtra("email", tv_email.getText());
			intent.putExtra("investlabel", tv_investlabel.getText());
			intent.putExtra("summary", tv_summary.getText());
			intent.putExtra("investDir_0", tv_dir_0.getText());
			intent.putExtra("investDir_1", tv_dir_1.getText());
			intent.putExtra("investGroup", tv_investGroup.getText());
			intent.putExtra("portfolio", tv_portfolio.getText());
			intent.putExtra("stage", tv_stage.getText());
			startActivityForResult(intent, StaticData.INVESTMENTLABEL_INDEX);
		}

	}

	/**
	 * All four getString calls run before any view changes, so a missing key or bad JSON is caught
	 * with the page left as it was. Views show ifNull's placeholder, but the raw values are
	 * stored. For example, team "" shows 内容为空 and saves "".
	 */
	@Override
	public void succToRequire(String msg, String data)
	{
		Log.i("getTag", data);
		try
		{
			JSONObject jsonObject = new JSONObject(data);
			String phase = jsonObject.getString("phase");
			String team = jsonObject.getString("team");
			String assembly = jsonObject.getString("assembly");
			String summary = jsonObject.getString("summary");
			this.tv_investGroup.setText(ifNull(team));
			tv_portfolio.setText(ifNull(assembly));
			tv_stage.setText(ifNull(phase));
			tv_summary.setText(ifNull(summary));
			sharedPreferenceImpl.set("investGroup", team);
			sharedPreferenceImpl.set("portfolio", assembly);
			sharedPreferenceImpl.set("investStage", phase);
			sharedPreferenceImpl.set("summary", summary);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Failures and network errors are ignored, so the values loaded from preferences stay on
	 * screen.
	 */
	@Override
	public void failToRequire(String msg, String data)
	{
		
	}

	@Override
	public void netWorkError(String msg, String data)
	{
		
	}
	
	/**
	 * A local wrapper shadows the field here. The photo path is reset on every resume to a fixed
	 * faceImage2.jpg, under the external storage root when EnvironmentData.checkSDCard passes and
	 * otherwise as a bare relative path.
	 */
	@Override
	public void onResume()
	{
		SharedPreferencesImpl sharedPreferenceImpl = new SharedPreferencesImpl(
				activity);
		if (EnvironmentData.checkSDCard())
		{
			sharedPreferenceImpl.set(
					"photo",
					Environment.getExternalStorageDirectory()
							+ "/IStartup/"
							+ "faceImage2" + ".jpg");
		}
		else
		{
			sharedPreferenceImpl.set("photo", "/IStartup/"
					+ "faceImage2.jpg");
		}
		// decodeFile returns null when the file is absent or unreadable; the pritelin drawable is
		// then shown instead.
		Bitmap photo_bit = BitmapFactory.decodeFile(sharedPreferenceImpl.get(
				"photo", ""));
		if (photo_bit != null)
		{
			Drawable drawable = new BitmapDrawable(photo_bit);
			myPhoto.setImageDrawable(drawable);
		}
		else
		{
			myPhoto.setImageResource(R.drawable.pritelin);
		}
		super.onResume();
	}
	
	/**
	 * Only RESULT_OK returns are handled, so a cancelled screen leaves the views unchanged. The
	 * request code chooses which group of fields to refresh from the returned extras.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == StaticData.ABOUTME_INDEX)
			{
				tv_name.setText(data.getStringExtra("name"));
				tv_region.setText(data.getStringExtra("region"));
				tv_graduate.setText(data.getStringExtra("graduate"));
			} else if (requestCode == StaticData.INVESTMENTLABEL_INDEX) {
					tv_company.setText(data.getStringExtra("company"));
					tv_email.setText(data.getStringExtra("email"));
					tv_investlabel.setText(data.getStringExtra("investlabel"));
					tv_dir_0.setText(data.getStringExtra("investDir0"));
					tv_dir_1.setText(data.getStringExtra("investDir1"));
					tv_summary.setText(data.getStringExtra("summary"));
					tv_stage.setText(data.getStringExtra("stage"));
					tv_investGroup.setText(data.getStringExtra("investGroup"));
					tv_portfolio.setText(data.getStringExtra("portfolio"));
			}
		}
	}
	
	/**
	 * JSONObject.getString turns a JSON null into the text "null", so both that and an empty
	 * string become the placeholder. For example, "null" gives 内容为空, while "Seed" is returned
	 * unchanged.
	 */
	public String ifNull(String str){
		if(str.equals("null") || str.equals(""))
			return "内容为空";
		return str;
	}
}
