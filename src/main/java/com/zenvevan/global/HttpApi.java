/*
 * Builds query strings for the app's server endpoints and sends each through an HttpRequest that
 * the caller supplies, using GET for reads and POST for changes. Each method only sends. The reply
 * goes to whatever listener the caller set on that HttpRequest, as StartupFragment does with
 * setListener before sendGet. Endpoint names are private constants. Free-text values pass through
 * Uri.encode, while uids, ids and indexes are concatenated as they are.
 */
package com.zenvevan.global;

import android.net.Uri;

import com.zenvevan.util.HttpRequest;

/**
 * 网络访问类
 */
public class HttpApi {
	private static String get_user_view = "userView";
	private static String get_base_info = "getBaseInfo";
	private static String get_tag = "getTag";
	private static String shift_visuality = "shift_visuality";
	private static String upload_img = "upload";
	private static String get_plan = "getPlan";
	private static String change_plan = "changePlan";
	private static String poineering_circle = "poineeringCircle";
	private static String industry_list = "industryList";
	private static String search_startup = "search";
	private static String project_info = "projectInfo";
	private static String get_plan_view = "getPlanview";
	private static String add_member = "addMember";
	private static String delete_member = "deleteMember";
	private static String add_resume = "addResume";
	private static String check_resume = "checkResume";
	private static String delete_resume = "deleteResume";
	private static String update_resume = "updateResume";
	private static String change_tag = "changeTag";
	private static String get_connect_info = "getConnectInfo";
	private static String change_connect_info = "changeConnectInfo";
	private static String change_base_info = "changeBaseInfo";
	
	
	/** 获取个人中心页基本信息（不含标签）
	 */
	public static void get_user_view(HttpRequest httpRequest,UserInfo userInfo){
		// The form label is converted before sending, so the entrepreneur label becomes poineer
		// and any other becomes investor.
		String param = "uid=" + userInfo.getUid() + "&form=" + HttpApi.convertFormToEnglish(userInfo.getForm());
		httpRequest.sendGet(get_user_view, param);
	}
	
	/** 获取个人中心-基本信息页
	 */
	public static void get_base_info(HttpRequest httpRequest,UserInfo userInfo){
		String param = "uid=" + userInfo.getUid();
		httpRequest.sendGet(get_base_info, param);
	}
	
	/** 获取标签的简短信息
	 */
	public static void get_tag(HttpRequest httpReques,UserInfo userInfo){
		String param = "uid=" + userInfo.getUid() + "&form=" + HttpApi.convertFormToEnglish(userInfo.getForm());
		httpReques.sendGet(get_tag, param);
	}
	
	/** 改变我的创业标签可见性
	 */
	public static void shift_visuality(HttpRequest httpRequest,UserInfo userInfo, int index,boolean choice){
		String cho = null;
		// The boolean is sent as yes or no.
		if(choice){
			cho = "yes";
		}else{
			cho = "no";
		}
		String param = "uid=" + userInfo.getUid() + "&index=" + index + "&choice=" + cho;
		httpRequest.sendPost(shift_visuality, param);
	}
	
	/** 上传照片
	 */
	public static void upload_img(HttpRequest httpRequest,UserInfo userInfo,String file_path,String param){
		// The user id goes in its own argument as userid=, apart from the local file path and the
		// caller's extra param.
		httpRequest.sendFileByPost(upload_img, "userid=" + userInfo.getUid(), file_path, param);
	}
		
	/** 获取商业计划书的完整概要
	 */
	public static void get_plan(HttpRequest httpRequest,UserInfo userInfo,int index){
		String param ="uid=" + userInfo.getUid() + "&index=" + index;
		httpRequest.sendGet(get_plan, param);
	}
	
	/** 修改商业计划书的指定内容
	 */
	public static void change_plan(HttpRequest httpRequest,UserInfo userInfo, int ex_index,int in_index,String content){
		// ex_index picks the plan section and in_index the entry within it.
		String param = "uid=" + userInfo.getUid() + "&ex_index=" + ex_index + "&in_index=" + in_index + "&content=" + Uri.encode(content);
		httpRequest.sendPost(change_plan, param);
	}
	
	/** 获取创业圈内方向的整个列表
	 */
	public static void poineering_circle(HttpRequest httpRequest){
		// Sends no parameters; StartupFragment calls the same endpoint itself with p= and a filter
		// condition.
		httpRequest.sendGet(poineering_circle, "");
	}
	
	/** 获取标签选择的具体内容
	 */
	public static void industry_list(HttpRequest httpRequest){
		httpRequest.sendGet(industry_list, "");
	}
	
	/** 创业项目搜索
	 */
	public static void search_startup(HttpRequest httpRequest,String content){
		// The search text is Uri-encoded so spaces, & and non-ASCII characters do not break the
		// query.
		httpRequest.sendGet(search_startup, "content=" + Uri.encode(content));
	}
	
	/** 获取项目信息
	 */
	public static void project_info(HttpRequest httpRequest,UserInfo userInfo,int index){
		String param = "uid=" + userInfo.getUid() + "&index=" + index;
		httpRequest.sendGet(project_info, param);
	}
	
	
	/** 获取创业计划及内容
	 */
	public static void get_plan_view(HttpRequest httpRequest,UserInfo userInfo){
		// The index is fixed at MANAGEMENT_INDEX (6), not chosen by the caller.
		String param = "uid=" + userInfo.getUid() + "&index=" + StaticData.MANAGEMENT_INDEX;
		httpRequest.sendGet(get_plan_view, param);
	}
	
	/** 添加成员
	 */
	public static void add_member(HttpRequest httpRequest,UserInfo userInfo, String name){
		String param = "uid=" + userInfo.getUid() + "&name=" + Uri.encode(name);
		httpRequest.sendPost(add_member, param);
	}
	
	/** 删除成员
	 */
	public static void delete_member(HttpRequest httpRequest,Member member){
		String param = "mid=" + member.getMid();
		httpRequest.sendPost(delete_member, param);
	}
	
	/** 增加简历
	 */
	public static void add_resume( HttpRequest httpRequest,Resume resume){
		// The resume's getRid value is sent under the key mid; check_resume and delete_resume do
		// the same.
		String param = "mid=" + resume.getRid();
		httpRequest.sendPost(add_resume, param);
	}
	
	/** 查看简历
	 */
	public static void check_resume( HttpRequest httpRequest,Resume resume){
		String param = "mid=" + resume.getRid();
		httpRequest.sendGet(check_resume, param);
	}
	
	/** 删除简历
	 */
	public static void delete_resume( HttpRequest httpRequest,Resume resume){
		String param = "mid=" + resume.getRid();
		httpRequest.sendPost(delete_resume, param);
	}
	
	/** 更新简历
	 */
	public static void update_resume(HttpRequest httpRequest,Resume resume){
		httpRequest.sendPost(update_resume, resume.toParam());
	}
	
	/** 添加标签
	 */
	public static void change_tag(HttpRequest httpRequest, UserInfo userInfo){
		// getTag() is cast to ProjectTag, so any other tag type throws ClassCastException;
		// ProjectTag.toParam output has no leading &, which is why one is added here.
		String param = "uid=" + userInfo.getUid() + "&" + ((ProjectTag) userInfo.getTag()).toParam();
		httpRequest.sendPost(change_tag, param);
	}
	
	/** 获取联系方式
	 */
	public static void get_connect_info(HttpRequest httpRequest, UserInfo userInfo){
		String param = "uid=" + userInfo.getUid();
		httpRequest.sendGet(get_connect_info, param);
	}
	
	/** 更改联系方式
	 */
	public static void change_connect_info(HttpRequest httpRequest, UserInfo userInfo){
		// All three contact values are encoded; uid is not.
		String param = "uid=" + userInfo.getUid() +"&QQ=" + Uri.encode(userInfo.getConnect_qq()) + "&mail=" + Uri.encode(userInfo.getConnect_mail()) + "&phone=" + Uri.encode(userInfo.getConnect_phone());
		httpRequest.sendPost(change_connect_info, param);
	}
	
	/** 更改个人基本信息
	 */
	public static void change_base_info(HttpRequest httpRequest, UserInfo userInfo){
		// The whole body comes from userInfo.toParam.
		httpRequest.sendPost(change_base_info,userInfo.toParam());
	}
	
	
	/**
	 * 将身份名称转换为英文
	 */
	public static String convertFormToEnglish(String str){
		// Only an exact match of the entrepreneur label gives poineer. Every other string,
		// including an empty one, gives investor, and null throws NullPointerException.
		return str.equals("创业者")? "poineer":"investor";
	}

}
