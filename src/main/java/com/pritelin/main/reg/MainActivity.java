/*
 * Shows the entry screen. Its two buttons share one listener and start either LogActivity or the
 * phone registration screen, and this activity stays on the back stack.
 */
package com.pritelin.main.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity{
	private Button bt_log;
	private Button bt_reg;
	
	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		this.setContentView(R.layout.activity_main);
		bt_log = (Button)findViewById(R.id.bt_log);
		bt_reg = (Button)findViewById(R.id.bt_reg);
		
		OnClickButton lis =new OnClickButton();
		bt_log.setOnClickListener(lis);
		bt_reg.setOnClickListener(lis);
	}
	
	
	private class OnClickButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves both buttons, so the clicked view's id decides the target; any
			// other id is ignored.
			switch (v.getId()) {
				case R.id.bt_log:
					startActivity(new Intent(MainActivity.this, LogActivity.class));
					break;			
				case R.id.bt_reg:
					startActivity(new Intent(MainActivity.this, RegActivity_phone.class));
					break;
				default:
					break;
			}
		}
	}
}
