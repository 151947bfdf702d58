package com.pritelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zenvevan.util.SharedPreferencesImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Shared by the app's tests: the server stand-in on this machine, fixtures made through it, looper idling. */
public class TestSupport {
	private static StubServer server;

	public static synchronized StubServer startServer() {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("server", "http://127.0.0.1:" + server.port());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** A plain HTTP call to the stand-in; param is k=v&k=v with raw values. */
	public static String call(String method, String name, String param) {
		startServer();
		try {
			StringBuilder encoded = new StringBuilder();
			for (String pair : param.split("&")) {
				int i = pair.indexOf('=');
				if (i < 0) continue;
				if (encoded.length() > 0) encoded.append('&');
				encoded.append(pair, 0, i + 1).append(URLEncoder.encode(pair.substring(i + 1), "UTF-8"));
			}
			String base = System.getProperty("server") + "/" + name;
			HttpURLConnection conn = (HttpURLConnection) new URL(method.equals("GET") && encoded.length() > 0
					? base + "?" + encoded : base).openConnection();
			if (method.equals("POST")) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(encoded.toString().getBytes("UTF-8"));
				}
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) in.transferTo(body);
			return body.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a user on the stand-in; form is 创业者 or 投资者. Returns the uid. */
	public static String newUser(String phone, String password, String form) {
		return call("POST", "register", "phone=" + phone + "&email=&password=" + password + "&gender=男&form=" + form
				+ "&company=&position=&school=&major=").trim();
	}

	/** Writes the preferences that LogActivity writes on a successful sign-in. */
	public static void signIn(String uid, String form, String name) {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesImpl sp = new SharedPreferencesImpl(context);
		sp.set("uid", uid);
		sp.set("form", form);
		sp.set("name", name);
		sp.set("autologin", "true");
	}

	/** Idles the main looper until cond holds, at most 10 s. */
	public static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
