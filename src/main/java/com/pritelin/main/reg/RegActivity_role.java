/*
 * Saves the registering user's role, entrepreneur or investor, in the PersonalInfo singleton and
 * then opens the password screen. One OnClickButton instance serves the two role buttons and the
 * title image, and it picks the action by view id. Tapping the image just closes this screen.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvevan.global.PersonalInfo;

public class RegActivity_role extends Activity{
	private Button bt_invest;
	private Button bt_startup;
	private ImageView im_title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reg_chooserole);
		bt_invest = (Button)findViewById(R.id.bt_invest);
		bt_startup = (Button)findViewById(R.id.bt_startup);
		im_title =(ImageView)findViewById(R.id.im_title);
		
		OnClickButton lis =new OnClickButton();
		bt_startup.setOnClickListener(lis);
		bt_invest.setOnClickListener(lis);
		im_title.setOnClickListener(lis);
	}
	
	
	/**
	 * A view id not listed falls to the default branch and does nothing.
	 */
	private class OnClickButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.im_title:
					finish();
					break;			
				case R.id.bt_startup:
					onClickBt_startup();
					break;
				case R.id.bt_invest:
					onClickBt_invest();
					break;
				default:
					break;
			}
		}
	}
	
	private void onClickBt_startup(){
		PersonalInfo.getInstance().setRole("创业者");
		Intent intent = new Intent(this,RegActivity_password.class);
		// This activity stays open, so Back returns here and a new choice overwrites the stored
		// role.
		startActivity(intent);
	}
	
	private void onClickBt_invest(){
		PersonalInfo.getInstance().setRole("投资者");
		Intent intent = new Intent(this,RegActivity_password.class);
		startActivity(intent);
	}
}
