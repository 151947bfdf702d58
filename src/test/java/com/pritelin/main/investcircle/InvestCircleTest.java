package com.pritelin.main.investcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.main.MainTabActivity;
import com.pritelin.start.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InvestCircleTest {

	static String investor(String company, String mail) {
		String uid = TestSupport.newUser("138" + (10000000 + (int) (Math.random() * 89999999)), "123456", "投资者");
		TestSupport.call("POST", "changeTag", "uid=" + uid + "&company=" + company + "&address=" + mail
				+ "&stage=天使投资人&phase=天使轮&team=三人团队&assembly=" + company + "案例&direction1=教育&summary=看好教育");
		return uid;
	}

	/** The invest circle lists investors, a reused row drops directions the next one lacks; a row opens the
	 *  investor; mail opens a chooser, no mail a toast. */
	@Test
	public void investCircleListsInvestorsAndOpensOne() {
		TestSupport.startServer();
		TestSupport.newUser("138" + (10000000 + (int) (Math.random() * 89999999)), "123456", "投资者");
		investor("甲投资", "jia@example.com");
		investor("乙投资", "");
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = host.findViewById(R.id.InvestmentListView);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("甲投资", text(list.getChildAt(2), R.id.Name));
		assertEquals("公司邮箱：jia@example.com", text(list.getChildAt(2), R.id.tv_email));
		assertEquals("教育", text(list.getChildAt(2), R.id.tv_dir1));
		View reused = list.getAdapter().getView(3, list.getAdapter().getView(2, null, list), list);
		assertEquals(View.GONE, reused.findViewById(R.id.tv_dir1).getVisibility());

		shadowOf(list).performItemClick(2);
		InvestmentActivity jia = Robolectric.buildActivity(InvestmentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		TestSupport.idleUntil(() -> text(jia.getWindow().getDecorView(), R.id.tv_portfolio).equals("甲投资案例"));
		assertEquals("三人团队", text(jia.getWindow().getDecorView(), R.id.tv_investgroup));
		assertEquals("天使轮", text(jia.getWindow().getDecorView(), R.id.tv_stage));
		jia.findViewById(R.id.tv_contact).performClick();
		Intent chooser = shadowOf(jia).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("jia@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		shadowOf(list).performItemClick(1);
		InvestmentActivity yi = Robolectric.buildActivity(InvestmentActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		yi.findViewById(R.id.tv_move).performClick();
		assertEquals("对方未写联系方式", ShadowToast.getTextOfLatestToast());
	}

	/** With the server down the loading dialog closes once the error is shown. */
	@Test
	public void investCircleStopsLoadingWhenTheNetworkIsDown() {
		TestSupport.startServer();
		System.setProperty("server", "http://127.0.0.1:1");
		try {
			MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(1);
			TestSupport.idleUntil(() -> ShadowToast.shownToastCount() >= 2);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestSupport.startServer();
		}
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
