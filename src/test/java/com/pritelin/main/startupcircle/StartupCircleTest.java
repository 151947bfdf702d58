/*
 * Drives the startup circle screen end to end under Robolectric against a test server. Each test
 * seeds entrepreneurs and their project tags through server calls, opens MainTabActivity and reads
 * the list rows back through its adapter. The static helpers divide the work: openCircle waits for
 * the first rows, rows skips the header and footer positions, settle runs queued main-looper work,
 * and drag feeds a stepwise finger gesture. The filter test chains openFilter and confirm, and
 * confirm hands FilterActivity's result back to the host by hand. Offline cases point the "server"
 * system property at a closed port and restore it in finally.
 */
package com.pritelin.main.startupcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.main.MainTabActivity;
import com.pritelin.main.me.businessplan.ManagementActivity;
import com.pritelin.main.xlistview.XListView;
import com.pritelin.start.R;
import com.zenvevan.global.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupCircleTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		// StaticData is static and lives across tests in the same JVM, so picks left by an earlier
		// filter test would otherwise narrow every later list.
		StaticData.startupCircle_filter.clear();
	}

	/** An entrepreneur with a project tag; industries as ids, as DirectActivity sends them. */
	static String project(String name, String dir1, String dir2) {
		// Each call draws a fresh random phone, so repeated seeding does not collide with an
		// existing account.
		String uid = TestSupport.newUser(phone(), "123456", "创业者");
		// The industries go in as ids; the assertions in this class tie 20 to 社交网络, 21 to 电子商务 and
		// 23 to 教育.
		TestSupport.call("POST", "changeTag", "uid=" + uid + "&name=" + name + "&summary=" + name + "简介&stage=产品开发"
				+ "&fund=50&direction1=" + dir1 + "&direction2=" + dir2);
		return uid;
	}

	static String phone() {
		// The offset is 10000000 plus at most 89999998, so it always has eight digits and the
		// phone has eleven, for example 137 followed by 10000000 up to 99999998.
		return "137" + (10000000 + (int) (Math.random() * 89999999));
	}

	/**
	 * The one-element array hands the activity back to the caller while the list is returned,
	 * since a test needs both.
	 */
	static XListView openCircle(MainTabActivity[] host) {
		host[0] = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		XListView list = host[0].findViewById(R.id.StartupListView);
		// Waits for the first load to reach the adapter, then settle lets the list lay out its
		// children before callers click on them.
		TestSupport.idleUntil(() -> rows(list).size() > 0);
		settle();
		return list;
	}

	/** The names the list shows, row by row (header and footer left out). */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		// Position 0 is the header and the last position is the footer, so data rows are 1 to
		// count-2; with count 8 that is positions 1 to 6. A null adapter ends the loop at once and
		// gives an empty list.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Name)).getText().toString());
		}
		return names;
	}

	/** Runs posted work and the next frames (layout). */
	static void settle() {
		// With the main looper paused, this runs every task posted with a delay of up to 100 ms,
		// which covers layout passes and short animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger drag in 20 px steps, started on a row (rows take no touch themselves). */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// The step is +20 or -20 px depending on direction. From 10 to 100 the loop sends moves at
		// 30, 50 and 70 and stops at 90, because 100 minus 90 is under 20; the final move then
		// lands on 100.
		float step = Math.signum(toY - fromY) * 20;
		long at = t;
		for (float y = fromY + step; Math.abs(toY - y) >= 20; y += step) {
			// Each move is stamped 10 ms after the last, so the list sees a steady drag and not
			// one jump.
			v.dispatchTouchEvent(MotionEvent.obtain(t, at += 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, at + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		// The lift comes 10 ms after the last move, so the view handles the release at the final
		// position.
		v.dispatchTouchEvent(MotionEvent.obtain(t, at + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Six a page, newest first; load more from the footer, pull to refresh; a row opens the project. */
	@Test
	public void startupCircleListsPagesRefreshesAndOpensAProject() {
		// Seven projects make one more than a page of six, so the seventh appears only after a
		// load-more.
		for (int i = 1; i <= 7; i++) project("翻页项目" + i, "20", "");
		MainTabActivity[] host = new MainTabActivity[1];
		XListView list = openCircle(host);
		assertEquals(List.of("翻页项目7", "翻页项目6", "翻页项目5", "翻页项目4", "翻页项目3", "翻页项目2"), rows(list));

		// Scrolling to the next-to-last position brings the footer into view, so the last visible
		// child is the footer, whose click asks for the next page.
		list.setSelection(list.getCount() - 2);
		settle();
		list.getChildAt(list.getChildCount() - 1).performClick();
		TestSupport.idleUntil(() -> rows(list).size() > 6);
		assertEquals("翻页项目1", rows(list).get(6));

		project("翻页项目8", "20", "");
		// A 2490 px pull goes well past the header and triggers a refresh; the refresh replaces
		// the list with a fresh first page of six, newest first.
		drag(list, 10, 2500);
		TestSupport.idleUntil(() -> rows(list).get(0).equals("翻页项目8"));
		assertEquals(6, rows(list).size());

		// Adapter position 2 is the second data row after the header, which after the refresh is
		// 翻页项目7.
		shadowOf(list).performItemClick(2);
		Intent intent = shadowOf(host[0]).getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("翻页项目7", intent.getStringExtra("name"));
		assertEquals("50", intent.getStringExtra("fund"));
	}

	/** The rows of the last load are cached, industries in order, and shown when the network does not answer;
	 *  the loading dialog and a failed load-more then stop. */
	@Test
	public void cachedRowsShowWhenTheNetworkIsDown() {
		project("缓存项目", "21", "23");
		// The first online load fills the cache that the offline activity reads later.
		openCircle(new MainTabActivity[1]);
		String server = System.getProperty("server");
		// Nothing listens on port 1 of the loopback address, so every request fails to connect.
		System.setProperty("server", "http://127.0.0.1:1");
		try {
			MainTabActivity offline = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			TestSupport.idleUntil(() -> "网络出错".equals(ShadowToast.getTextOfLatestToast()));
			ListView list = offline.findViewById(R.id.StartupListView);
			assertEquals("缓存项目", rows(list).get(0));
			assertEquals("电子商务/教育", directions(list.getAdapter().getView(1, null, list)));
			// The loading dialog must be dismissed on failure as well, or it would cover the
			// cached rows.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			// The count is taken before the click so the wait below catches the new toast from the
			// failed load-more, not an older one.
			int toasts = ShadowToast.shownToastCount();
			footer.performClick();
			TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		} finally {
			System.setProperty("server", server);
		}
	}

	/** None picked means no filter; two industries picked, a third refused, rows drawn anew keep their ticks;
	 *  the list then holds only matching projects; unticking the first keeps the second. */
	@Test
	public void filterKeepsTwoIndustriesAndListsOnlyMatchingProjects() {
		project("社交项目", "20", "");
		project("电商项目", "23", "21");
		project("教育项目", "23", "");
		MainTabActivity[] host = new MainTabActivity[1];
		XListView list = openCircle(host);
		FilterActivity filter = openFilter(host[0]);
		// With nothing ticked, confirming sends number=0, which the circle reads as no filter at
		// all.
		filter.findViewById(R.id.tv_ok).performClick();
		assertEquals("number=0", shadowOf(filter).getResultIntent().getStringExtra("condition"));
		filter = openFilter(host[0]);
		ListView lv_filter = filter.findViewById(R.id.lv_filter);
		assertEquals("社交网络", box(lv_filter, 0).getText().toString());
		box(lv_filter, 0).performClick();
		box(lv_filter, 1).performClick();
		// This third pick is refused: the toast says at most two, and the box is unticked again.
		box(lv_filter, 2).performClick();
		assertEquals("最多选择两项", ShadowToast.getTextOfLatestToast());
		assertFalse(box(lv_filter, 2).isChecked());
		// getView builds the row anew, so this checks that the tick is kept in the adapter's state
		// and not only in the view drawn earlier.
		assertTrue(drawn(lv_filter, 1).isChecked());
		assertEquals("number=2&condition=20&condition=21", confirm(host[0], filter));
		// 教育项目 holds only industry 23, so it drops out. 电商项目 stays through its second industry,
		// 21.
		TestSupport.idleUntil(() -> !rows(list).contains("教育项目"));
		assertTrue(rows(list).contains("社交项目") && rows(list).contains("电商项目"));
		assertEveryRowIn(list, "社交网络", "电子商务");

		filter = openFilter(host[0]);
		// Unticking 社交网络 (20) leaves 21 as the single condition.
		box(filter.findViewById(R.id.lv_filter), 0).performClick();
		assertFalse(drawn(filter.findViewById(R.id.lv_filter), 0).isChecked());
		assertEquals("number=1&condition=21", confirm(host[0], filter));
		TestSupport.idleUntil(() -> !rows(list).contains("社交项目"));
		assertTrue(rows(list).contains("电商项目"));
		assertEveryRowIn(list, "电子商务");
	}

	/** Opens the filter from the circle and waits for its industries. */
	static FilterActivity openFilter(MainTabActivity host) {
		host.findViewById(R.id.Filter).performClick();
		// Robolectric only records a started activity, so the filter is built from the recorded
		// intent to reach the screen the circle opened.
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView lv_filter = filter.findViewById(R.id.lv_filter);
		// More than two children must be drawn, because callers tick the box in child 2.
		TestSupport.idleUntil(() -> lv_filter.getChildCount() > 2);
		return filter;
	}

	/** Confirms the filter and hands its result back to the circle; returns the condition sent. */
	static String confirm(MainTabActivity host, FilterActivity filter) {
		filter.findViewById(R.id.tv_ok).performClick();
		Intent result = shadowOf(filter).getResultIntent();
		// The filter's result is delivered to the host's onActivityResult by hand, which is what
		// makes the circle reload with the new condition.
		shadowOf(host).receiveResult(filter.getIntent(), Activity.RESULT_OK, result);
		return result.getStringExtra("condition");
	}

	static void assertEveryRowIn(ListView list, String... industries) {
		// Adapter positions 1 to size are the data rows, matching what rows returns.
		for (int i = 1; i <= rows(list).size(); i++) {
			String dirs = directions(list.getAdapter().getView(i, null, list));
			// The row's directions serve as the failure message. Each row must name at least one
			// of the given industries in either direction slot.
			assertTrue(dirs, Arrays.stream(industries).anyMatch(dirs::contains));
		}
	}

	static String directions(View row) {
		return ((TextView) row.findViewById(R.id.Direction_1)).getText() + "/"
				+ ((TextView) row.findViewById(R.id.Direction_2)).getText();
	}

	static CheckBox box(ListView lv, int row) {
		// getChildAt counts visible children, so it matches the row index only while the filter
		// list is unscrolled.
		return lv.getChildAt(row).findViewById(R.id.cb_filter);
	}

	/** The box of a row as the list draws it when the row scrolls back into view. */
	static CheckBox drawn(ListView lv, int row) {
		return lv.getAdapter().getView(row, null, lv).findViewById(R.id.cb_filter);
	}

	/** Sections open with their answers, a hidden one says so; team opens read-only; contact calls, texts, invites,
	 *  and says so when the founder's contact could not be fetched. */
	@Test
	public void projectShowsSectionsSaysWhenHiddenAndContactsTheFounder() {
		String uid = project("详情项目", "20", "");
		for (int i = 1; i <= 5; i++) {
			// Fills the five answers of section 1, shown later under the Project tab.
			TestSupport.call("POST", "changePlan", "uid=" + uid + "&ex_index=1&in_index=" + i + "&content=回答" + i);
		}
		// Hides section 2; the Product tab must then say the founder did not make it public.
		TestSupport.call("POST", "shift_visuality", "uid=" + uid + "&index=2&choice=no");
		TestSupport.call("POST", "changeConnectInfo", "uid=" + uid + "&QQ=10086");
		MainTabActivity[] host = new MainTabActivity[1];
		XListView list = openCircle(host);
		// Position 1 is the first data row, the newest project, which is the one just seeded.
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(host[0]).getNextStartedActivity();
		StartupActivity project = Robolectric.buildActivity(StartupActivity.class, opened).setup().get();
		assertEquals("详情项目", ((TextView) project.findViewById(R.id.ProjectName)).getText().toString());

		project.findViewById(R.id.Project).performClick();
		TestSupport.idleUntil(() -> project.findViewById(R.id.ProjectQ1).getVisibility() == View.VISIBLE);
		project.findViewById(R.id.ProjectQ3).performClick();
		TextView a3 = project.findViewById(R.id.ProjectA3);
		assertEquals(View.VISIBLE, a3.getVisibility());
		assertEquals("回答3", a3.getText().toString());

		project.findViewById(R.id.Product).performClick();
		TestSupport.idleUntil(() -> "创业者未公开此项信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, project.findViewById(R.id.ProductQ1).getVisibility());

		project.findViewById(R.id.Management).performClick();
		Intent team = shadowOf(project).getNextStartedActivity();
		assertEquals(ManagementActivity.class.getName(), team.getComponent().getClassName());
		assertTrue(team.getBooleanExtra("isFromStartupCircle", false));
		assertEquals(uid, team.getStringExtra("uid"));

		// The contact list needs the founder's QQ, which loads after the screen opens, so the test
		// waits for it before opening the menu.
		TestSupport.idleUntil(() -> project.qq != null);
		project.findViewById(R.id.tv_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_message).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv_contact = dialog.findViewById(R.id.lv_contact);
		settle();
		// The dialog has three entries: call, text and a third that shows the QQ in a toast.
		assertEquals(3, lv_contact.getCount());
		shadowOf(lv_contact).performItemClick(0);
		assertEquals("tel:" + project.phone, shadowOf(project).getNextStartedActivity().getDataString());
		shadowOf(lv_contact).performItemClick(1);
		assertEquals("smsto:" + project.phone, shadowOf(project).getNextStartedActivity().getDataString());
		shadowOf(lv_contact).performItemClick(2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("10086"));

		String server = System.getProperty("server");
		System.setProperty("server", "http://127.0.0.1:1");
		try {
			// A second screen built from the same intent, with the server unreachable, cannot
			// fetch the contact, so opening the contact list gives an error toast.
			StartupActivity offline = Robolectric.buildActivity(StartupActivity.class, opened).setup().get();
			offline.findViewById(R.id.tv_more).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.ll_message).performClick();
			assertEquals("获取数据时出现错误", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("server", server);
		}
	}

	/** XListView: a short pull does not refresh, one past the header does; pulling up past the footer loads more. */
	@Test
	public void listRefreshesOnlyPastTheHeaderAndLoadsMoreWhenPulledUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		XListView list = new XListView(activity);
		// calls[0] counts refreshes and calls[1] counts load-more requests.
		int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { calls[0]++; }
			public void onLoadMore() { calls[1]++; }
		});
		list.setPullLoadEnable(true);
		list.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("一")));
		activity.setContentView(list);
		settle();

		// A 90 px pull stays short of the refresh point, while the 190 px pull below passes it.
		drag(list, 10, 100);
		assertEquals(0, calls[0]);
		drag(list, 10, 200);
		assertEquals(1, calls[0]);
		TextView hint = list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("正在加载...", hint.getText().toString());
		// A refresh already in flight makes a further pull not call onRefresh again.
		drag(list, 10, 300);
		assertEquals("a refresh in flight is not started again", 1, calls[0]);
		// stopRefresh ends the refresh so the list and the header return to rest before the upward
		// drags.
		list.stopRefresh();
		settle();

		// A 200 px pull upward past the footer asks for more.
		drag(list, 300, 100);
		assertEquals(1, calls[1]);
		// With pull-load turned off, the same gesture no longer calls onLoadMore.
		list.setPullLoadEnable(false);
		list.stopLoadMore();
		drag(list, 300, 100);
		assertEquals(1, calls[1]);
	}
}
