/*
 * Collects school and major during registration into PersonalInfo and then opens RegActivity_sex.
 * One listener serves both buttons and routes them by view id. Continuing needs both fields
 * filled. Skipping stores empty strings for both, which clears values from an earlier pass.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvevan.global.PersonalInfo;

public class RegActivity_edu extends Activity {
	private EditText et_school;
	private EditText et_major;
	private Button bt_edu;
	private Button bt_skip;
	
	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		this.setContentView(R.layout.reg_edu);
		
		bt_edu =(Button)findViewById(R.id.bt_edu);
		bt_skip =(Button)findViewById(R.id.bt_skip);
		et_school =(EditText)findViewById(R.id.et_school);
		et_major =(EditText)findViewById(R.id.et_major);
		
		OnClickButton lis =new OnClickButton();
		bt_skip.setOnClickListener(lis);
		bt_edu.setOnClickListener(lis);
	}
	
	
	private class OnClickButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_skip:
					onClickBt_skip();
					break;			
				case R.id.bt_edu:
					onClickBt_edu();
					break;
				default:
					break;
			}
		}
	}
	private void onClickBt_edu(){
		String str_school = et_school.getText().toString();
		String str_major = et_major.getText().toString();
		// If either field is empty, a toast appears, nothing is stored and the screen stays open.
		if(str_school.isEmpty() ||str_major.isEmpty()){
			Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
		}else{
			PersonalInfo.getInstance().setSchool(str_school);
			PersonalInfo.getInstance().setMajor(str_major);
			startNextActivity();
		}
	}
	
	private void onClickBt_skip(){
		// Empty strings are written because PersonalInfo lives for the whole process and
		// regInfoToParam sends whatever it holds.
		PersonalInfo.getInstance().setSchool("");
		PersonalInfo.getInstance().setMajor("");
		startNextActivity();
	}
	
	private void startNextActivity(){
		// This screen is not finished, so Back returns here with the fields as they were typed.
		Intent intent = new Intent(this,RegActivity_sex.class);
		startActivity(intent);
	}
}
