/*
 * Saves the chosen gender string in PersonalInfo and moves on to RegActivity_role. Both buttons
 * share one listener that switches on view id, and both choices end in the same startNextActivity.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvevan.global.PersonalInfo;

public class RegActivity_sex extends Activity{
	private Button bt_boy;
	private Button bt_girl;
	
	
	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		this.setContentView(R.layout.reg_sex);
		bt_boy = (Button)findViewById(R.id.bt_boy);
		bt_girl = (Button)findViewById(R.id.bt_girl);
		
		OnClickButton lis =new OnClickButton();
		bt_boy.setOnClickListener(lis);
		bt_girl.setOnClickListener(lis);
		
	}
	
	
	private class OnClickButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_boy:
				onClickBt_boy();
				break;			
			case R.id.bt_girl:
				onClickBt_girl();
				break;
			default:
				break;
			}
		}
	}
	
	private void onClickBt_boy(){
		PersonalInfo.getInstance().setSex("男");
		startNextActivity();
	}
	private void onClickBt_girl(){
		PersonalInfo.getInstance().setSex("女");
		startNextActivity();
	}
	
	/**
	 * This screen is not finished, so Back returns here and picking again overwrites the stored
	 * value.
	 */
	private void startNextActivity(){
		Intent intent = new Intent(this,RegActivity_role.class);
		startActivity(intent);
	}
}
