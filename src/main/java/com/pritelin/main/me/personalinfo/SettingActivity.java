/*
 * Shows the settings menu. Several labels share one click listener, but only the back label acts:
 * it closes the screen.
 */
package com.pritelin.main.me.personalinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritelin.start.R;

public class SettingActivity extends Activity{
	private TextView tv_back;
	private TextView tv_newinfowarn;
	private TextView tv_nodisturbmode;
	private TextView tv_letterset;
	private TextView tv_universal;
	private TextView tv_accountsafe;
	private TextView tv_aboutistartup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
		setListener();
	}
	protected void findView(){
		tv_newinfowarn = (TextView) findViewById(R.id.tv_newinfowarn);
		tv_nodisturbmode = (TextView) findViewById(R.id.tv_nodisturbmode);
		tv_letterset = (TextView) findViewById(R.id.tv_letterset);
		tv_universal = (TextView) findViewById(R.id.tv_universal);
		tv_accountsafe = (TextView) findViewById(R.id.tv_aboutiStartup);
		tv_back = (TextView) findViewById(R.id.Back);
	}
	protected void setListener(){
		// One listener serves every label and branches on the tapped view's id.
		OnClickLis lis = new OnClickLis();
			tv_newinfowarn.setOnClickListener(lis);
			tv_accountsafe.setOnClickListener(lis);
			tv_universal.setOnClickListener(lis);
			tv_letterset.setOnClickListener(lis);
			tv_back.setOnClickListener(lis);
	}
	protected class OnClickLis implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
								
				case R.id.Back:
					SettingActivity.this.finish();
					break;
				
				// Taps on every other registered label land here and do nothing.
				default:
					break;
				
			}
		}		
	}

}
