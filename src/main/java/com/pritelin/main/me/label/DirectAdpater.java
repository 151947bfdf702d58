/*
 * Adapts a caller-owned list of strings into starttab_dir_item rows, each showing one string in
 * tv_dir. It uses the inflater the caller passes in and does not create its own.
 */
package com.pritelin.main.me.label;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritelin.start.R;

import java.util.List;

/**
 * 行业列表适配器：每行显示一个行业名称
 */
public class DirectAdpater extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mData;

	public DirectAdpater(LayoutInflater inflater, List<String> list) {
		mInflater = inflater;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated. A recycled row keeps its layout and only receives new
		// text.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.starttab_dir_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_dir)).setText(mData.get(position));
		return convertView;
	}
}
