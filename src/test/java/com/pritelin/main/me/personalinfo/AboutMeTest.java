/*
 * Robolectric tests cover the about-me screen: profile fields edited through their editor screens,
 * the avatar picked, cropped and uploaded, and settings and logout. Before each test, signIn
 * starts the server, creates a user with a numbered phone, signs in and opens AboutMeActivity,
 * idling until that phone appears. Opening an editor goes through open or click, which sets
 * request. finishWith, finishWithResult and deliver then hand the editor's result to the about-me
 * screen under that same request, so each editor must be finished before the next is opened. base
 * reads the server's base info so each field can be checked on the server too.
 */
package com.pritelin.main.me.personalinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.main.MainTabActivity;
import com.pritelin.main.reg.LogActivity;
import com.pritelin.start.R;
import com.zenvevan.util.SharedPreferencesImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutMeTest {
	/**
	 * A static counter that numbers the users created by signIn, so each test in a run gets its
	 * own phone.
	 */
	private static int users = 0;
	/**
	 * uid and phone of the user created in signIn; phone is also what the contact field must show.
	 */
	private String uid, phone;
	private AboutMeActivity about;
	private Intent request; // the intent of the editor open now

	@Before
	public void signIn() {
		TestSupport.startServer();
		// The counter is padded to four digits, so the first user gets 13766000001 and the twelfth
		// gets 13766000012.
		phone = "1376600" + String.format("%04d", ++users);
		uid = TestSupport.newUser(phone, "123456", "创业者");
		TestSupport.signIn(uid, "创业者", "王五");
		about = Robolectric.setupActivity(AboutMeActivity.class);
		// The contact text shows the phone once the profile has loaded, and every test starts from
		// that state.
		TestSupport.idleUntil(() -> text(about, R.id.ContactText).equals(phone));
	}

	/** Name, contact, gender, region, school, company and position, age: each reaches the screen and the server. */
	@Test
	public void editsProfileFieldsOnScreenAndServer() throws Exception {
		Activity edit = open(R.id.NameLayout, EditInfoActivity.class);
		// The editor starts with the current name, which is the one given at sign-in.
		assertEquals("王五", ((EditText) edit.findViewById(R.id.Edit)).getText().toString());
		((EditText) edit.findViewById(R.id.Edit)).setText("李四&Lee");
		finishWith(edit, R.id.SaveButton);
		assertEquals("李四&Lee", text(about, R.id.NameText));

		// request keeps the contact intent for the whole contact step. The QQ intent below is held
		// only in a local, so deliver still answers the contact screen.
		request = click(about, R.id.ContactLayout);
		ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class, request).setup();
		Intent qqIntent = click(contacts.get(), R.id.QQLayout);
		// The QQ result goes to the recreated instance, so the contact screen must keep its state
		// across recreation.
		Activity contact = contacts.recreate().get(); // e.g. rotated while the QQ editor is open
		Activity qq = Robolectric.buildActivity(EditInfoActivity.class, qqIntent).setup().get();
		((EditText) qq.findViewById(R.id.Edit)).setText("123456789");
		finishWith(qq, R.id.SaveButton);
		shadowOf(contact).receiveResult(qqIntent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
		assertEquals("123456789", text(contact, R.id.QQ));
		// After recreation the phone is still shown beside the new QQ number.
		assertEquals(phone, text(contact, R.id.Phone));
		contact.findViewById(R.id.Back).performClick();
		// Back closes the contact screen; its result is passed to about-me under request.
		deliver(contact);

		about.findViewById(R.id.SexLayout).performClick();
		// Item 1 of the gender dialog picks the second choice.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("女", text(about, R.id.SexText));

		Activity region = open(R.id.RegionLayout, EditLocationActivity.class);
		String place = pickTwice(region);
		finishWithResult(region);
		assertEquals(place, text(about, R.id.RegionText));

		Activity graduate = open(R.id.GraduateLayout, EditGraduateActivity.class);
		String school = pickTwice(graduate);
		finishWithResult(graduate);
		// The graduate field shows only what follows the first space of the picked "province
		// entry". For "P S", it shows "S".
		assertEquals(school.substring(school.indexOf(' ') + 1), text(about, R.id.GraduateText));

		Activity position = open(R.id.CompanyLayout, EditPositionActivity.class);
		((EditText) position.findViewById(R.id.et_company)).setText("星火&科技");
		((EditText) position.findViewById(R.id.et_position)).setText("产品经理");
		finishWith(position, R.id.SaveButton);
		// Company and position are joined with a single space on screen, and the '&' is kept.
		assertEquals("星火&科技 产品经理", text(about, R.id.CompanyText));

		about.findViewById(R.id.BirthdayLayout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Digs into the DatePicker's spinner layout to reach its NumberPicker columns.
		ViewGroup columns = (ViewGroup) ((ViewGroup) picker.getDatePicker().getChildAt(0)).getChildAt(0);
		NumberPicker year = null;
		for (int i = 0; i < columns.getChildCount(); i++) {
			// The loop keeps the last visible column, which the test treats as the year.
			if (columns.getChildAt(i).getVisibility() == View.VISIBLE) year = (NumberPicker) columns.getChildAt(i);
		}
		int shown = year.getValue();
		year.setValue(Calendar.getInstance().get(Calendar.YEAR) - 30);
		// setValue does not call the change listener, so the listener is called directly with the
		// old and new values.
		shadowOf(year).getOnValueChangeListener().onValueChange(year, shown, year.getValue());
		// The birthday field shows an age, so a year 30 before the current one gives "30".
		assertEquals("30", text(about, R.id.BirthdayText));

		// Idles until both age and gender have reached the server, because the screen sends them
		// asynchronously.
		TestSupport.idleUntil(() -> base().optInt("year") == 30 && base().optString("gender").equals("女"));
		JSONObject base = base();
		// The region shown on screen is the server's province and city joined with a space.
		assertEquals(place, base.getString("province") + " " + base.getString("city"));
		assertEquals(school.substring(school.indexOf(' ') + 1), base.getString("school"));
		assertEquals("星火&科技", base.getString("company"));
		assertEquals("产品经理", base.getString("position"));
		assertEquals("李四&Lee", new JSONObject(TestSupport.call("GET", "userView", "uid=" + uid + "&form=创业者")).getString("name"));
		assertEquals("123456789", new JSONObject(TestSupport.call("GET", "getConnectInfo", "uid=" + uid)).getString("QQ"));
	}

	/** A picked image goes to the crop screen; the crop is shown, saved and becomes the server's headImg. */
	@Test
	public void avatarPickedCroppedSavedAndUploaded() throws Exception {
		// A solid 300 by 300 bitmap, written as a PNG to act as the gallery pick.
		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.rgb(30, 120, 200));
		File picked = new File(Files.createTempDirectory("gallery").toFile(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		about.findViewById(R.id.Photo).performClick();
		// Item 0 of the photo dialog opens the gallery with ACTION_GET_CONTENT.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent gallery = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(about).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(about).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request carries the picked file's Uri as its data.
		assertEquals(Uri.fromFile(picked), crop.getData());
		File folder = new File(Environment.getExternalStorageDirectory(), "IStartup");
		assertTrue(folder.createNewFile()); // a file where the folder should be: saving fails and says so
		// The cropped bitmap is returned in the "data" extra, as the crop intent's result.
		shadowOf(about).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", image));
		assertEquals("头像保存失败", ShadowToast.getTextOfLatestToast());
		assertTrue(folder.delete());
		// With the blocking file removed, the same crop result is delivered again and now saves.
		shadowOf(about).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", image));

		File saved = new File(Environment.getExternalStorageDirectory(), "IStartup/faceImage2.jpg");
		assertTrue(saved.exists());
		assertTrue(((ImageView) about.findViewById(R.id.Photo)).getDrawable() != null);
		// headImg reads as the text "null" until the upload is recorded, so the test idles until
		// it changes.
		TestSupport.idleUntil(() -> !base().optString("headImg").equals("null"));
		// The stored URL is fetched, and its bytes must equal the file saved locally.
		try (InputStream in = new URL(base().getString("headImg")).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
		}
	}

	/** Settings opens and closes; logout goes to the sign-in screen, every other screen closed, no auto-login. */
	@Test
	public void settingsOpenAndLogoutLeavesOnlySignIn() {
		Activity setting = open(R.id.Setting, SettingActivity.class);
		setting.findViewById(R.id.Back).performClick();
		assertTrue(setting.isFinishing());

		// The tab screen is created so the test can check that logout finishes it as well.
		MainTabActivity tabs = Robolectric.setupActivity(MainTabActivity.class);
		about.findViewById(R.id.LogoutButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The logout steps after the positive button run on the main looper, so it is idled before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LogActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
		assertTrue(tabs.isFinishing());
		// autologin is stored as the string "false", so the next start shows the sign-in screen.
		assertEquals("false", new SharedPreferencesImpl(about).get("autologin", ""));
	}

	/** Taps a row of the about-me screen and starts the screen it opens. */
	private Activity open(int row, Class<? extends Activity> screen) {
		// Stores the intent in request, so a later deliver matches it, and checks that the row
		// opens the expected screen.
		request = click(about, row);
		assertEquals(screen.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Consumes the next started intent; this returns null if the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps save, waits for the server's answer to close the editor, and hands its result to the about-me screen. */
	private void finishWith(Activity editor, int save) {
		editor.findViewById(save).performClick();
		finishWithResult(editor);
	}

	private void finishWithResult(Activity editor) {
		// Saving replies asynchronously, so the editor's result is read only once it is finishing.
		TestSupport.idleUntil(editor::isFinishing);
		deliver(editor);
	}

	private void deliver(Activity editor) {
		// request must still be the intent that about-me started for this editor, or the result is
		// matched to the wrong request.
		shadowOf(about).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Picks the first province, then the first entry of the second list; returns "province entry". */
	private static String pickTwice(Activity picker) {
		// Used for both the region and school editors, since both expose lv_province and
		// lv_school.
		ListView provinces = picker.findViewById(R.id.lv_province);
		TestSupport.idleUntil(() -> provinces.getChildCount() > 0);
		String province = (String) provinces.getItemAtPosition(0);
		shadowOf(provinces).performItemClick(0);
		// The second list may not exist until a province is tapped, so it is checked for null
		// before its children are counted.
		TestSupport.idleUntil(() -> picker.findViewById(R.id.lv_school) != null
				&& ((ListView) picker.findViewById(R.id.lv_school)).getChildCount() > 0);
		ListView second = picker.findViewById(R.id.lv_school);
		String entry = (String) second.getItemAtPosition(0);
		shadowOf(second).performItemClick(0);
		// For province "A" and entry "B" this returns "A B", which callers split on the first
		// space.
		return province + " " + entry;
	}

	private JSONObject base() {
		try {
			// Parses getBaseInfo for the test's uid afresh on each call, so conditions passed to
			// idleUntil see the latest server state.
			return new JSONObject(TestSupport.call("GET", "getBaseInfo", "uid=" + uid));
		} catch (Exception e) {
			// The checked exception is rewrapped so base can be called from lambdas.
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
