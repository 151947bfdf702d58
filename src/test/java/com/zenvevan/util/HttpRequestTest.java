/*
 * Checks how HttpRequest hands replies to its HttpListener. Recorder logs each callback as "kind
 * src body" and notes whether it ran on the main looper. The tests cover which listener gets the
 * reply, how the HTTP status and a failed connection choose between succ, fail and net, encoded
 * values by POST and GET, and dropping a request that is still in flight.
 */
package com.zenvevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.pritelin.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	/** Records each callback as "kind src body" with the thread it ran on. */
	static class Recorder implements HttpListener {
		List<String> calls = new ArrayList<String>();
		/**
		 * This stays true only if every callback so far ran on the main thread.
		 */
		boolean onMain = true;

		private void add(String kind, String src, String body) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			calls.add(kind + " " + src + " " + body);
		}
		public void succToRequire(String src, String msg) { add("succ", src, msg); }
		public void failToRequire(String src, String error) { add("fail", src, error); }
		public void netWorkError(String src, String error) { add("net", src, error); }
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void replyGoesOnTheMainThreadToTheListenerSetAtDelivery() {
		HttpRequest request = new HttpRequest();
		Recorder early = new Recorder();
		Recorder late = new Recorder();
		request.setListener(early);
		request.sendGet("check", "phone=13900000001");
		// Nothing has arrived yet, because the reply is delivered only once the main looper runs.
		assertTrue(early.calls.isEmpty());
		// The listener is swapped before delivery, so only the late one may receive the reply.
		request.setListener(late);
		TestSupport.idleUntil(() -> !late.calls.isEmpty());
		assertEquals("succ check available", late.calls.get(0));
		assertTrue(late.onMain);
		assertTrue(early.calls.isEmpty());
	}

	@Test
	public void statusAndConnectionPickTheCallback() {
		HttpRequest request = new HttpRequest();
		Recorder recorder = new Recorder();
		request.setListener(recorder);
		// The server rejects an unknown account, which must reach failToRequire and not the
		// success path.
		request.sendPost("login", "account=nobody&password=x");
		TestSupport.idleUntil(() -> recorder.calls.size() == 1);
		assertTrue(recorder.calls.get(0).startsWith("fail login"));

		String server = System.getProperty("server");
		// A failed connection must reach netWorkError; the property is restored even if the wait
		// times out.
		System.setProperty("server", "http://127.0.0.1:1");
		try {
			request.sendGet("check", "phone=1");
			TestSupport.idleUntil(() -> recorder.calls.size() == 2);
		} finally {
			System.setProperty("server", server);
		}
		assertTrue(recorder.calls.get(1).startsWith("net check"));
	}

	@Test
	public void encodedValuesArriveIntactByPostAndGet() {
		String uid = TestSupport.newUser("13900000002", "pw", "创业者");
		HttpRequest request = new HttpRequest();
		Recorder recorder = new Recorder();
		request.setListener(recorder);
		// Chinese text and a full-width comma are encoded before sending, and must match when
		// searched back.
		request.sendPost("changeTag", "uid=" + uid + "&name=" + Uri.encode("云上农场") + "&summary=" + Uri.encode("种菜，卖菜"));
		TestSupport.idleUntil(() -> recorder.calls.size() == 1);
		request.sendGet("search", "content=" + Uri.encode("云上农场"));
		TestSupport.idleUntil(() -> recorder.calls.size() == 2);
		assertTrue(recorder.calls.get(1), recorder.calls.get(1).contains("\"云上农场\""));
	}

	@Test
	public void disConnectDropsTheRequestInFlight() {
		HttpRequest request = new HttpRequest();
		Recorder recorder = new Recorder();
		request.setListener(recorder);
		request.sendGet("industryList", "");
		// Cancels the industryList request that is in flight; the request sent after it must still
		// be answered.
		request.disConnect();
		request.sendGet("check", "phone=13900000003");
		TestSupport.idleUntil(() -> recorder.calls.size() == 1);
		// After the first reply, waits another 300 ms, so a late reply from the dropped request
		// would show up as a second call.
		long end = System.currentTimeMillis() + 300;
		TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
		assertEquals(1, recorder.calls.size());
		assertEquals("succ check available", recorder.calls.get(0));
	}
}
