package com.pritelin.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.main.MainTabActivity;
import com.pritelin.main.me.label.DirectActivity;
import com.pritelin.main.me.label.InvestmentLabelActivity;
import com.pritelin.main.me.label.StartTabActivity;
import com.pritelin.start.R;
import com.zenvevan.util.SharedPreferencesImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MePagesTest {
	private static int users = 0;
	private String uid;
	private MainTabActivity tabs;

	/** The entrepreneur's page shows the profile and the plan's completeness; a switch hides a section from others. */
	@Test
	public void entrepreneurPageShowsProfileCompletenessAndSwitches() throws Exception {
		signIn("创业者", "赵六");
		SharedPreferencesImpl sp = new SharedPreferencesImpl(RuntimeEnvironment.getApplication());
		sp.set("school", "中山大学");
		sp.set("province", "广东");
		for (String answer : new String[] {"ex_index=1&in_index=1&content=校园闲置交易", "ex_index=1&in_index=2&content=大学生",
				"ex_index=3&in_index=1&content=全国高校"}) {
			TestSupport.call("POST", "changePlan", "uid=" + uid + "&" + answer);
		}
		MeFragment_Startup.ifrequired = false; // a new process has not fetched the plan yet
		View page = openMe();
		assertEquals("赵六", text(page, R.id.NameText));
		assertEquals("中山大学", text(page, R.id.tv_graduate));
		assertEquals("广东", text(page, R.id.tv_loaction));
		TestSupport.idleUntil(() -> text(page, R.id.tv_progress).equals("完整度:12%"));
		assertEquals(12, ((ProgressBar) page.findViewById(R.id.progress_plan)).getProgress());

		String market = "sid=" + uid + "&index=3";
		assertEquals("全国高校", new JSONArray(TestSupport.call("GET", "projectInfo", market)).getString(0));
		page.findViewById(R.id.tb_market).performClick();
		TestSupport.idleUntil(() -> TestSupport.call("GET", "projectInfo", market).equals("private"));
		TestSupport.idleUntil(() -> sp.get("businessplan_2", "").equals("false"));
		page.findViewById(R.id.tb_market).performClick();
		TestSupport.idleUntil(() -> TestSupport.call("GET", "projectInfo", market).contains("全国高校"));
	}

	/** The project label loads, edits name, amount, unit, stage, intro and an industry, saves, and the page shows it. */
	@Test
	public void projectLabelLoadsEditsSavesAndPageShowsIt() throws Exception {
		signIn("创业者", "钱八");
		TestSupport.call("POST", "changeTag", "uid=" + uid + "&name=旧项目&fund=25000&stage=组建团队中&direction1=20"
				+ "&direction2=21&summary=旧简介&form=创业者");
		View page = openMe();
		page.findViewById(R.id.rl_starttab).performClick();
		Intent toLabel = shadowOf(tabs).getNextStartedActivity();
		StartTabActivity label = Robolectric.buildActivity(StartTabActivity.class, toLabel).setup().get();
		TestSupport.idleUntil(() -> text(label, R.id.et_name).equals("旧项目"));
		assertEquals("2.5", text(label, R.id.et_need));
		assertEquals("万元", text(label, R.id.bt_moneyunit));
		assertEquals("组建团队中", text(label, R.id.bt_choose));
		assertEquals("电子商务", text(label, R.id.bt_dir_2));

		((EditText) label.findViewById(R.id.et_need)).setText("");
		label.findViewById(R.id.bt_confirm).performClick(); // an empty amount is refused, not a crash
		assertEquals("请填写正确的金额", ShadowToast.getTextOfLatestToast());
		((EditText) label.findViewById(R.id.et_name)).setText("校园二手");
		((EditText) label.findViewById(R.id.et_need)).setText("3");
		pickInPopup(label, R.id.bt_moneyunit, R.id.bt_yi);
		pickInPopup(label, R.id.bt_choose, R.id.bt_develop);
		((EditText) label.findViewById(R.id.et_intro)).setText("同校同学买卖书籍&闲置物品");
		assertEquals("医疗健康", pickIndustry(label, R.id.bt_dir_2, 4));
		label.findViewById(R.id.bt_confirm).performClick();
		TestSupport.idleUntil(label::isFinishing);
		shadowOf(tabs).receiveResult(toLabel, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());

		assertEquals("校园二手", text(page, R.id.tv_pro_name));
		assertEquals("社交网络", text(page, R.id.tv_dir_1));
		assertEquals("医疗健康", text(page, R.id.tv_dir_2));
		assertEquals("产品开发中", text(page, R.id.tv_process));
		JSONObject tag = new JSONObject(TestSupport.call("GET", "getTag", "uid=" + uid + "&form=poineer"));
		assertEquals("校园二手", tag.getString("name"));
		assertEquals(3e8, Double.parseDouble(tag.getString("fund")), 0);
		assertEquals("产品开发中", tag.getString("stage"));
		assertEquals("医疗健康", tag.getString("direction2"));
		assertEquals("同校同学买卖书籍&闲置物品", tag.getString("summary"));
	}

	/** DirectActivity keeps an entrepreneur's pick where the page reads it: a new page shows it even when the label is left unsaved. */
	@Test
	public void pickedIndustryShowsOnNewPageWithoutSaving() throws Exception {
		signIn("创业者", "周九");
		StartTabActivity label = Robolectric.setupActivity(StartTabActivity.class);
		assertEquals("游戏", pickIndustry(label, R.id.bt_dir_1, 7));
		label.findViewById(R.id.bt_back).performClick();
		assertEquals("游戏", text(openMe(), R.id.tv_dir_1));
		assertEquals("游戏", new JSONObject(TestSupport.call("GET", "getTag", "uid=" + uid)).getString("direction1"));
	}

	/** The investor's page shows the tags; the label (given the page's whole 4-character summary) edits and saves them. */
	@Test
	public void investorPageAndLabelEditAndSave() throws Exception {
		signIn("投资者", "孙七");
		TestSupport.call("POST", "changeTag", "uid=" + uid + "&form=investor&phase=成长期&team=三人&assembly=暂无&summary=专注早期");
		View page = openMe();
		TestSupport.idleUntil(() -> text(page, R.id.tv_stage).equals("成长期"));
		assertEquals("三人", text(page, R.id.tv_investgroup));
		assertEquals("暂无", text(page, R.id.tv_portfolio));
		assertEquals("专注早期", text(page, R.id.tv_summry));

		page.findViewById(R.id.rl_label).performClick();
		Intent toLabel = shadowOf(tabs).getNextStartedActivity();
		InvestmentLabelActivity label = Robolectric.buildActivity(InvestmentLabelActivity.class, toLabel).setup().get();
		assertEquals("专注早期", text(label, R.id.et_description));
		pickInPopup(label, R.id.tv_type, R.id.bt_angel);
		pickInPopup(label, R.id.tv_stage, R.id.bt_seed);
		((EditText) label.findViewById(R.id.et_company)).setText("星河&资本");
		((EditText) label.findViewById(R.id.et_email)).setText("sun@xinghe.cn");
		((EditText) label.findViewById(R.id.et_investgroup)).setText("五人");
		((EditText) label.findViewById(R.id.et_portfolio)).setText("校园二手");
		((EditText) label.findViewById(R.id.et_description)).setText("专注移动互联网早期项目");
		assertEquals("移动互联网", pickIndustry(label, R.id.tv_dir_0, 2));
		label.findViewById(R.id.tv_save).performClick();
		TestSupport.idleUntil(label::isFinishing);
		shadowOf(tabs).receiveResult(toLabel, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());

		assertEquals("天使投资人", text(page, R.id.tv_investlabel));
		assertEquals("种子期", text(page, R.id.tv_stage));
		assertEquals("星河&资本", text(page, R.id.tv_company));
		assertEquals("sun@xinghe.cn", text(page, R.id.tv_email));
		assertEquals("移动互联网", text(page, R.id.tv_dir_0));
		assertEquals("专注移动互联网早期项目", text(page, R.id.tv_summry));
		JSONObject tag = new JSONObject(TestSupport.call("GET", "getTag", "uid=" + uid + "&form=investor"));
		assertEquals("种子期", tag.getString("phase"));
		assertEquals("五人", tag.getString("team"));
		assertEquals("校园二手", tag.getString("assembly"));
		JSONArray investors = new JSONArray(TestSupport.call("GET", "investingCircle", ""));
		for (int i = 0; i < investors.length(); i++) {
			JSONObject row = investors.getJSONObject(i);
			if (!row.getString("id").equals(uid)) continue;
			assertEquals("天使投资人", row.getString("stage"));
			assertEquals("星河&资本", row.getString("company"));
			assertEquals("sun@xinghe.cn", row.getString("address"));
			assertEquals("移动互联网", row.getString("direction1"));
			return;
		}
		throw new AssertionError("investor not listed");
	}

	/** TimeDialog returns the picked date, March as 3, and the index it was given. */
	@Test
	public void timeDialogReturnsDateAndIndex() {
		TimeDialog dialog = Robolectric.buildActivity(TimeDialog.class, new Intent().putExtra("time_index", 2)).setup().get();
		((DatePicker) dialog.findViewById(R.id.DatePicker)).updateDate(2013, 2, 15);
		dialog.findViewById(R.id.SaveButton).performClick();
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals("2013", result.getStringExtra("year"));
		assertEquals("3", result.getStringExtra("month"));
		assertEquals("15", result.getStringExtra("day"));
		assertEquals(2, result.getIntExtra("time_index", 0));
	}

	private void signIn(String form, String name) {
		TestSupport.startServer();
		uid = TestSupport.newUser("1376700" + String.format("%04d", ++users), "123456", form);
		TestSupport.signIn(uid, form, name);
	}

	/** Opens the tabs and the 我 tab; returns its page. */
	private View openMe() {
		tabs = Robolectric.setupActivity(MainTabActivity.class);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我");
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getSupportFragmentManager().findFragmentByTag("我").getView();
	}

	private static void pickInPopup(Activity activity, int opener, int choice) {
		activity.findViewById(opener).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	/** Taps an industry slot, picks row `row` in DirectActivity, hands its result back; returns the slot's text. */
	private static String pickIndustry(Activity label, int slot, int row) {
		label.findViewById(slot).performClick();
		Intent toDir = shadowOf(label).getNextStartedActivity();
		DirectActivity dir = Robolectric.buildActivity(DirectActivity.class, toDir).setup().get();
		ListView list = dir.findViewById(R.id.lv_dir);
		TestSupport.idleUntil(() -> list.getChildCount() > row);
		shadowOf(list).performItemClick(row);
		TestSupport.idleUntil(dir::isFinishing);
		shadowOf(label).receiveResult(toDir, shadowOf(dir).getResultCode(), shadowOf(dir).getResultIntent());
		return text(label, slot);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
