/*
 * Shows a date picker and, on save, returns year, month and day as string extras with the
 * time_index it was started with, then finishes with RESULT_OK.
 */
package com.pritelin.main.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pritelin.start.R;

public class TimeDialog extends Activity{
	
	DatePicker datePicker=null;
	Button saveButton=null;
	String year;
	String month;
	String day;
	Intent intent;
	int time_index;
	
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.dialog_time);
		// The result extras go onto the launching intent itself, so any extras it arrived with are
		// returned too; time_index defaults to 1 when absent.
		intent=getIntent();
		time_index=intent.getIntExtra("time_index", 1);
		saveButton=(Button)findViewById(R.id.SaveButton);
		datePicker=(DatePicker)findViewById(R.id.DatePicker);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				year=String.valueOf(datePicker.getYear());
				// DatePicker months are 0-based; the month is returned as the user reads it.
				month=String.valueOf(datePicker.getMonth()+1);
				day=String.valueOf(datePicker.getDayOfMonth());
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("day", day);
				intent.putExtra("time_index", time_index);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		}
}
