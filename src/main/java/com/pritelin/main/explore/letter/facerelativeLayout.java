package com.pritelin.main.explore.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelin.start.R;

/**
 * The chat's input bar: btn_face opens and closes a panel of the faces of the emoji list, and a
 * face tapped goes into the message field.
 */
public class facerelativeLayout extends RelativeLayout implements View.OnClickListener {
	private EditText et_sendmessage;
	private LinearLayout ll_facechoose;

	public facerelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		ll_facechoose = (LinearLayout) findViewById(R.id.ll_facechoose);
		findViewById(R.id.btn_face).setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final String face : FaceConversionUtil.getInstace().getEmojis()) {
			// The panel is passed as parent but not attached, so item_face's layout params apply;
			// addView attaches it below.
			TextView tv_face = (TextView) inflater.inflate(R.layout.item_face, ll_facechoose, false);
			tv_face.setText(face);
			tv_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					et_sendmessage.append(face);
				}
			});
			ll_facechoose.addView(tv_face);
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the panel: hides it if it is open, otherwise shows it.
		if (!hideFaceView()) {
			ll_facechoose.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the face panel; true when it was open.
	 */
	public boolean hideFaceView() {
		if (ll_facechoose.getVisibility() == View.VISIBLE) {
			ll_facechoose.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
