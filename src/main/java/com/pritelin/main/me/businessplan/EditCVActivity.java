/*
 * Edits one CV entry (time span, place, company, position and summary) that arrives as Intent
 * extras and saves the changes both locally and on the server. onCreate reads the extras into
 * fields and fills the form; the time labels open month-only pickers. The save button copies the
 * form back into those same fields, writes them to the local database and posts them as
 * "updateResume". Only when the server confirms does succToRequire return the saved values to the
 * caller and close the screen; a failure keeps the screen open with a toast.
 */
package com.pritelin.main.me.businessplan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.util.DatabaseImpl;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

public class EditCVActivity extends Activity implements HttpListener{
	TextView backbutton = null;
	TextView changeText = null;
	TextView time1Text = null;
	TextView time2Text = null;
	EditText positionEdit = null;
	EditText companyEdit = null;
	EditText abstractEdit = null;
	EditText locationEdit = null;
	
	HttpRequest httpRequest;
	
	/**
	 * Times are held as "year-month" text, e.g. "2015-7"; the save and result code split on "-" to
	 * get year and month back.
	 */
	String time_start, time_end;
	String location, abstract_str, company, position;
	
	Intent intent;
	
	/**
	 * Defaults when the extra is missing: memberId and rid -1, cvId 1.
	 */
	int memberId, cvId, rid;
	
	// 结束时间选择器允许的最早日期
	long time_end_work;
	
	@Override
	public void onCreate(Bundle savedInstanceStat){
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.activity_editcv);
		
		// Must run before initData, which shows these fields; a missing year or month extra joins
		// as the text "null", giving "null-null".
		intent = getIntent();
		memberId = intent.getIntExtra("memberid", -1);
		cvId = intent.getIntExtra("cvid", 1);
		rid = intent.getIntExtra("rid", -1);
		time_start = intent.getStringExtra("startYear") + "-" + intent.getStringExtra("startMonth");
		time_end = intent.getStringExtra("endYear") + "-" + intent.getStringExtra("endMonth");
		location = intent.getStringExtra("location");
		abstract_str = intent.getStringExtra("detail");
		company = intent.getStringExtra("company");
		position = intent.getStringExtra("position");
		
		// The activity is its own listener, so the server's answer to the save arrives in
		// succToRequire, failToRequire or netWorkError below.
		httpRequest = new HttpRequest();
		httpRequest.setListener(this);
		
		// Views must be found before listeners are attached and before initData writes into them.
		findViews();
		setListeners();
		
		initData();
	}
	
	protected void initData(){
		time1Text.setText(time_start);
		time2Text.setText(time_end);
		locationEdit.setText(location);
		abstractEdit.setText(abstract_str);
		companyEdit.setText(company);
		positionEdit.setText(position);
	}

	
	
	/**
	 * time_index picks the label to update: 1 is the start, 2 is the end, and any other value
	 * changes neither. The date here is written with dots as year.month.day.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String year = data.getStringExtra("year");
			String month = data.getStringExtra("month");
			String day = data.getStringExtra("day");
			int time_index = data.getIntExtra("time_index", 1);
			switch(time_index){
			case 1:
				time1Text.setText(year+"."+month+"."+day);
				break;
			case 2:
				time2Text.setText(year+"."+month+"."+day);
				break;
			}
		}
		
	}
	
	
	
	private void findViews(){
		backbutton = (TextView)findViewById(R.id.bt_cvback);
		changeText = (TextView)findViewById(R.id.ChangeText);
		time1Text = (TextView)findViewById(R.id.Time1Text);
		time2Text = (TextView)findViewById(R.id.Time2Text);
		positionEdit = (EditText)findViewById(R.id.PositionEdit);
		companyEdit = (EditText)findViewById(R.id.CompanyEdit);
		abstractEdit = (EditText)findViewById(R.id.AbstractEdit);
		locationEdit = (EditText)findViewById(R.id.LocationEdit);
	}
	
	private void setListeners(){
		changeText.setOnClickListener(new ChangeTextListener());
		time1Text.setOnClickListener(new TimeTextListener());
		time2Text.setOnClickListener(new TimeTextListener());
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 只选年月的日期对话框，隐藏了日的选择列
	class MonPickerDialog extends DatePickerDialog {
		String title;
		/**
		 * The day is fixed at 1 because only year and month are picked. The end-time dialog is
		 * recognised by its title text and is then limited to dates not before time_end_work.
		 */
		public MonPickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, String title) {
			super(context, callBack, year, monthOfYear, 1);
			this.title = title;
			this.setTitle(this.title);
			if(title.equals("结束时间")){
				this.getDatePicker().setMinDate(time_end_work);
			}
			((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0))
					.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}

		/**
		 * DatePicker months count from zero, so month 6 shows in the title as "year.7".
		 */
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			this.setTitle(this.title + " " + year + "." + (month + 1));
		}
	}

	class TimeTextListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Time1Text: 
				// Both pickers open at year 2000 and month index 1, which is February because
				// months count from zero.
				MonPickerDialog timeDialog = new MonPickerDialog(
						EditCVActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
								// Writes the same "year-month" form that the save splits. Picking
								// July 2015 (month 6) gives "2015-7".
								time1Text.setText(year+"-"+(month+1));
							}
						}, 2000, 1, "开始时间");
				timeDialog.show(); 
				break;
			
			case R.id.Time2Text: 
				MonPickerDialog timeDialog_2 = new MonPickerDialog(
						EditCVActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
								time2Text.setText(year+"-"+(month+1));
							}
						}, 2000, 1, "结束时间");
				timeDialog_2.show(); 
				break;
			}
		}
		
	};
	
	/**
	 * Save path: read the form, update the local row, then post to the server. The local write
	 * happens first, so it stays in place even if the post fails.
	 */
	class ChangeTextListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			time_start  = time1Text.getText().toString();
			time_end = time2Text.getText().toString();
			position = positionEdit.getText().toString();
			company = companyEdit.getText().toString();
			abstract_str = abstractEdit.getText().toString();
			location = locationEdit.getText().toString();
			
			DatabaseImpl databaseImpl = new DatabaseImpl(EditCVActivity.this);
			String[] contents = new String[9];
			// Each time label must contain a "-". Without one, split returns a single element and
			// index [1] throws. For "2015-7", contents[0] is "2015" and contents[1] is "7".
			contents[0] = time_start.split("-")[0];
			contents[1] = time_start.split("-")[1];
			contents[2] = time_end.split("-")[0];
			contents[3] = time_end.split("-")[1];
			contents[4] = location;
			contents[5] = company;
			contents[6] = position;
			contents[7] = abstract_str;
			contents[8] = rid+"";
			databaseImpl.updateCV(memberId, cvId, contents);
			
			// Only the free-text fields are URL-encoded. The year and month parts come straight
			// from the labels.
			String param = "rid="+rid+"&place="+Uri.encode(location)+"&organization="+Uri.encode(company)+"&position="+Uri.encode(position)+"&introduction="+Uri.encode(abstract_str)
					+"&startYear="+time1Text.getText().toString().split("-")[0]
					+"&startMonth="+time1Text.getText().toString().split("-")[1]
					+"&endYear="+time2Text.getText().toString().split("-")[0]
					+"&endMonth="+time2Text.getText().toString().split("-")[1];
			System.out.println(param);
			httpRequest.sendPost("updateResume", param);
		}
	}
	
	
	
	/**
	 * Sends the edited values back under the same keys the screen was opened with, plus rid, so
	 * the caller can refresh its entry.
	 */
	@Override
	public void succToRequire(String msg, String data) {
		Intent intent = new Intent();
		intent.putExtra("startYear", time1Text.getText().toString().split("-")[0]);
		intent.putExtra("startMonth", time1Text.getText().toString().split("-")[1]);
		intent.putExtra("endYear", time2Text.getText().toString().split("-")[0]);
		intent.putExtra("endMonth", time2Text.getText().toString().split("-")[1]);
		intent.putExtra("position", position);
		intent.putExtra("company", company);
		intent.putExtra("detail", abstract_str);
		intent.putExtra("location", location);
		intent.putExtra("rid", rid);
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * The form is left as typed, so the user can press save again.
	 */
	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
	}

	
}
