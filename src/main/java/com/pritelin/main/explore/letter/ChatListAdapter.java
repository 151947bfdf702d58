/*
 * Adapts a caller-owned list of ChatList rows into item_message views, filling each with the
 * avatar drawable id, name, content and time. The list is kept by reference, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.pritelin.main.explore.letter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.start.R;

import java.util.List;

/**
 * Shows the chat list's rows (item_message) from the caller's list.
 */
public class ChatListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ChatList> mData;

	public ChatListAdapter(Context context, List<ChatList> list) {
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
		// The position serves as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated. A recycled view keeps its old contents, which is why
		// all four fields are set again below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, null);
		}
		ChatList ch = mData.get(position);
		((ImageView) convertView.findViewById(R.id.item_message_iv_vatar)).setImageResource(ch.getTouxiang());
		((TextView) convertView.findViewById(R.id.item_message_tv_nickname)).setText(ch.getName());
		((TextView) convertView.findViewById(R.id.item_message_tv_content)).setText(ch.getContent());
		((TextView) convertView.findViewById(R.id.item_message_tv_time)).setText(ch.getTime());
		return convertView;
	}
}
