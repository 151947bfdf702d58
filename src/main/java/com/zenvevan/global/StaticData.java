/*
 * Holds app-wide constants: the preferences file name, face image file names and directory,
 * section and request codes, the server address, and one shared filter map.
 */
package com.zenvevan.global;

import java.util.HashMap;

/**
 * 全局数据类
 */
public class StaticData {
	public static final String APP_ID = "123456";
	public static final String SHARED_PREFERENCE_NAME = "UserInfo";
	
	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	public static final String IMAGE_FILE_NAME2 = "faceImage2.jpg";
	public static final String IMAGE_DIR = "/IStartup/";
	
	/**
	 * A second numbering of the nine plan sections, from 100 to 108, in a different order from the
	 * *_INDEX values: PRODUCT is 100 here, but PRODUCT_INDEX is 2.
	 */
	public static final int IMPLEMENT = 106;
	public static final int FINANCE = 107;
	public static final int RISK = 108;
	public static final int BUSINESS = 104;
	public static final int MANAGEMENT = 105;
	public static final int PROJECT = 101;
	public static final int PRODUCT = 100;
	public static final int MARKET = 102;
	public static final int MARKETING = 103;
	
	/**
	 * Request and result codes of the screens; PROJECT_INDEX to RISK_INDEX number the plan's
	 * sections. FILE_CHOOSE_INDEX and BACKLABEL_INDEX are both 18, so results for those two cannot
	 * be told apart by code alone.
	 */
	public static final int STARTLABEL_INDEX = 14;
	public static final int INVESTMENTLABEL_INDEX = 16;
	public static final int ABOUTME_INDEX = 12;
	public static final int FINISHLABEL_INDEX = 15;
	public static final int PROJECT_INDEX = 1;
	public static final int PRODUCT_INDEX = 2;
	public static final int MARKET_INDEX = 3;
	public static final int MARKETING_INDEX = 4;
	public static final int BUSINESS_INDEX = 5;
	/**
	 * HttpApi.get_plan_view always sends this value as its index.
	 */
	public static final int MANAGEMENT_INDEX = 6;
	public static final int IMPLEMENT_INDEX = 7;
	public static final int FINANCE_INDEX = 8;
	public static final int RISK_INDEX = 9;
	public static final int CV_INDEX = 11;
	public static final int EDITCV_INDEX = 10;
	public static final int FILE_CHOOSE_INDEX = 18;
	public static final int BACKLABEL_INDEX = 18;
	public static final int CONTACT_INDEX = 13;
	/**
	 * StartupFragment uses this as the request code when it opens FilterActivity.
	 */
	public static final int FILTER_DIALOG_INDEX = 17;
	
	//系统基本设置
	//服务端ip地址
	public static final String IP = "http://203.0.113.10";
	
	/**
	 * 创业圈筛选条件键值对
	 */
	public static HashMap<String,Integer> startupCircle_filter = new HashMap<String,Integer>();
	
}
