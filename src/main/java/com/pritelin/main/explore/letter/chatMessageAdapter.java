/*
 * Adapts a caller-owned list of chatMessageEntity items. A true getMsgType selects the left-hand
 * layout and false selects the right-hand one, and each row is filled with its date and text.
 */
package com.pritelin.main.explore.letter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritelin.start.R;

import java.util.List;

/**
 * Shows the messages of a chat: received ones on the left, the user's own on the right.
 */
public class chatMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<chatMessageEntity> mData;

	public chatMessageAdapter(Context context, List<chatMessageEntity> list) {
		mInflater = LayoutInflater.from(context);
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the left layout and type 1 the right. The list view therefore only passes
		// getView a recycled view of the matching layout. A null msgType throws
		// NullPointerException when it is unboxed here.
		return mData.get(position).getMsgType() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		chatMessageEntity entity = mData.get(position);
		if (convertView == null) {
			// The layout is chosen only when inflating. A reused view already has the right layout
			// because getItemViewType keeps recycling within one type.
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, null);
		}
		((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getText());
		return convertView;
	}
}
