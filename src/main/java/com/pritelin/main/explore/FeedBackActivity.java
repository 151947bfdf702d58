/*
 * Lets the user type feedback and sends it, with the uid kept in shared preferences, through an
 * HttpRequest. Tapping send shows a progress dialog and issues the request. The activity is
 * registered as the request's HttpListener, so when succToRequire is called it closes the dialog,
 * thanks the user and finishes. The back button just finishes.
 */
package com.pritelin.main.explore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.util.HttpListener;
import com.zenvevan.util.HttpRequest;
import com.zenvevan.util.SharedPreferencesImpl;

public class FeedBackActivity extends Activity implements HttpListener {

    private TextView tv_back;
    private TextView tv_send;
    private EditText et_fb;

    private SharedPreferencesImpl sharedPreferences;
    private HttpRequest httpRequest;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        tv_back = (TextView) findViewById(R.id.BackButton);
        tv_send = (TextView) findViewById(R.id.SendButton);
        et_fb = (EditText) findViewById(R.id.et_fb);
        sharedPreferences = new SharedPreferencesImpl(this);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field so succToRequire can dismiss it after the request returns.
                loading = ProgressDialog.show(FeedBackActivity.this, "", "正在发送反馈……");
                // The uid falls back to "-1" when none is stored.
                String postData = "uid=" + sharedPreferences.get("uid", "-1") + "&content=" +
                        Uri.encode(et_fb.getText().toString());
                // The query string is built by hand; only the content is percent-encoded with
                // Uri.encode, so spaces or ampersands in the typed text cannot split it into extra
                // parameters.
                httpRequest.sendGet("feedback", postData);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created after the click listeners are set but still inside onCreate, before any click
        // can be dispatched, so the send handler finds it non-null.
        httpRequest = new HttpRequest();
        httpRequest.setListener(this);
    }

    @Override
    public void succToRequire(String url, String data) {
        if (loading.isShowing())
            loading.dismiss();
        Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void failToRequire(String url, String data) {

    }

    @Override
    public void netWorkError(String url, String data) {

    }
}
