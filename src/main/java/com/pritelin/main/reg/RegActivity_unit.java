/*
 * Collects company and job for registration, or lets the user skip them. Either way the values are
 * left in PersonalInfo and RegActivity_edu opens next. One listener routes the two buttons by view
 * id.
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

public class RegActivity_unit extends Activity {
	private EditText et_company;
	private EditText et_job;
	private Button bt_unit;
	private Button bt_skip;
	private String str_company;
	private String str_job;
	
	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		this.setContentView(R.layout.reg_unit);
		
		bt_unit =(Button)findViewById(R.id.bt_unit);
		bt_skip =(Button)findViewById(R.id.bt_skip);
		et_company =(EditText)findViewById(R.id.et_company);
		et_job =(EditText)findViewById(R.id.et_job);
		
		OnClickButton lis =new OnClickButton();
		bt_skip.setOnClickListener(lis);
		bt_unit.setOnClickListener(lis);
		
	}
	
	
	private class OnClickButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_skip:
					onClickBt_skip();
					break;			
				case R.id.bt_unit:
					onClickBt_unit();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Both fields must be non-empty. Text made only of spaces counts as filled. The values stored
	 * are read from the fields again, not taken from str_company and str_job, though both hold the
	 * same text at this point.
	 */
	private void onClickBt_unit(){
		str_company = et_company.getText().toString();
		str_job = et_job.getText().toString();
		if(str_job.isEmpty() ||str_company.isEmpty()){
			Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
		}else{
			PersonalInfo.getInstance().setCompany(et_company.getText().toString());
			PersonalInfo.getInstance().setJob(et_job.getText().toString());
			startNextActivity();
		}
	}
	
	/**
	 * Skipping writes empty strings instead of leaving any earlier values. A user who filled the
	 * form, came back and then skipped ends with both fields cleared.
	 */
	private void onClickBt_skip(){
		PersonalInfo.getInstance().setCompany("");
		PersonalInfo.getInstance().setJob("");
		startNextActivity();
	}
	
	private void startNextActivity(){
		Intent intent = new Intent(this,RegActivity_edu.class);
		// This activity is not finished, so Back returns here with the typed text still in place.
		startActivity(intent);
	}
}
