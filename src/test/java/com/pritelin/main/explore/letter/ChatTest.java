package com.pritelin.main.explore.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.TestSupport;
import com.pritelin.start.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The list's row opens the chat; a message goes out on the right and comes back on the left. */
	@Test
	public void chatSendsOnTheRightReceivesOnTheLeftAndBackHidesFaces() throws Exception {
		System.setProperty("chat.server_ip", "127.0.0.1");
		System.setProperty("chat.client_ip", "127.0.0.1");
		ChatListActivity list = Robolectric.setupActivity(ChatListActivity.class);
		ListView lv_chatMenu = list.findViewById(R.id.lv_chatMenu);
		TestSupport.idleUntil(() -> lv_chatMenu.getChildCount() > 0);
		assertEquals(10, lv_chatMenu.getCount());
		assertEquals("Pritelin", text(lv_chatMenu.getChildAt(0), R.id.item_message_tv_nickname));
		assertEquals("欢迎你加入Koali大家庭", text(lv_chatMenu.getChildAt(0), R.id.item_message_tv_content));
		shadowOf(lv_chatMenu).performItemClick(3);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(chatActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<chatActivity> controller = Robolectric.buildActivity(chatActivity.class, intent).setup();
		chatActivity chat = controller.get();
		try {
			TestSupport.idleUntil(() -> chat.server_socket != null && chat.client_socket != null);
			ViewGroup ll_facechoose = chat.findViewById(R.id.ll_facechoose);
			EditText et_sendmessage = chat.findViewById(R.id.et_sendmessage);
			chat.findViewById(R.id.btn_face).performClick();
			assertEquals(View.VISIBLE, ll_facechoose.getVisibility());
			ll_facechoose.getChildAt(0).performClick();
			et_sendmessage.append("你好");
			assertEquals("😀你好", et_sendmessage.getText().toString());
			chat.findViewById(R.id.btn_send).performClick();
			assertEquals("", et_sendmessage.getText().toString());

			ListView listview = chat.findViewById(R.id.listview);
			TestSupport.idleUntil(() -> listview.getChildCount() == 2);
			View sent = listview.getChildAt(0).findViewById(R.id.tv_chatcontent);
			View received = listview.getChildAt(1).findViewById(R.id.tv_chatcontent);
			assertEquals("😀你好", ((TextView) sent).getText().toString());
			assertEquals("😀你好", ((TextView) received).getText().toString());
			assertTrue(sent.getLeft() > listview.getWidth() / 2);
			assertTrue(received.getRight() < listview.getWidth() / 2);

			// back first closes the open face panel, then the screen; 返回 closes it too
			assertTrue(chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(View.GONE, ll_facechoose.getVisibility());
			assertFalse(chat.isFinishing());
			chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(chat.isFinishing());
			shadowOf(chat).resetIsFinishing();
			chat.findViewById(R.id.bt_back).performClick();
			assertTrue(chat.isFinishing());

			// opened again, a message sent at once (before the sender socket is made) still comes back
			controller.pause().stop().destroy();
			ActivityController<chatActivity> again = Robolectric.buildActivity(chatActivity.class, intent).setup();
			((EditText) again.get().findViewById(R.id.et_sendmessage)).append("再见");
			again.get().findViewById(R.id.btn_send).performClick();
			ListView lv = again.get().findViewById(R.id.listview);
			TestSupport.idleUntil(() -> lv.getChildCount() == 2);
			assertEquals("再见", text(lv.getChildAt(1), R.id.tv_chatcontent));
			again.pause().stop().destroy();
		} finally {
			if (chat.client_socket != null) chat.client_socket.close();
			if (chat.server_socket != null) chat.server_socket.close();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
