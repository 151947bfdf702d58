/*
 * Robolectric tests cover the start, sign-in and sign-up flows against StubServer, which setUp
 * starts through TestSupport before each test. The flows advance screen by screen with next, which
 * idles until the current activity starts another, checks its class and builds it from that
 * intent. Sign-up reads the verification code with server.lastCode, and each finished flow is
 * confirmed by calling login and getBaseInfo directly. SharedPreferencesImpl is read to check what
 * sign-in and the welcome screen store locally.
 */
package com.pritelin.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritelin.TestSupport;
import com.pritelin.main.MainTabActivity;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.JsonClass;
import com.zenvevan.util.SharedPreferencesImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/** Start, sign-in and sign-up, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegTest {
	/**
	 * Kept so tests can read the last verification code the server issued for a phone or e-mail.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	/** Without auto-login the welcome screen opens MainActivity; with it, the tabs, the base info and the avatar. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void welcomeOpensMainOrTabsWithBaseInfoAndAvatar() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The main looper is advanced one second, within which the welcome screen must have
		// started MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		String uid = TestSupport.newUser("13911110001", "pw", "创业者");
		// School and region are set on the server first, so the welcome screen has base info to
		// copy into preferences.
		TestSupport.call("POST", "changeBaseInfo", "uid=" + uid + "&school=浙江大学&province=浙江&city=杭州");
		uploadAvatar(uid);
		TestSupport.signIn(uid, "创业者", "13911110001");
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The avatar downloaded at start is saved under IStartup as faceImage2.jpg, so its
		// existence shows the download finished.
		File face = new File(Environment.getExternalStorageDirectory() + "/IStartup/", "faceImage2.jpg");
		TestSupport.idleUntil(() -> face.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SharedPreferencesImpl sp = new SharedPreferencesImpl(welcome);
		assertEquals("浙江大学", sp.get("school", ""));
		// Province and city are stored as one region value joined with a space.
		assertEquals("浙江 杭州", sp.get("region", ""));
		assertTrue(sp.get("myImage", "").contains("/files/"));
		MainTabActivity tabs = next(welcome, MainTabActivity.class);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我");
		shadowOf(Looper.getMainLooper()).idle();
		Drawable photo = ((ImageView) tabs.findViewById(com.pritelin.start.R.id.MyPhoto)).getDrawable();
		// uploadAvatar sends an 8 by 8 image, so a width of 8 shows the tab displays the uploaded
		// avatar.
		assertEquals(8, ((BitmapDrawable) photo).getBitmap().getWidth());
	}

	/** A right pair opens the tabs and stores the user; an empty field or a wrong password gives a toast. */
	@Test
	public void signInOpensTabsAndRefusesEmptyOrWrongPair() {
		String uid = TestSupport.newUser("13911110002", "secret", "投资者");
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		// Only the account is typed, so the empty-field toast must appear without any request.
		type(log, R.id.et_account, "13911110002");
		log.findViewById(R.id.bt_log).performClick();
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());

		type(log, R.id.et_ps, "wrong");
		log.findViewById(R.id.bt_log).performClick();
		// The wrong password is refused by the server, so the test idles for the toast.
		TestSupport.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(log).getNextStartedActivity());

		type(log, R.id.et_ps, "secret");
		log.findViewById(R.id.bt_log).performClick();
		next(log, MainTabActivity.class);
		SharedPreferencesImpl sp = new SharedPreferencesImpl(log);
		assertEquals(uid, sp.get("uid", ""));
		assertEquals("投资者", sp.get("form", ""));
		assertEquals("13911110002", sp.get("name", ""));
		// A successful sign-in stores uid, form and name, and sets autologin to the string "true".
		assertEquals("true", sp.get("autologin", ""));
	}

	/** Phone -> code -> unit (skipped) -> edu -> sex -> role -> password; the new user can sign in. */
	@Test
	public void signUpByPhone() {
		RegActivity_phone phone = Robolectric.buildActivity(RegActivity_phone.class).setup().get();
		type(phone, R.id.et_phone, "13911110003");
		phone.findViewById(R.id.bt_phone).performClick();
		RegActivity_check check = next(phone, RegActivity_check.class);
		// The code typed is the one the server issued for this phone.
		type(check, R.id.et_check, server.lastCode("13911110003"));
		check.findViewById(R.id.bt_check).performClick();
		RegActivity_unit unit = next(check, RegActivity_unit.class);
		// Skipping the unit step leaves company and position unset, while edu fills the school
		// checked later.
		unit.findViewById(R.id.bt_skip).performClick();
		RegActivity_edu edu = next(unit, RegActivity_edu.class);
		type(edu, R.id.et_school, "浙江大学");
		type(edu, R.id.et_major, "软件工程");
		edu.findViewById(R.id.bt_edu).performClick();
		RegActivity_sex sex = next(edu, RegActivity_sex.class);
		sex.findViewById(R.id.bt_boy).performClick();
		RegActivity_role role = next(sex, RegActivity_role.class);
		role.findViewById(R.id.bt_startup).performClick();
		setPassword(next(role, RegActivity_password.class));

		// pw123 is the password setPassword confirms at the end of each sign-up.
		JsonClass user = new JsonClass(TestSupport.call("POST", "login", "account=13911110003&password=pw123"));
		assertEquals("创业者", user.getString("form"));
		JsonClass base = new JsonClass(TestSupport.call("GET", "getBaseInfo", "uid=" + user.getString("uid")));
		assertEquals("浙江大学", base.getString("school"));
		assertEquals("男", base.getString("gender"));
	}

	/** E-mail -> code -> unit -> edu (skipped) -> sex -> role -> password; the new user can sign in. */
	@Test
	public void signUpByEmail() {
		RegActivity_email email = Robolectric.buildActivity(RegActivity_email.class).setup().get();
		type(email, R.id.et_email, "reg@test.cn");
		email.findViewById(R.id.bt_email).performClick();
		RegActivity_check check = next(email, RegActivity_check.class);
		type(check, R.id.et_check, server.lastCode("reg@test.cn"));
		check.findViewById(R.id.bt_check).performClick();
		RegActivity_unit unit = next(check, RegActivity_unit.class);
		// This path fills the unit and skips edu, so the company is what the server must hold.
		type(unit, R.id.et_company, "天使资本");
		type(unit, R.id.et_job, "合伙人");
		unit.findViewById(R.id.bt_unit).performClick();
		RegActivity_edu edu = next(unit, RegActivity_edu.class);
		edu.findViewById(R.id.bt_skip).performClick();
		RegActivity_sex sex = next(edu, RegActivity_sex.class);
		sex.findViewById(R.id.bt_girl).performClick();
		RegActivity_role role = next(sex, RegActivity_role.class);
		role.findViewById(R.id.bt_invest).performClick();
		setPassword(next(role, RegActivity_password.class));

		JsonClass user = new JsonClass(TestSupport.call("POST", "login", "account=reg@test.cn&password=pw123"));
		assertEquals("投资者", user.getString("form"));
		JsonClass base = new JsonClass(TestSupport.call("GET", "getBaseInfo", "uid=" + user.getString("uid")));
		assertEquals("天使资本", base.getString("company"));
	}

	/** A short phone, a taken phone, a wrong code and two different passwords are refused; "send again" sends a new code. */
	@Test
	public void signUpRefusals() {
		// An existing account with this phone, so a second sign-up with it is refused.
		TestSupport.newUser("13911110004", "pw", "创业者");
		RegActivity_phone phone = Robolectric.buildActivity(RegActivity_phone.class).setup().get();
		// Ten digits, one short of the eleven required.
		type(phone, R.id.et_phone, "1391111000");
		phone.findViewById(R.id.bt_phone).performClick();
		assertEquals("请填写11位手机号码！", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.et_phone, "13911110004");
		phone.findViewById(R.id.bt_phone).performClick();
		TestSupport.idleUntil(() -> "手机已经被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(phone).getNextStartedActivity());

		type(phone, R.id.et_phone, "13911110005");
		phone.findViewById(R.id.bt_phone).performClick();
		RegActivity_check check = next(phone, RegActivity_check.class);
		check.findViewById(R.id.bt_sendagain).performClick();
		TestSupport.idleUntil(() -> "验证码已重新发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = server.lastCode("13911110005");
		// Types a code sure to differ from the issued one: "111111" if the code is "000000",
		// otherwise "000000". An issued code of 482913 makes it type "000000".
		type(check, R.id.et_check, code.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.bt_check).performClick();
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(check).getNextStartedActivity());

		// The password screen is built directly, so only its own comparison is tested.
		RegActivity_password password = Robolectric.buildActivity(RegActivity_password.class).setup().get();
		type(password, R.id.et_password, "pw123");
		type(password, R.id.et_password_again, "pw124");
		password.findViewById(R.id.bt_password).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(password).getNextStartedActivity());
	}

	private static void setPassword(RegActivity_password password) {
		type(password, R.id.et_password, "pw123");
		type(password, R.id.et_password_again, "pw123");
		password.findViewById(R.id.bt_password).performClick();
		// A successful sign-up returns to MainActivity and shows the success toast.
		next(password, MainActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits until the activity starts another, checks its class and brings it up. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// A one-element array lets the lambda store the intent it reads, since it cannot assign a
		// local.
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		// getComponent must be non-null, so the intent has to name its class explicitly.
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** Gives the user an avatar as AboutMeActivity does: the picture uploaded to `upload` under headImg. */
	private static void uploadAvatar(String uid) throws Exception {
		// An 8 by 8 PNG; its width is what the welcome test checks on the tab screen.
		File png = new File(Environment.getExternalStorageDirectory(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String[] url = new String[1];
		HttpRequest request = new HttpRequest();
		request.setListener(new HttpListener() {
			// Each callback writes url[0], so the wait below ends on success, failure or network
			// error alike; the last two are prefixed so the assertion shows them.
			public void succToRequire(String src, String msg) { url[0] = msg; }
			public void failToRequire(String src, String error) { url[0] = "fail " + error; }
			public void netWorkError(String src, String error) { url[0] = "error " + error; }
		});
		// The file is posted under the headImg field together with the user id.
		request.sendFileByPost("upload", "userid=" + uid, png.getPath(), "headImg");
		TestSupport.idleUntil(() -> url[0] != null);
		assertTrue(url[0], url[0].contains("/files/"));
	}
}
