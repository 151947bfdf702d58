package com.pritelin.main.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.pritelin.TestSupport;
import com.pritelin.main.MainTabActivity;
import com.pritelin.start.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	/** Feedback reaches the server; about opens and goes back; 站内信 says it comes later. */
	@Test
	public void exploreSendsFeedbackOpensAboutAndPostponesLetters() {
		StubServer server = TestSupport.startServer();
		String uid = TestSupport.newUser("139" + (10000000 + (int) (Math.random() * 89999999)), "123456", "创业者");
		TestSupport.signIn(uid, "创业者", "反馈者");
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();

		host.findViewById(R.id.InnerMessageButtonLayout).performClick();
		assertEquals("该功能将在下一版本中开放", ShadowToast.getTextOfLatestToast());

		host.findViewById(R.id.FeedBackButtonLayout).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.et_fb)).setText("希望增加搜索功能");
		feedback.findViewById(R.id.SendButton).performClick();
		TestSupport.idleUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().contains("希望增加搜索功能"));

		host.findViewById(R.id.AboutUsLayout).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		about.findViewById(R.id.BackButton).performClick();
		assertTrue(about.isFinishing());
	}
}
