/*
 * Shows one investor's details. initData fills most views from the extras InvestFragment put in
 * the Intent, then a GET to "investInfo" keyed by the investor's uid fetches phase, team and
 * portfolio text, which succToRequire writes into their views. The email extra decides whether the
 * contact buttons open a mail chooser or show a toast. In onCreate, findView must bind the views
 * before initData and setListener use them, and initData must set uid before the request query is
 * built.
 */
package com.pritelin.main.investcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentActivity extends Activity implements HttpListener{

	TextView tv_name, tv_company, tv_lc, tv_type, tv_dir_1, tv_dir_0,
			tv_summary, tv_investGroup, tv_portfolio;
	TextView tv_contact, tv_email_contact, tv_back;
	ImageView im_photo;
	
	/**
	 * uid comes from the "uid" extra and keys the detail request; email holds the placeholder
	 * "内容为空" when the investor gave no address.
	 */
	String uid, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);
		
		findView();
		initData();
		setListener();
		
		HttpRequest httpRequest = new HttpRequest();	//发起投资信息请求
		httpRequest.setListener(this);
		String str = "sid=" + uid;
		httpRequest.sendGet("investInfo", str);
    }
    
    protected void setListener(){
    	tv_email_contact.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Compares against the placeholder written by ifNull in InvestFragment; email must
				// be non-null here or the click throws.
				if(!email.equals("内容为空"))
				sendMailByIntent(email);	//send email
				else Toast.makeText(InvestmentActivity.this, "对方未写联系方式", Toast.LENGTH_SHORT).show();
			}});
    	
    	tv_contact.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					
				if(!email.equals("内容为空"))
				sendMailByIntent(email);	//send email
				else Toast.makeText(InvestmentActivity.this, "对方未写联系方式", Toast.LENGTH_SHORT).show();
			}});
    	
    	tv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}});
    }
    
    protected void initData(){
    	Intent i = getIntent();
    	
    	uid = i.getStringExtra("uid");
    	
    	// getStringExtra returns null for an absent extra, so each equals check here needs the
    	// extra to be present; the text "null" is how JSON nulls arrive.
    	if(!i.getStringExtra("company").equals("null"))
			tv_company.setText(i.getStringExtra("company"));
		else tv_company.setText("公司名还未填写");
		tv_name.setText(i.getStringExtra("name"));
		
		email = i.getStringExtra("email");
		
		tv_type.setText(i.getStringExtra("stage"));
		
		// Location is shown only when both parts are set; otherwise tv_lc keeps its layout text.
		if(!i.getStringExtra("province").equals("null") && !i.getStringExtra("city").equals("null"))
			tv_lc.setText(i.getStringExtra("province")+ " " + i.getStringExtra("city"));
		
		// The second direction is checked only when the first one is present, and each view is
		// made visible only when it gets text.
		if(!i.getStringExtra("direction1").equals("null") && !i.getStringExtra("direction1").equals(""))	{
			tv_dir_0.setVisibility(View.VISIBLE);
			Log.i("InvestmentActivity", i.getStringExtra("direction1"));
			tv_dir_0.setText(i.getStringExtra("direction1"));
			if(!i.getStringExtra("direction2").equals("null") && !i.getStringExtra("direction2").equals(""))	{
				tv_dir_1.setVisibility(View.VISIBLE);
				Log.i("InvestmentActivity", i.getStringExtra("direction2"));
				tv_dir_1.setText(i.getStringExtra("direction2"));
			}
    	}
		
		tv_summary.setText(i.getStringExtra("summary"));
		
		// The Bitmap snapshot copied from the tapped list row.
		im_photo.setImageBitmap((Bitmap) i.getParcelableExtra("photo"));
    }
    
    protected void findView(){
    	tv_name = (TextView)findViewById(R.id.tv_name);
    	tv_company = (TextView)findViewById(R.id.tv_company);
    	tv_lc = (TextView)findViewById(R.id.tv_email);
    	tv_type = (TextView)findViewById(R.id.tv_type);
    	tv_stage= (TextView)findViewById(R.id.tv_stage);
    	tv_dir_0 = (TextView)findViewById(R.id.tv_dir_0);
    	tv_dir_1 = (TextView)findViewById(R.id.tv_dir_1);
    	tv_summary= (TextView)findViewById(R.id.tv_summry);
    	
    	tv_investGroup = (TextView)findViewById(R.id.tv_investgroup);
    	tv_portfolio = (TextView)findViewById(R.id.tv_portfolio);
    	
    	im_photo = (ImageView)findViewById(R.id.StartupPhoto);
    	
    	tv_contact = (TextView)findViewById(R.id.tv_contact);
    	tv_back = (TextView)findViewById(R.id.BackButton);
    	
    	tv_email_contact = (TextView)findViewById(R.id.tv_move);
    }
    
    
	/**
	 * Bound in findView and filled with the phase from the detail reply.
	 */
	TextView tv_stage = null;
    

    /**
     * Builds an ACTION_SEND intent for the single recipient and wraps it in a chooser so the user
     * picks the mail app; returns 1 in every case.
     */
    public int sendMailByIntent(String email) {
        String[] reciver = new String[] { email };
        String mySbuject = "test";
        String[] myCc = new String[] {};
        String mybody = "";
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
        startActivity(Intent.createChooser(myIntent, "向对方发送邮件"));

        return 1;
    }

	@Override
	public void succToRequire(String msg, String data) {

		Log.i("InvestmentActivity", data);
		try {
			
			// The reply must be one JSON object; every key is read before any view is set, so a
			// missing key throws JSONException and leaves all three views unchanged.
			JSONObject jsonObject = new JSONObject(data);
			
			String phase = jsonObject.getString("phase");
			String team = jsonObject.getString("team");
			String assembly = jsonObject.getString("assembly");
			// The value is not used, but a reply without a "summary" key still throws here.
			jsonObject.getString("summary");
			
			tv_investGroup.setText(ifNull(team));
			tv_portfolio.setText(ifNull(assembly));
			tv_stage.setText(ifNull(phase));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failToRequire(String msg, String data) {
		
	}

	@Override
	public void netWorkError(String msg, String data) {
		
	}
	
	public String ifNull(String str){
		if(str.equals("null") || str.equals(""))	return "内容为空";
		return str;
	}
}
