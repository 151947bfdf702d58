/*
 * Edits an investor's profile: company, email, summary, team, portfolio, investor type, investment
 * stage and two industry directions. initData fills the views from the launching intent's extras
 * and creates the preferences wrapper, and the save button posts every field to "changeTag" with
 * this activity as listener. On success, succToRequire stores most fields in shared preferences
 * and returns them all as result extras before finishing. Type and stage come from bottom popup
 * menus that dim the window while open, and each direction is picked by starting DirectActivity
 * for a result.
 */
package com.pritelin.main.me.label;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

public class InvestmentLabelActivity extends Activity implements HttpListener {

	TextView tv_back = null;
	TextView tv_save = null;

	TextView tv_type = null;
	TextView tv_stage = null;
	TextView tv_count = null;

	EditText et_investGroup = null;
	EditText et_portfolio = null;
	EditText et_company = null;
	EditText et_email = null;
	EditText et_description = null;
	TextView tv_dir_0;
	TextView tv_dir_1;
	/**
	 * Created in initData, after the listeners are attached; it is first read in the save click
	 * and in succToRequire, which only run once onCreate has finished.
	 */
	SharedPreferencesImpl sharedPreferencesImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investmentlabel);
		// findViews must run first because setListener and initData both use the view fields it
		// assigns.
		findViews();
		setListener();
		initData();
	}

	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_dir_0 = (TextView) findViewById(R.id.tv_dir_0);
		tv_dir_1 = (TextView) findViewById(R.id.tv_dir_1);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_stage = (TextView) findViewById(R.id.tv_stage);

		et_investGroup = (EditText) findViewById(R.id.et_investgroup);
		et_portfolio = (EditText) findViewById(R.id.et_portfolio);
		et_company = (EditText) findViewById(R.id.et_company);
		et_email = (EditText) findViewById(R.id.et_email);
		et_description = (EditText) findViewById(R.id.et_description);

	}

	private void setListener() {
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InvestmentLabelActivity.this.finish();
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new request per tap; its reply reaches succToRequire, failToRequire or
				// netWorkError on this activity.
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.setListener(InvestmentLabelActivity.this);
				// The type picker goes in as "stage" and the stage picker as "phase".
				String param = "uid="
						+ sharedPreferencesImpl.get("uid", "-1")
						+ "&form=investor" + "&stage="
						+ Uri.encode(tv_type.getText().toString()) + "&company="
						+ Uri.encode(et_company.getText().toString()) + "&summary="
						+ Uri.encode(et_description.getText().toString()) + "&address="
						+ Uri.encode(et_email.getText().toString()) + "&phase="
						+ Uri.encode(tv_stage.getText().toString()) + "&assembly="
						+ Uri.encode(et_portfolio.getText().toString()) + "&team="
						+ Uri.encode(et_investGroup.getText().toString());
				Log.i("changeTag", param);
				httpRequest.sendPost("changeTag", param);
			}
		});

		tv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow_type(v);
			}
		});
		tv_stage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow_stage(v);

			}
		});

		tv_dir_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestmentLabelActivity.this,
						DirectActivity.class);
				// The first label always edits slot 1.
				intent.putExtra("dir", 1);
				startActivityForResult(intent, 1);
			}
		});
		tv_dir_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestmentLabelActivity.this,
						DirectActivity.class);
				// While the first label still shows the literal "点击选择" text, the second label
				// opens the picker for slot 1, so slot 1 is filled before slot 2.
				if (tv_dir_0.getText().toString().equals("点击选择")) {
					intent.putExtra("dir", 1);
				} else {
					intent.putExtra("dir", 2);
				}
				// Both labels use request code 1; onActivityResult tells them apart by the
				// returned "which_dir" extra instead.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * getStringExtra gives null for an absent key, and setText(null) leaves the view empty.
	 */
	private void initData() {
		Intent intent = getIntent();
		et_company.setText(intent.getStringExtra("company"));
		et_email.setText(intent.getStringExtra("email"));
		tv_type.setText(intent.getStringExtra("investlabel"));
		tv_dir_0.setText(intent.getStringExtra("investDir_0"));
		tv_dir_1.setText(intent.getStringExtra("investDir_1"));
		tv_stage.setText(intent.getStringExtra("stage"));
		et_investGroup.setText(intent.getStringExtra("investGroup"));
		et_portfolio.setText(intent.getStringExtra("portfolio"));
		et_description.setText(intent.getStringExtra("summary"));
		sharedPreferencesImpl = new SharedPreferencesImpl(
				InvestmentLabelActivity.this);
	}

	public void succToRequire(String msg, String data) {
		Toast.makeText(InvestmentLabelActivity.this, "信息保存成功",
				Toast.LENGTH_SHORT).show();
		// Directions are not saved here, since DirectActivity stores each one when it is picked.
		// The stage is saved under "investStage" but returned under "stage".
		sharedPreferencesImpl.set("investlabel", tv_type.getText().toString());
		sharedPreferencesImpl.set("company", et_company.getText().toString());
		sharedPreferencesImpl.set("email", et_email.getText().toString());
		sharedPreferencesImpl.set("summary", et_description.getText()
				.toString());
		sharedPreferencesImpl.set("investGroup", et_investGroup.getText()
				.toString());
		sharedPreferencesImpl.set("portfolio", et_portfolio.getText()
				.toString());
		sharedPreferencesImpl.set("investStage", tv_stage.getText().toString());
		Intent intent = new Intent();
		intent.putExtra("investDir0", tv_dir_0.getText().toString());
		intent.putExtra("investDir1", tv_dir_1.getText().toString());
		intent.putExtra("investlabel", tv_type.getText().toString());
		intent.putExtra("email", et_email.getText().toString());
		intent.putExtra("company", et_company.getText().toString());
		intent.putExtra("summary", et_description.getText().toString());
		intent.putExtra("stage", tv_stage.getText().toString());
		intent.putExtra("investGroup", et_investGroup.getText().toString());
		intent.putExtra("portfolio", et_portfolio.getText().toString());
		// The extras carry the edited values back to the activity that started this one.
		setResult(RESULT_OK, intent);
		InvestmentLabelActivity.this.finish();
	}

	@Override
	public void failToRequire(String msg, String data) {
		Toast.makeText(InvestmentLabelActivity.this, "保存信息失败",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netWorkError(String msg, String data) {
		Toast.makeText(InvestmentLabelActivity.this, "网络错误",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a bottom popup of four stage buttons; tapping one copies its text into tv_stage and
	 * closes the popup.
	 */
	private void showPopupWindow_stage(View view) {
		View contentView = LayoutInflater.from(InvestmentLabelActivity.this)
				.inflate(R.layout.popup_window_stage, null);
		Button bt_seed = (Button) contentView.findViewById(R.id.bt_seed);
		Button bt_grow = (Button) contentView.findViewById(R.id.bt_grow);
		Button bt_fastGrow = (Button) contentView.findViewById(R.id.bt_fastGrow);
		Button bt_ipo = (Button) contentView.findViewById(R.id.bt_ipo);
		// The last argument makes the popup focusable, and with the background drawable set below
		// a tap outside it dismisses it.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// This local class captures popupWindow, which is why that variable is final.
		class Bt_typeClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				Button bt_temp = (Button) v;
				tv_stage.setText(bt_temp.getText());
				popupWindow.dismiss();
			}

		}
		bt_seed.setOnClickListener(new Bt_typeClickListener());
		bt_grow.setOnClickListener(new Bt_typeClickListener());
		bt_fastGrow.setOnClickListener(new Bt_typeClickListener());
		bt_ipo.setOnClickListener(new Bt_typeClickListener());
		popupWindow.setTouchable(true);

		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd);
		// The activity window is dimmed to alpha 0.4 while the popup is open; the dismiss listener
		// restores 1 whether a button or an outside tap closed it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
		// The parent view only supplies the window token; the popup is placed centred at the
		// bottom of that window with zero offsets.
		popupWindow.showAtLocation(((View) view.getParent()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	/**
	 * Works like showPopupWindow_stage, but its four investor-type buttons write into tv_type.
	 */
	private void showPopupWindow_type(View view) {
		View contentView = LayoutInflater.from(InvestmentLabelActivity.this)
				.inflate(R.layout.popup_window_investtype, null);
		Button bt_angel = (Button) contentView.findViewById(R.id.bt_angel);
		Button bt_personal = (Button) contentView.findViewById(R.id.bt_personal);
		Button bt_agency = (Button) contentView.findViewById(R.id.bt_agency);
		Button bt_foundation = (Button) contentView.findViewById(R.id.bt_foundation);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		class Bt_typeClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				Button bt_temp = (Button) v;
				tv_type.setText(bt_temp.getText());
				popupWindow.dismiss();
			}

		}
		bt_angel.setOnClickListener(new Bt_typeClickListener());
		bt_personal.setOnClickListener(new Bt_typeClickListener());
		bt_agency.setOnClickListener(new Bt_typeClickListener());
		bt_foundation.setOnClickListener(new Bt_typeClickListener());
		popupWindow.setTouchable(true);

		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
		popupWindow.showAtLocation(((View) view.getParent()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, as when DirectActivity's back button finishes it without setResult,
		// leaves both labels unchanged.
		if (resultCode == RESULT_OK) {
			String dir = data.getStringExtra("dir");
			Toast.makeText(this, dir, Toast.LENGTH_SHORT).show();
			// A "which_dir" of 1 updates the first label and 2 the second, matching the "dir"
			// extra DirectActivity was started with.
			switch (data.getIntExtra("which_dir", 1)) {
			case 1:
				tv_dir_0.setText(dir);
				break;
			case 2:
				tv_dir_1.setText(dir);
				break;
			default:
				break;
			}
		}
	}
}
