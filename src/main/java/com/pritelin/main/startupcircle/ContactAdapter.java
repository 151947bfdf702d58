/*
 * Adapts a list of contact strings into item_lv_contact rows. Positions 0, 1 and 2 take the phone,
 * letterpic and qq icons and their label prefixes.
 */
package com.pritelin.main.startupcircle;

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
 * 联系方式列表适配器, 依次为: 拨打电话, 发送短信, qq邀请
 */
public class ContactAdapter extends BaseAdapter {

	List<String> list = null;
	LayoutInflater inflater = null;
	String[] labels = {"拨打电话：", "发送短信：", "QQ邀请："};
	int[] icons = {R.drawable.phone, R.drawable.letterpic, R.drawable.qq};

	public ContactAdapter(List<String> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so nothing carries
		// over from a recycled row.
		View view = inflater.inflate(R.layout.item_lv_contact, null);
		ImageView img = (ImageView) view.findViewById(R.id.img_item_lv_contact);
		TextView tv = (TextView) view.findViewById(R.id.tv_item_lv_contact);
		// labels and icons each have three entries, so the list must hold at most three items; a
		// fourth position throws ArrayIndexOutOfBoundsException. For example, position 1 with
		// "123" shows the letterpic icon and 发送短信：123.
		img.setImageResource(icons[position]);
		tv.setText(labels[position] + list.get(position));
		return view;
	}
}
