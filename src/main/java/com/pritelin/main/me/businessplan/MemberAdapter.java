/*
 * Adapts a caller-owned list of maps, one per team member, into details_member rows showing the
 * map's "name" and "position" values.
 */
package com.pritelin.main.me.businessplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritelin.start.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 团队成员列表：每行显示成员的姓名和职位
 */
public class MemberAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String,Object>>mData;
	public MemberAdapter(Context context ,ArrayList<HashMap<String,Object>>list){
		mInflater=LayoutInflater.from(context);
		mData=list;
	}

	@Override
	public int getCount(){
		return mData.size();
	}

	@Override
	public Object getItem(int position){
		return mData.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		// A null convertView gets a new row; otherwise the old row is reused and both fields are
		// overwritten below. The "name" and "position" values are cast to String, so any other
		// stored type throws ClassCastException.
		if (convertView == null){
			convertView =mInflater.inflate(R.layout.details_member, null);
		}
		((TextView)convertView.findViewById(R.id.MemberName)).setText((String)mData.get(position).get("name"));
		((TextView)convertView.findViewById(R.id.MemberPosition)).setText((String)mData.get(position).get("position"));
		return convertView;
	}
}
