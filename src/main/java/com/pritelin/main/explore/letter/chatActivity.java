/*
 * Runs a simple peer-to-peer chat over UDP. One background thread binds a DatagramSocket to the
 * configured server address and port and loops receiving packets, while another opens a socket on
 * any free local port for sending. Both threads report back through updatetrack, which posts codes
 * to a Handler created on the UI thread, so toasts and list updates happen there. Sent and
 * received texts are appended to lt_data with a timestamp and shown through chatMessageAdapter.
 * onDestroy closes both sockets, which ends the receive loop.
 */
package com.pritelin.main.explore.letter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class chatActivity extends Activity implements OnClickListener {
	private ListView lv_content;
	private Button bt_send;
	private TextView bt_back;
	private EditText et_content;
	/**
	 * Shared by send and the adapter; it is changed only on the UI thread, through onClick or the
	 * Handler.
	 */
	private List<chatMessageEntity> lt_data = new ArrayList<chatMessageEntity>();
	private chatMessageAdapter cm_dapter;
	private String send_content;
	private Handler handler;
	private Thread client_thread;
	InetAddress clientAddr;
	DatagramSocket client_socket;
	InetAddress serverAddr;
	DatagramSocket server_socket;
	/**
	 * Both addresses can be overridden with system properties; clientAddr is the peer packets go
	 * to, and serverAddr is the local address the receiver binds to.
	 */
	private String client_ip = System.getProperty("chat.client_ip", "192.168.31.203");
	private String server_ip = System.getProperty("chat.server_ip", "192.168.31.109");
	/**
	 * Used both as the local receive port and as the destination port, so both peers must use the
	 * same value.
	 */
	private int port = 60000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FaceConversionUtil.getInstace().getFileText(getApplication());// 读取Emoji表情
		setContentView(R.layout.activity_chat);
		System.out.println("chatActivity");
		bt_send = (Button) findViewById(R.id.btn_send);
		et_content = (EditText) findViewById(R.id.et_sendmessage);
		// 隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		cm_dapter = new chatMessageAdapter(chatActivity.this, lt_data);
		lv_content.setAdapter(cm_dapter);
		// Created on the UI thread, so handleMessage runs there and may touch views; codes 0 and 1
		// show error toasts, and 2 carries received text in obj.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(chatActivity.this, "对方不在线", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(chatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					String text = (String) msg.obj;
					//接收的信息
					send(text,true);
					break;
				}
			}
		};
		new Thread(new Server()).start();
		// The Client thread sleeps 500 ms before creating its socket; a send tapped before that
		// waits for it (join) before using clientAddr and client_socket.
		client_thread = new Thread(new Client());
		client_thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭套接字：接收线程随之退出，端口释放，再次打开聊天时可重新绑定
		if (server_socket != null) server_socket.close();
		if (client_socket != null) client_socket.close();
	}

	public void initView() {
		lv_content = (ListView) findViewById(R.id.listview);
		bt_send = (Button) findViewById(R.id.btn_send);
		bt_send.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_sendmessage);
		bt_back = (TextView) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(chatActivity.this,"onclick", Toast.LENGTH_LONG).show();
			switch (v.getId()) {
			case R.id.bt_back:
				this.finish();
				break;
			case R.id.btn_send:
				send_content = et_content.getText().toString();
				// The text is shown locally first; the background thread sends its own copy, so a
				// later tap that overwrites send_content does not change it.
				final String content = send_content;
				// false marks this as the user's own message, which also clears the input and
				// scrolls to the end.
				send(send_content,false);
				new Thread() {
					public void run() {
						try {
							client_thread.join();// 等发送套接字建好
							// getBytes uses the platform default charset and the receiver decodes
							// with its own default, so non-ASCII text depends on both sides
							// matching.
							byte[] buf = content.getBytes();
							System.out.println("发送="+content);
							DatagramPacket packet = new DatagramPacket(buf,
									buf.length, clientAddr, port);
							client_socket.send(packet);
						} catch (Exception e) {
							e.printStackTrace();
							updatetrack("clienterror");
						}
					}
				}.start();
				break;
			default:
				break;
			}
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When hideFaceView returns true the back press is consumed, so that press closes the
			// face view instead of the screen.
			if (((facerelativeLayout) findViewById(R.id.FaceRelativeLayout))
					.hideFaceView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private void send(String contString,Boolean msgtype) {
		// Empty text is ignored, so tapping send with an empty box adds nothing.
		if (contString.length() > 0) {
			chatMessageEntity entity = new chatMessageEntity();
			entity.setDate(getDate());
			entity.setMsgType(msgtype);
			entity.setText(contString);
			lt_data.add(entity);
			cm_dapter.notifyDataSetChanged();
			if(!msgtype){
				et_content.setText("");
				// Only outgoing messages clear the box and scroll to the newest row; received ones
				// are appended without moving the list.
				lv_content.setSelection(lv_content.getCount() - 1);
			}
		}
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		// Fields are not zero-padded: Calendar.MONTH 2 becomes "3", and hour 14 with minute 5
		// yields "14:5".
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	/**
	 * Maps thread results to handler codes; any other string is shown as a received message.
	 */
	public void updatetrack(String s) {
		Message msg = new Message();
		if (s.equals("servererror")) {
			msg.what = 0;
			handler.sendMessage(msg);
		} else if (s.equals("clienterror")) {
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			msg.what = 2;
			msg.obj = s;
			handler.sendMessage(msg);
		}
	}

	public class Server implements Runnable {
		
		public void run() {
			try {
				serverAddr = InetAddress.getByName(server_ip);
				server_socket = new DatagramSocket(port, serverAddr);
				while (true) {
					// A fresh 1024-byte buffer each pass; a longer datagram is cut to 1024 bytes,
					// and getLength gives the bytes actually kept.
					byte[] buf = new byte[1024];
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					server_socket.receive(packet);
					String info = new String(packet.getData(), 0, packet.getLength());
					updatetrack(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (server_socket == null || !server_socket.isClosed())// onDestroy关闭套接字时不提示
					updatetrack("servererror");
				return;
			}
		}
	}

	public class Client implements Runnable {
		public void run() {
			try {
				// Delays socket creation; the join in onClick waits for this run to finish.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				clientAddr = InetAddress.getByName(client_ip);
				client_socket = new DatagramSocket();
			} catch (Exception e) {
				// On failure client_socket stays null, so a later send throws and also reports
				// clienterror.
				updatetrack("clienterror");
			}
		}
	}
}
