/*
 * Shows and edits the signed-in user's profile: name, contact, gender, region, school, company,
 * age and avatar. onCreate binds the views, attaches click listeners, then initContent fills the
 * rows from SharedPreferencesImpl and fetches contact details from the server. Text fields are
 * edited in other activities, and their returned "content" is routed by the index field in
 * onActivityResult. Gender and age are picked in dialogs here and posted straight to
 * changeBaseInfo. The avatar goes from gallery or camera to the system crop activity, then
 * getImageToView and saveBitmap write faceImage2.jpg and upload it.
 */
package com.pritelin.main.me.personalinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.main.reg.LogActivity;
import com.pritelin.start.R;
import com.zenvevan.global.EnvironmentData;
import com.zenvevan.global.StaticData;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;
import com.zenvevan.util.SysApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置主界面
 * @desc 设置个人资料
 *
 */
public class AboutMeActivity extends Activity implements HttpListener {

	private Button logout = null;//注销
	private ImageView photo = null;//头像
	private TextView back = null;//向左按钮

	private TextView nameText = null;//名字
	private TextView contactText = null;//联系方式
	private TextView sexText = null;//性别
	private TextView regionText = null;//地域
	private TextView graduateText = null;//毕业院校
	private TextView companyText = null;
	private TextView birthdayText = null;

	private RelativeLayout nameLayout = null;//对应名字
	private RelativeLayout contactLayout = null;//对应联系方式
	private RelativeLayout sexLayout = null;//对应性别
	private RelativeLayout regionLayout = null;//对应地域
	private RelativeLayout graduateLayout = null;//对应毕业院校
	private RelativeLayout companyLayout = null;
	private RelativeLayout settingLayout = null;
	private RelativeLayout birthdayLayout = null;

	/**
	 * Records which field the last editor was opened for. The default branch of onActivityResult
	 * uses it to decide where the returned "content" goes, so it must be set before each
	 * startActivityForResult with codes 12 or 13. Kept across a recreation in onSaveInstanceState.
	 */
	private int index = 0;

	/**
	 * Request codes for the avatar flow. onActivityResult switches on them, and every other code
	 * falls into the branch that reads index, so editor screens must use codes other than 0, 1 and
	 * 2.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Order matters: showDialog treats position 0 as the gallery and position 1 as the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Positions 0 and 1 match the two cases in showChooseGenderDialog.
	 */
	private String[] item_gender = new String[] { "男", "女" };


	/**
	 * Shared by the age, gender and avatar upload calls. initContent registers the activity as its
	 * listener, but onDateChanged and showChooseGenderDialog replace it with empty listeners and
	 * nothing sets it back. After either change, later upload replies never reach succToRequire.
	 */
	private HttpRequest httpRequest;
	SharedPreferencesImpl sharedPreference;
	/**
	 * Current calendar year, taken in initContent. showMonPicker subtracts the stored age from it
	 * to get the year the picker starts on.
	 */
	private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null) index=savedInstanceState.getInt("index");// 界面重建后仍知道编辑的是哪一项
        setContentView(R.layout.activity_melayout);
        // Order matters: setListener and initContent use the view fields that findViews assigns,
        // and would get null without it.
        findViews();
        setListener();
        initContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        outState.putInt("index", index);
    }

    /**
     * 初始化列表内容
     */
    private void initContent(){
    	sharedPreference=new SharedPreferencesImpl(AboutMeActivity.this);
    	//获取用户信息
    	httpRequest=new HttpRequest();
		httpRequest.setListener(AboutMeActivity.this);
    	// A separate request object with its own listener, so the contact reply is not sent to the
    	// activity's succToRequire.
    	HttpRequest httpRequest1=new HttpRequest();
    	httpRequest1.setListener(new HttpListener() {

			@Override
			public void succToRequire(String msg, String data) {

				JSONObject jsonObject;
				try {
					// getString throws JSONException when a key is missing, and the keys are saved
					// in order. If "mail" is absent, QQ and phone are already stored but email and
					// contactText are left unchanged.
					jsonObject = new JSONObject(data);
					//用户信息的返回值result
					sharedPreference.set("qq", jsonObject.getString("QQ"));
					sharedPreference.set("phone", jsonObject.getString("phone"));
					sharedPreference.set("email", jsonObject.getString("mail"));

					contactText.setText(jsonObject.getString("phone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failToRequire(String msg, String data) {
				Toast.makeText(getApplicationContext(), "获取失败",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void netWorkError(String msg, String data) {
				Toast.makeText(getApplicationContext(), "网络错误",
						Toast.LENGTH_SHORT).show();
			}
		});
    	// Falls back to uid -1 when none is stored, so the request is still sent.
    	String param="uid="+sharedPreference.get("uid", "-1");
    	httpRequest1.sendGet("getConnectInfo", param);

        year=Calendar.getInstance().get(Calendar.YEAR);//获取现在的时间；

        // The cached values fill the rows straight away. The defaults only appear for keys that
        // were never saved.
        nameText.setText(sharedPreference.get("name", "Koali用户"));
        contactText.setText(sharedPreference.get("phone", "还未填写"));
        sexText.setText(sharedPreference.get("gender", "男"));

        String region=sharedPreference.get("region", "尚未设置");

        // A stored region containing "null" anywhere is not shown, and the view keeps the text it
        // already had.
        if(!region.contains("null")){
        	regionText.setText(region);
        }

        String school=sharedPreference.get("school", "还未填写");

        // Only the exact string "null" is skipped here, unlike the substring test used for region.
        if(!school.equals("null")){
        	graduateText.setText(school);
        }
        companyText.setText(sharedPreference.get("unit", "还未填写"));

        // The "birthday" key holds an age in years. parseInt needs a whole number, so a
        // non-numeric value throws NumberFormatException and stops onCreate. The round trip also
        // turns "07" into "7".
        birthdayText.setText(Integer.parseInt(sharedPreference.get("birthday", "19"))+"");
        //获取头像资源
        Bitmap photo_bit = null;
        // Reads the avatar from the same path that saveBitmap writes. decodeFile returns null when
        // the file is absent or cannot be decoded, which leaves the ImageView empty.
        if(EnvironmentData.checkSDCard()){
        	photo_bit = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/IStartup/faceImage2.jpg");
        }else{
        	photo_bit = BitmapFactory.decodeFile("/IStartup/faceImage2.jpg");
        }
        photo.setImageBitmap(photo_bit);

    }

    /**
     * 初始化控件
     */
    private void findViews() {
    	logout = (Button)findViewById(R.id.LogoutButton);
    	photo = (ImageView)findViewById(R.id.Photo);
    	back = (TextView)findViewById(R.id.Back);
    	nameText = (TextView)findViewById(R.id.NameText);
    	contactText = (TextView)findViewById(R.id.ContactText);
    	sexText = (TextView)findViewById(R.id.SexText);
    	regionText = (TextView)findViewById(R.id.RegionText);
    	graduateText = (TextView)findViewById(R.id.GraduateText);
    	companyText = (TextView)findViewById(R.id.CompanyText);
    	birthdayText = (TextView)findViewById(R.id.BirthdayText);
    	nameLayout = (RelativeLayout)findViewById(R.id.NameLayout);
    	contactLayout = (RelativeLayout)findViewById(R.id.ContactLayout);
    	sexLayout = (RelativeLayout)findViewById(R.id.SexLayout);
    	regionLayout = (RelativeLayout)findViewById(R.id.RegionLayout);
    	graduateLayout = (RelativeLayout)findViewById(R.id.GraduateLayout);
    	companyLayout = (RelativeLayout)findViewById(R.id.CompanyLayout);
    	settingLayout = (RelativeLayout)findViewById(R.id.Setting);
    	birthdayLayout = (RelativeLayout)findViewById(R.id.BirthdayLayout);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
    	logout.setOnClickListener(new LogoutListener());
    	back.setOnClickListener(new BackListener());
    	photo.setOnClickListener(new PhotoListener());
    	nameLayout.setOnClickListener(new EditListener());
    	contactLayout.setOnClickListener(new ContactListener());
    	sexLayout.setOnClickListener(new ChooseGenderListener());
    	regionLayout.setOnClickListener(new EditLocationListener());
    	graduateLayout.setOnClickListener(new EditGraduateListener());
    	companyLayout.setOnClickListener(new EditPositionListener());
    	settingLayout.setOnClickListener(new SettingListener());
    	birthdayLayout.setOnClickListener(new EditBirthdayListener());
    }

    class LogoutListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {
    		new AlertDialog.Builder(AboutMeActivity.this).setTitle("确定要登出吗？").setNegativeButton("取消", null).
			setPositiveButton("确定", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sharedPreference.set("autologin", "false");

					Intent intent = new Intent(AboutMeActivity.this, LogActivity.class);

					startActivity(intent);
					// finish removes this screen, so going back from the login screen does not
					// return here.
					finish();
					//退出整个项目
					SysApplication.getInstance().exit();
				}

			}).setCancelable(true).show();
    	}

    }
    class BackListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent();

    		// name sends the view's CharSequence as shown, while region and graduate come from
    		// preferences. region reads the "province" key, not the "region" key that initContent
    		// displays.
    		intent.putExtra("name",  nameText.getText());
    		intent.putExtra("region", sharedPreference.get("province", "广东"));
			intent.putExtra("graduate", sharedPreference.get("school", "毕业院校"));

			setResult(Activity.RESULT_OK, intent);

			finish();
    	}

    }

    class PhotoListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {
    		showDialog();

    	}

    }

    class SettingListener implements View.OnClickListener{
    	@Override
		public void onClick(View view) {
			Intent intent = new Intent(AboutMeActivity.this,SettingActivity.class);
			startActivity(intent);
		}
    }

    class EditListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(AboutMeActivity.this, EditInfoActivity.class);
    		// Each case sets index for onActivityResult. The name and company cases also pass the
    		// current text as "str" along with a "key". Every case then starts the editor with
    		// request code 12.
    		switch(v.getId()){
    			case R.id.NameLayout:{

    				index = 1;
    				intent.putExtra("str", nameText.getText().toString());
    				intent.putExtra("key", "name");

    				break;
    			}
    			case R.id.NickName:{
    				index = 0;
    				break;
    			}

    			case R.id.ContactLayout:{
    				index = 2;
    				break;
    			}

    			case R.id.CompanyLayout:{
    				index = 6;
    				intent.putExtra("str", companyText.getText().toString());
    				intent.putExtra("key", "company");
    				break;
    			}

    			case R.id.Photo:{
    				index = 7;
    				break;
    			}
    		}
    		startActivityForResult(intent, 12);
    	}

    }

    class ContactListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {
    		// Setting index to 2 sends the result to case 2 of onActivityResult. That works
    		// because the default branch handles StaticData.CONTACT_INDEX, as long as it is not 0,
    		// 1 or 2.
    		index = 2;

    		Intent intent = new Intent(AboutMeActivity.this, ContactActivity.class);

    		startActivityForResult(intent, StaticData.CONTACT_INDEX);

    	}

    }

    class EditGraduateListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(AboutMeActivity.this, EditGraduateActivity.class);
			// index 5 sends the returned content to graduateText and the "school" key.
			index = 5;
			startActivityForResult(intent,12);
		}

    }

    class EditPositionListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(AboutMeActivity.this, EditPositionActivity.class);
			// index 6 sends the returned content to companyText and the "unit" key.
			index = 6;
			startActivityForResult(intent,12);
		}

    }

    class EditLocationListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {

    		// index 4 sends the returned content to regionText and the "region" key.
    		index = 4;

    		Intent intent = new Intent(AboutMeActivity.this, EditLocationActivity.class);

    		startActivityForResult(intent, 12);
    	}

    }

    class EditBirthdayListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			showMonPicker();
		}

    }

    class ChooseGenderListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			showChooseGenderDialog();
		}

    }

    public void showMonPicker(){
    	// 以当前年份减去已保存的年龄作为初始出生年份
    	MonPickerDialog dialog = new MonPickerDialog(AboutMeActivity.this, new DatePickerDialog.OnDateSetListener() {

				// Left empty because onDateChanged already saves the age on every change.
				// Confirming adds nothing, and cancelling does not undo it.
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month,int dayOfMonth) {

				}

			}, year-Integer.parseInt(sharedPreference.get("birthday", "0")));

    	dialog.show();
    }
    class MonPickerDialog extends DatePickerDialog{

		/**
		 * Current year, used to turn the chosen year back into an age.
		 */
		int y;

    	public MonPickerDialog(Context context, OnDateSetListener callBack, int year) {
			// Month index 1 and day 1 are fixed because only the year is ever read.
			super(context, callBack, year, 1, 1);
			Calendar calendar=Calendar.getInstance();
			y=calendar.get(Calendar.YEAR);
			setTitle("你的年龄为:"+(y-year));
			// 隐藏月份和日期选择，只保留年份
			((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0))
					.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0))
					.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
		}


    	/**
    	 * Runs on each year change, not only on confirm. Scrolling from age 25 to 30 saves, shows
    	 * and posts each age in between, each as its own changeBaseInfo request. Age is y minus
    	 * the chosen year, so picking a future year gives a negative value.
    	 */
    	public void onDateChanged(DatePicker view, int year, int month,
    			int day) {
    		super.onDateChanged(view, year, month, day);
    		setTitle("你的年龄为:"+(y-year));
    		sharedPreference.set("birthday", (y-year)+"");
    		birthdayText.setText((y-year)+"");
    		// Replaces the shared listener, so this reply and any later avatar-upload reply on
    		// httpRequest are dropped.
    		httpRequest.setListener(new HttpListener() {

    			@Override
    			public void succToRequire(String msg, String data) {

    			}

    			@Override
    			public void failToRequire(String msg, String data) {

    			}

    			@Override
    			public void netWorkError(String msg, String data) {

    			}
    		});
    		String param="uid="+sharedPreference.get("uid", "-1")+"&year="+(y-year);
    		httpRequest.sendPost("changeBaseInfo", param);
    	}

    }
    /**
	 * 执行返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Cancelled results are ignored for every request code. index keeps the value from an
		// abandoned edit until the next editor sets it.
		if(resultCode == Activity.RESULT_OK){

			// This local instance shadows the field for the rest of the method.
			SharedPreferencesImpl sharedPreference = new SharedPreferencesImpl(AboutMeActivity.this);

			switch (requestCode) {
	        case IMAGE_REQUEST_CODE:
	            // The gallery returns a content URI in data, which goes straight to the crop step.
	            startPhotoZoom(data.getData());
	            break;
	        case CAMERA_REQUEST_CODE:
	        	// The camera wrote its full image to the EXTRA_OUTPUT file chosen in showDialog,
	        	// so the crop reads that file. This path must stay identical to that one.
	        	File tempFile;
	        	if(EnvironmentData.checkSDCard()){
	        		tempFile = new File(Environment.getExternalStorageDirectory()+"/IStartup/"+"faceImage.jpg");
	        	}
	        	else{
	        		tempFile = new File("/IStartup/"+"faceImage.jpg");
	        	}

                startPhotoZoom(Uri.fromFile(tempFile));

	            break;
	        case RESULT_REQUEST_CODE:
	            // Crop result. The cropped bitmap is in the extras because startPhotoZoom asked
	            // for return-data.
	            if (data != null) {
	                getImageToView(data);
	            }
	            break;
	        default:
	        	// Every other code comes from a text editor, and index picks the view and
	        	// preference key. An index with no case here, such as 0 or 7, discards the
	        	// content.
	        	String content = data.getStringExtra("content");
	        	switch(index){
	        		case 1:{

	        			nameText.setText(content);
	        			sharedPreference.set("name", content);
	        			break;
	        		}
	        		case 2:{
	        			contactText.setText(content);
				        sharedPreference.set("contact", content);
	        			break;
	        		}
	        		case 4:{
	        			regionText.setText(content);
	        			sharedPreference.set("region", content);
	        			break;
	        		}
	        		case 5:{
	        			graduateText.setText(content);
				        sharedPreference.set("school", content);
				        break;
	        		}
	        		case 6:{
	        			companyText.setText(content);
	        			sharedPreference.set("unit", content);
	        		}
	        	}
		}
		}
	}


	private void showChooseGenderDialog(){
    	new AlertDialog.Builder(AboutMeActivity.this).setTitle("性别").setItems(item_gender, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped position in item_gender.
					switch(which){
						case 0:{
							sexText.setText("男");
							sharedPreference.set("gender", "男");
							// Same listener swap as in onDateChanged, with the same effect on
							// later upload replies.
							httpRequest.setListener(new HttpListener() {
								@Override
								public void succToRequire(String msg, String data) {

								}

								@Override
								public void failToRequire(String msg, String data) {
								}

								@Override
								public void netWorkError(String msg, String data) {
								}
							});
							// The gender is sent as the same label that is shown and stored, not
							// as a code.
							String param="uid="+sharedPreference.get("uid", "-1")+"&gender="+"男";
							httpRequest.sendPost("changeBaseInfo", param);
					    	sharedPreference.set("gender", "男");
					    	dialog.dismiss();
					    	break;
						}
						case 1:{
							sexText.setText("女");
							sharedPreference.set("gender", "女");
					    	httpRequest.setListener(new HttpListener() {
								@Override
								public void succToRequire(String msg, String data) {

								}

								@Override
								public void failToRequire(String msg, String data) {
								}

								@Override
								public void netWorkError(String msg, String data) {
								}
							});
					    	String param="uid="+sharedPreference.get("uid", "-1")+"&gender="+"女";
					    	System.out.println(param);
					    	httpRequest.sendPost("changeBaseInfo", param);
					    	sharedPreference.set("gender", "女");
					    	dialog.dismiss();
					    	break;
						}
					}
				}

    	}).show();
    }


	private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            intentFromGallery
                                    .setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery,
                                    IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            Intent intentFromCapture = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 判断存储卡是否可以用，可用进行存储
                           if (EnvironmentData.checkSDCard()) {

                                // EXTRA_OUTPUT makes the camera write the photo to faceImage.jpg
                                // instead of returning it in the result. That is why the
                                // CAMERA_REQUEST_CODE branch reads the file. mkdir creates only
                                // the last folder, so it relies on the parent already existing.
                                String path = Environment
                                        .getExternalStorageDirectory()
                                        + "/IStartup/";
                                File file = new File(path);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                intentFromCapture.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(path,
                                                "faceImage.jpg")));
                            }else{
                            	String path = "/IStartup";
                                File file = new File(path);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                intentFromCapture.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File("/IStartup/",
                                                "faceImage.jpg")));
                            }
                            startActivityForResult(intentFromCapture,
                                    CAMERA_REQUEST_CODE);
                            break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square crop scaled to 300 by 300 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");

	    intent.putExtra("crop", "true");

	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);

	    intent.putExtra("outputX", 300);
	    intent.putExtra("outputY", 300);

	    // return-data puts the cropped bitmap into the result extras under "data", where
	    // getImageToView reads it. The 300-pixel size keeps that bitmap small enough to carry in
	    // an Intent.
	    intent.putExtra("return-data", true);

	    startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void getImageToView(Intent data) {
	    Bundle extras = data.getExtras();
	    if (extras != null) {
	        // A missing "data" entry gives null. That clears the image and reaches saveBitmap,
	        // where compress fails inside the try and the save-failed toast is shown.
	        Bitmap photo = extras.getParcelable("data");
	        Drawable drawable = new BitmapDrawable(photo);
	        this.photo.setImageDrawable(drawable);
	        saveBitmap(photo);
	        SharedPreferencesImpl sharedPreferenceImpl = new SharedPreferencesImpl(this);

	        // The stored "photo" path mirrors the file saveBitmap writes and initContent reads.
	        if(EnvironmentData.checkSDCard()){
	        	sharedPreferenceImpl.set("photo", Environment.getExternalStorageDirectory()+"/IStartup/faceImage2.jpg");
	        }
	        else{
		        sharedPreferenceImpl.set("photo", "/IStartup/faceImage2.jpg");
	        }
	    }
	}


	/**
	 * 保存bitmap类型的头像并上传给服务器
	 * @param bmp
	 */
	private void saveBitmap(Bitmap bmp) {
		// filePath is set in the same branch as the write, so the upload sends exactly the file
		// just written.
		String filePath=null;
		new File(EnvironmentData.checkSDCard() ? Environment.getExternalStorageDirectory() + "/IStartup/" : "/IStartup/").mkdirs();// 从图库选图时文件夹可能还不存在
		if(EnvironmentData.checkSDCard()){
			filePath=Environment.getExternalStorageDirectory() + "/IStartup/faceImage2.jpg";
			try {
			FileOutputStream out = new FileOutputStream(Environment
	                .getExternalStorageDirectory()
	                + "/IStartup/" + "faceImage2.jpg");
	            try {
	                // PNG is lossless, so the quality value 90 is ignored. A false return is
	                // turned into an IOException so it takes the same failure path as a write
	                // error, and finally closes the stream either way.
	                if (!bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) throw new IOException("compress failed");
	            } finally {
	                out.close();
	            }
		}catch (Exception e){
                   e.printStackTrace();
                   Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
                   return;// 没保存成功就不上传
        }
		}else{
			filePath="/IStartup/faceImage2.jpg";
			try {
				FileOutputStream out = new FileOutputStream("/IStartup/"+"faceImage2.jpg");
				try {
					// Same steps as the external-storage branch, using the absolute /IStartup
					// path.
					if (!bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) throw new IOException("compress failed");
				} finally {
					out.close();
				}
				}catch (Exception e){
			                   e.printStackTrace();
			                   Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
			                   return;// 没保存成功就不上传
		        }
		}

		// Uses "userid" rather than the "uid" name used by the other requests. The reply goes to
		// whichever listener httpRequest holds at this moment.
		String param="userid="+sharedPreference.get("uid", "-1");
		try {
			httpRequest.sendFileByPost("upload",param,filePath,"headImg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void succToRequire(String msg, String data) {
		Toast.makeText(AboutMeActivity.this, "上传头像" , Toast.LENGTH_LONG).show();
		Toast.makeText(AboutMeActivity.this, data , Toast.LENGTH_SHORT).show();

	}

	@Override
	public void failToRequire(String msg, String data) {

	}

	@Override
	public void netWorkError(String msg, String data) {

	}
}
