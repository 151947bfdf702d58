/*
 * Robolectric tests drive the business-plan screens against a server started through TestSupport,
 * and check each change on screen and again through direct server calls such as getPlan and
 * checkResume. Before each test, signIn starts the server and creates and signs in a new user, so
 * every plan index the tests read is keyed by a fresh uid. Screens are built with Robolectric and
 * clicked, and the intents they start are turned into activities by hand. Results are passed back
 * with receiveResult. The helpers openEditor, addMember and text hold the shared steps for tapping
 * and reading.
 */
package com.pritelin.main.me.businessplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.start.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BusinessPlanTest {
	/**
	 * User id returned by newUser in signIn; every getPlan, addMember and addResume call below is
	 * keyed by it.
	 */
	private String uid;

	@Before
	public void signIn() {
		TestSupport.startServer();
		// The phone number is 13700000000 plus microseconds modulo 100000000, which keeps it at 11
		// digits starting with 137. For example, a nanoTime/1000 of 123456789012 gives 56789012
		// and the number 13756789012, so repeated runs seldom reuse one account.
		uid = TestSupport.newUser(String.valueOf(13700000000L + System.nanoTime() / 1000 % 100000000L), "123456", "创业者");
		TestSupport.signIn(uid, "创业者", "张三");
	}

	/** In each section an answer edited and saved shows, reaches the server, and shows again from the cache. */
	@Test
	public void eachSectionSavesAnEditedAnswer() {
		// Each row holds the screen class, the plan index that getPlan is queried with, and the id
		// of the answer tapped. Indexes 6 and 8 are checked by the team and finance tests instead.
		Object[][] sections = { { ProjectActivity.class, 1, R.id.Answer5 }, { ProductActivity.class, 2, R.id.Answer5 },
				{ MarketActivity.class, 3, R.id.Answer5 }, { MarketingActivity.class, 4, R.id.Answer4 },
				{ BusinessActivity.class, 5, R.id.Answer3 }, { ImplementActivity.class, 7, R.id.Answer3 },
				{ RiskActivity.class, 9, R.id.Answer2 } };
		for (Object[] s : sections) {
			// The table is an Object array, so the class must be cast back unchecked.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
			int answer = (Integer) s[2];
			Activity a = Robolectric.setupActivity(screen);
			if (screen == MarketActivity.class) {
				// the market screen also loads its answers from the server
				TestSupport.idleUntil(() -> "你还未填写".equals(text(a, R.id.Answer1)));
			}
			// The typed text carries an '&' and the section index. The '&' must survive the round
			// trip to the server, and the index keeps each section's text distinct, so a getPlan
			// match cannot come from another section.
			EditActivity edit = openEditor(a, answer, "R&D回答" + s[1]);
			edit.findViewById(R.id.SaveButton).performClick();
			// Saving completes asynchronously, so the editor's result is read only once it is
			// finishing.
			TestSupport.idleUntil(edit::isFinishing);
			// openEditor only peeked at the started intent, so getNextStartedActivity still
			// returns the editor's request here, and the result is matched to it.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), shadowOf(edit).getResultCode(),
					shadowOf(edit).getResultIntent());
			assertEquals("R&D回答" + s[1], text(a, answer));
			// The text must also appear in the server's plan for this section's index.
			assertTrue(TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=" + s[1]).contains("R&D回答" + s[1]));
			// A second instance of the same screen, read right after setup with no idling, must
			// already show the saved text.
			assertEquals("R&D回答" + s[1], text(Robolectric.setupActivity(screen), answer));
		}
	}

	/** A member is added, a resume entry of theirs added, changed and deleted, and the member removed. */
	@Test
	public void teamMemberAndResumeEntries() {
		ManagementActivity team = Robolectric.setupActivity(ManagementActivity.class);
		// Idles until the member count shows the empty team before anything is added.
		TestSupport.idleUntil(() -> "0人".equals(text(team, R.id.GroupNumber)));
		Dialog add = addMember(team, "李四", "设计师");
		// A valid add closes the dialog at once, before the server has replied.
		assertFalse(add.isShowing());
		ListView members = team.findViewById(R.id.MemberCVList);
		shadowOf(members).performItemClick(0); // before the add reply: a toast, nothing opened
		assertEquals("该成员尚未保存，请稍候", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(team).getNextStartedActivity());
		// The mid key of the first list entry is only set once the add reply arrives; it is then
		// used for the checkResume calls.
		TestSupport.idleUntil(() -> team.memberContentList.get(0).get("mid") != null);
		String mid = (String) team.memberContentList.get(0).get("mid");
		assertEquals("1人", text(team, R.id.GroupNumber));
		assertEquals("李四", text(members.getChildAt(0), R.id.MemberName));
		assertEquals("设计师", text(members.getChildAt(0), R.id.MemberPosition));
		// Index 6 of the plan holds the team, so the new member's name must be in it.
		assertTrue(TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=6").contains("李四"));

		shadowOf(members).performItemClick(0);
		// The tap on the saved member now starts CVActivity, which is built from that intent so it
		// receives the member it was opened for.
		CVActivity cv = Robolectric.buildActivity(CVActivity.class, shadowOf(team).getNextStartedActivity()).setup().get();
		assertEquals("李四", text(cv, R.id.tv_membername));
		// The add button is tapped only once require reaches 1. The case of a tap before any reply
		// is covered in cachedResumeKeepsEachFieldInItsPlace.
		TestSupport.idleUntil(() -> cv.require == 1);
		cv.findViewById(R.id.AddExpButton).performClick();
		ListView entries = cv.findViewById(R.id.CVList);
		TestSupport.idleUntil(() -> entries.getChildCount() == 1);
		// A new entry shows a preset company text, which the following steps replace.
		assertEquals("示例软件工作室", text(entries.getChildAt(0), R.id.CompanyText));

		shadowOf(entries).performItemClick(0);
		Intent editCv = shadowOf(cv).getNextStartedActivity();
		EditCVActivity edit = Robolectric.buildActivity(EditCVActivity.class, editCv).setup().get();
		((EditText) edit.findViewById(R.id.CompanyEdit)).setText("甲&乙公司");
		// ChangeText is the control that saves the edited entry here.
		edit.findViewById(R.id.ChangeText).performClick();
		TestSupport.idleUntil(edit::isFinishing);
		shadowOf(cv).receiveResult(editCv, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The result is delivered on the main thread, so the looper is idled before the row is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("甲&乙公司", text(entries.getChildAt(0), R.id.CompanyText));
		assertTrue(TestSupport.call("GET", "checkResume", "mid=" + mid).contains("甲&乙公司"));

		entries.getChildAt(0).performLongClick();
		// Item 1 of the long-press dialog deletes the entry; the same index removes the member
		// further down.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.idleUntil(() -> entries.getCount() == 0);
		// An empty JSON array means the member has no resume entries left on the server.
		assertEquals("[]", TestSupport.call("GET", "checkResume", "mid=" + mid));

		members.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Idles until the deletion toast appears, because the count and list checks below only
		// hold after the delete reply.
		TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0人", text(team, R.id.GroupNumber));
		assertEquals(0, members.getCount());
		// Removing the member empties index 6 of the plan as well.
		assertEquals("[]", TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=6"));
	}

	/** A table picked in the own plan is uploaded; from the startup circle it downloads, or is said to be missing. */
	@Test
	public void financeTableUploadedThenDownloadedOrMissing() throws Exception {
		// A temporary file with known bytes, so the downloaded copy can be compared byte for byte.
		File table = File.createTempFile("cashflow", ".xls");
		Files.write(table.toPath(), "现金流量表".getBytes("UTF-8"));
		// With isFromStartupCircle false the screen is the owner's plan, where tapping an answer
		// picks and uploads a table.
		FinanceActivity own = Robolectric.buildActivity(FinanceActivity.class,
				new Intent().putExtra("isFromStartupCircle", false)).setup().get();
		own.findViewById(R.id.Answer1).performClick();
		Intent chooser = shadowOf(own).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser is answered with a file Uri, which starts the upload.
		shadowOf(own).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(table)));
		TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 8 holds a JSON array of table URLs; once it starts with a quoted http URL, the
		// cash-flow table is stored.
		TestSupport.idleUntil(() -> TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=8").startsWith("[\"http"));

		// as choosers mostly answer: a content Uri, its name and bytes served by the provider
		Uri picked = Uri.parse("content://tables/debt");
		shadowOf(own.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("负债表".getBytes("UTF-8")));
		// The cursor stub returns a row for any query and the same display name for every column,
		// so the uploaded name ends in .xls; close is a no-op.
		shadowOf(own.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return "负债表.xls"; }
			public void close() {}
		});
		own.findViewById(R.id.Answer3).performClick();
		shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		// Idles until the last URL in the array ends in .xls, which shows the second table is
		// stored under the cursor's display name.
		TestSupport.idleUntil(() -> TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=8").endsWith(".xls\"]"));
		String plan = TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=8");
		assertEquals("负债表", TestSupport.call("GET", plan.substring(plan.lastIndexOf("files/"), plan.length() - 2), ""));

		// Opened from the startup circle with the owner's uid, the same screen offers downloads
		// instead of uploads.
		FinanceActivity other = Robolectric.buildActivity(FinanceActivity.class,
				new Intent().putExtra("isFromStartupCircle", true).putExtra("uid", uid)).setup().get();
		assertEquals("下载现金流量表", text(other, R.id.QText1));
		// Downloads need the URL map, so the test idles until tableUrls holds three keys.
		TestSupport.idleUntil(() -> other.tableUrls.size() == 3);
		other.findViewById(R.id.Answer1).performClick();
		// The label changes as soon as the download is tapped, before any bytes arrive.
		assertEquals("正在下载……", text(other, R.id.Answer1));
		TestSupport.idleUntil(() -> "下载完毕".equals(text(other, R.id.Answer1)));
		String url = other.tableUrls.get("cashFlow");
		// The download is stored under IStartup in external storage, named after the last path
		// segment of its URL.
		File saved = new File(Environment.getExternalStorageDirectory() + "/IStartup/", url.substring(url.lastIndexOf('/') + 1));
		assertArrayEquals(Files.readAllBytes(table.toPath()), Files.readAllBytes(saved.toPath()));

		other.findViewById(R.id.Answer2).performClick();
		// No table was uploaded for Answer2, so tapping it gives the missing-table toast.
		assertEquals("创业者尚未上传该表", ShadowToast.getTextOfLatestToast());
	}

	/** An answer saved empty and a member without a position are refused, nothing sent. */
	@Test
	public void emptyAnswerAndEmptyMemberFieldsAreRefused() {
		ProjectActivity project = Robolectric.setupActivity(ProjectActivity.class);
		// An empty string is typed so that save meets the empty check.
		EditActivity edit = openEditor(project, R.id.Answer1, "");
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The refused editor stays open.
		assertFalse(edit.isFinishing());

		ManagementActivity team = Robolectric.setupActivity(ManagementActivity.class);
		TestSupport.idleUntil(() -> "0人".equals(text(team, R.id.GroupNumber)));
		// A name with an empty position must be refused on the client side.
		Dialog add = addMember(team, "李四", "");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		// The dialog stays open and nothing reaches the server, as the empty list and empty plan
		// index confirm.
		assertTrue(add.isShowing());
		assertEquals(0, ((ListView) team.findViewById(R.id.MemberCVList)).getCount());
		assertEquals("[]", TestSupport.call("GET", "getPlan", "uid=" + uid + "&index=6"));
	}

	/**
	 * With the server out of reach, CVActivity shows its cached entries (less the one deleted online) with place,
	 * company and position each in its field; an entry added before the list arrives leaves the list to load.
	 */
	@Test
	public void cachedResumeKeepsEachFieldInItsPlace() {
		// The reply body is the new member id; trim drops surrounding whitespace before it is
		// parsed into the intent.
		String mid = TestSupport.call("POST", "addMember", "name=王五&uid=" + uid).trim();
		// Place and position differ from each other and from the company, so a swapped column
		// would show the wrong text in a row.
		String fields = "&place=深圳&position=经理&introduction=负责产品&startYear=2010&startMonth=3&endYear=2012&endMonth=6";
		TestSupport.call("POST", "addResume", "mid=" + mid + "&organization=甲公司" + fields);
		TestSupport.call("POST", "addResume", "mid=" + mid + "&organization=乙公司" + fields);
		// memberid is put as an int, so the reply string is parsed.
		Intent intent = new Intent().putExtra("memberid", Integer.parseInt(mid)).putExtra("membername", "王五");
		CVActivity online = Robolectric.buildActivity(CVActivity.class, intent).setup().get();
		ListView entries = online.findViewById(R.id.CVList);
		TestSupport.idleUntil(() -> entries.getChildCount() == 2);
		// The second entry is deleted online, so the cache read offline must no longer contain it.
		entries.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.idleUntil(() -> entries.getCount() == 1);

		// Points the server property at loopback port 1, which the test relies on to make every
		// request of the next screen fail.
		System.setProperty("server", "http://127.0.0.1:1");
		try {
			CVActivity offline = Robolectric.buildActivity(CVActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ((ListView) offline.findViewById(R.id.CVList)).getCount());
			View row = ((ListView) offline.findViewById(R.id.CVList)).getChildAt(0);
			assertEquals("甲公司", text(row, R.id.CompanyText));
			assertEquals("经理", text(row, R.id.PositionText));
			assertEquals("深圳", text(row, R.id.LocationText));
		} finally {
			// In finally, startServer runs even if an assertion above fails, so the steps after it
			// reach the server again.
			TestSupport.startServer();
		}

		String other = TestSupport.call("POST", "addMember", "name=赵六&uid=" + uid).trim();
		TestSupport.call("POST", "addResume", "mid=" + other + "&organization=丙公司" + fields);
		CVActivity early = Robolectric.buildActivity(CVActivity.class,
				new Intent().putExtra("memberid", Integer.parseInt(other))).create().get();
		early.findViewById(R.id.AddExpButton).performClick(); // before any reply is handled
		// The loaded entry must still arrive in cvContentList despite the early add.
		TestSupport.idleUntil(() -> early.cvContentList.stream().anyMatch(e -> "丙公司".equals(e.get("company"))));
	}

	/** Taps an answer and opens the EditActivity it starts, with the given text typed. */
	private static EditActivity openEditor(Activity screen, int answer, String typed) {
		screen.findViewById(answer).performClick();
		// Peeking leaves the intent queued, so the caller can later match the editor's result to
		// it with getNextStartedActivity.
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.EditProject)).setText(typed);
		return edit;
	}

	/** Opens the add dialog, fills it and taps add; returns the dialog. */
	private static Dialog addMember(ManagementActivity team, String name, String position) {
		team.findViewById(R.id.AddText).performClick();
		// The add dialog is whichever dialog was shown last, so nothing else may open between the
		// tap and this call.
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_cv_name)).setText(name);
		((EditText) add.findViewById(R.id.et_cv_position)).setText(position);
		add.findViewById(R.id.bt_add_cv).performClick();
		return add;
	}

	/**
	 * Casts to TextView, so the id must name a text view inside the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the activity version, but the lookup is limited to one list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
