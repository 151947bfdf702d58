package com.pritelin.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.main.me.MeFragment_Investment;
import com.pritelin.main.me.MeFragment_Startup;
import com.pritelin.main.startupcircle.StartupFragment;
import com.pritelin.start.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The four main tabs, and the 我 tab by role. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	@Test
	public void showsFourTabsAndMeTabByRole() {
		TestSupport.startServer();
		assertEquals(MeFragment_Investment.class, meTab("13922220001", "投资者"));
		assertEquals(MeFragment_Startup.class, meTab("13922220002", "创业者"));
	}

	/** Signs a new user in, opens the tabs, checks their words and first page, picks 我 and returns what it shows. */
	private static Class<?> meTab(String phone, String form) {
		TestSupport.signIn(TestSupport.newUser(phone, "pw", form), form, phone);
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		List<String> words = new ArrayList<>();
		collectWords(host, words);
		assertEquals(List.of("创业圈", "投资圈", "发现", "我"), words);
		assertEquals(StartupFragment.class, activity.getSupportFragmentManager().findFragmentByTag("创业圈").getClass());
		host.setCurrentTabByTag("我");
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("我").getClass();
	}

	private static void collectWords(View view, List<String> words) {
		if (view.getId() == R.id.textview) words.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup group) {
			for (int i = 0; i < group.getChildCount(); i++) collectWords(group.getChildAt(i), words);
		}
	}
}
