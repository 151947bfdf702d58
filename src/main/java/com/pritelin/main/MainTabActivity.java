/*
 * Builds the main screen as a FragmentTabHost with four tabs. Each tab takes its fragment class,
 * selector drawable and label from the same index of three parallel arrays. onCreate reads the
 * stored "form" value, which LogActivity writes after login, and may swap the fourth fragment.
 * Only then does initView turn the arrays into tabs.
 */
package com.pritelin.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.main.explore.ExploreFragment;
import com.pritelin.main.investcircle.InvestFragment;
import com.pritelin.main.me.MeFragment_Investment;
import com.pritelin.main.me.MeFragment_Startup;
import com.pritelin.main.startupcircle.StartupFragment;
import com.pritelin.start.R;
import com.zenvevan.util.SharedPreferencesImpl;

/**
 * 主界面：创业圈、投资圈、发现、我 四个标签
 */
public class MainTabActivity extends FragmentActivity {
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	
	/**
	 * Index 3 may be replaced in onCreate. The array is an instance field, so every new activity
	 * starts again from MeFragment_Startup.
	 */
	private Class<?> fragmentArray[] = {StartupFragment.class, InvestFragment.class, ExploreFragment.class, MeFragment_Startup.class};
	private int mImageViewArray[] = {R.drawable.selector_startup, R.drawable.selector_investment, R.drawable.selector_explore, R.drawable.selector_me};
	private String mTextviewArray[] = {"创业圈", "投资圈", "发现", "我"};
	
	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		setContentView(R.layout.activity_maintab);
		
		// 投资者的“我”是投资者页面
		if (new SharedPreferencesImpl(this).get("form", "").equals("投资者")) {
			// This must happen before initView, which reads fragmentArray as the tabs are added; a
			// later change would not touch tabs already built.
			fragmentArray[3] = MeFragment_Investment.class;
		}
		initView();
	}
	
	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab so that each tab's fragment is placed in realtabcontent
		// through this activity's support fragment manager.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		for (int i = 0; i < fragmentArray.length; i++) {
			// The label text doubles as the tab's tag, so the four labels must stay distinct.
			mTabHost.addTab(mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i)), fragmentArray[i], null);
		}
	}
	
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}
}
