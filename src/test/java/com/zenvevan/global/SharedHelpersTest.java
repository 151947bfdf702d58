/*
 * Exercises helpers that several screens share, against the test server. The HttpApi calls all go
 * through one HttpRequest whose listener appends each reply to replies, and await waits for the
 * nth reply, so calls run strictly one after another. Server state is then read back with direct
 * calls, AsyncImageTask is checked for its cache, and ProjectTag is checked for saving to
 * preferences and reading back.
 */
package com.zenvevan.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.pritelin.TestSupport;
import com.zenvevan.util.AsyncImageTask;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The helpers that screens share. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
	/**
	 * Successes are stored as the bare body; failures carry a "fail" or "net" prefix, so a test
	 * that expects "ok" also catches errors.
	 */
	private final List<String> replies = new ArrayList<String>();
	private final HttpListener listener = new HttpListener() {
		public void succToRequire(String src, String msg) { replies.add(msg); }
		public void failToRequire(String src, String error) { replies.add("fail " + error); }
		public void netWorkError(String src, String error) { replies.add("net " + error); }
	};

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * count is 1-based: await(3) waits for at least three replies and returns the third.
	 */
	private String await(int count) {
		TestSupport.idleUntil(() -> replies.size() >= count);
		return replies.get(count - 1);
	}

	@Test
	public void httpApiCallsReachTheServer() throws Exception {
		String uid = TestSupport.newUser("13900000011", "pw", "创业者");
		UserInfo user = new UserInfo(uid, "创业者", null);
		HttpRequest request = new HttpRequest();
		request.setListener(listener);
		// The answer holds &, = and %, so it can only come back intact if the helper encodes it.
		HttpApi.change_plan(request, user, 1, 1, "种菜&养鸡=100%");
		assertEquals("ok", await(1));
		HttpApi.get_plan(request, user, 1);
		assertTrue(await(2).contains("种菜&养鸡=100%"));
		HttpApi.add_member(request, user, "李四");
		String mid = await(3);
		// The reply to add_member must be the new member's numeric id; parseInt throws and fails
		// the test otherwise.
		Integer.parseInt(mid);
		HttpApi.delete_member(request, new Member(mid));
		assertEquals("ok", await(4));
		user.setConnect("13900000011", "10086", "li@test.cn");
		HttpApi.change_connect_info(request, user);
		assertEquals("ok", await(5));
		assertEquals("10086", get("getConnectInfo", uid).getString("QQ"));
		user.setParam("name=李四&school=浙江大学");
		HttpApi.change_base_info(request, user);
		assertEquals("ok", await(6));
		assertEquals("浙江大学", get("getBaseInfo", uid).getString("school"));
		ProjectTag tag = new ProjectTag();
		tag.setName("农场 & 牧场");
		HttpApi.change_tag(request, new UserInfo(uid, "创业者", tag));
		assertEquals("ok", await(7));
		// The name holds spaces and &, so the search only matches if the query is encoded.
		HttpApi.search_startup(request, "农场 & 牧场");
		assertTrue(await(8), await(8).contains("\"农场 & 牧场\""));
	}

	private static JSONObject get(String name, String uid) throws Exception {
		return new JSONObject(TestSupport.call("GET", name, "uid=" + uid));
	}

	@Test
	public void asyncImageTaskLoadsAndThenServesFromCache() throws Exception {
		String uid = TestSupport.newUser("13900000012", "pw", "创业者");
		File png = File.createTempFile("face", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a fixed set of image bytes to a temporary file that is then uploaded.
			out.write(java.util.Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
		}
		HttpRequest request = new HttpRequest();
		request.setListener(listener);
		HttpApi.upload_img(request, new UserInfo(uid, "创业者", null), png.getPath(), "headImg");
		String url = await(1);
		assertEquals(url, get("getBaseInfo", uid).getString("headImg"));

		AsyncImageTask task = new AsyncImageTask();
		List<Drawable> loaded = new ArrayList<Drawable>();
		// An image not yet in the cache returns null and arrives later through the callback.
		assertNull(task.loadImage(3, url, (drawable, pos) -> loaded.add(drawable)));
		TestSupport.idleUntil(() -> !loaded.isEmpty());
		assertNotNull(loaded.get(0));
		// The second call returns the same Drawable object at once, so it came from the cache.
		assertSame(loaded.get(0), task.loadImage(3, url, (drawable, pos) -> loaded.add(drawable)));
	}

	@Test
	public void projectTagKeepsItsFieldsInThePreferences() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ProjectTag tag = new ProjectTag();
		tag.initData(activity);
		// Before anything is saved, initData gives this default stage.
		assertEquals("精炼创意中", tag.getStage());
		tag.setName("云上农场");
		tag.setFund_unit("万元");
		// setData writes to the preferences; the new instance reads back the saved values.
		tag.setData(activity);
		ProjectTag again = new ProjectTag();
		again.initData(activity);
		assertEquals("云上农场", again.getName());
		assertEquals("万元", again.getFund_unit());
	}
}
