/*
 * Shows industries as checkboxes and records at most two picks in the public condition map, which
 * FilterActivity reads on OK. The map holds "number" (how many picks there are) and
 * "condition1"/"condition2" (the picked industry ids), while count mirrors "number" and decides
 * which key the next pick fills. Picks saved in StaticData.startupCircle_filter are loaded at
 * construction, so a reopened screen starts from them. Each getView inflates a new row and
 * attaches a listener that updates count and the map when its box changes.
 */
package com.pritelin.main.startupcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.start.R;
import com.zenvevan.global.StaticData;

import java.util.HashMap;
import java.util.List;

/**
 * 筛选条件列表适配器
 */

public class FilterAdapter extends BaseAdapter {

	Context context;
	private static class ViewHolder {
		public TextView tv_id;
		public CheckBox cb_filter;
		
	}
	List<HashMap<String, String>> list = null;
	LayoutInflater inflater = null;
	/**
	 * count holds the number of picks and also names the next key, so a new pick made while count
	 * is 1 writes "condition2".
	 */
	int count = 0;
	int condition1 = -1;
	int condition2 = -1;
    
	public HashMap<String, Integer> condition = new HashMap<String, Integer>();
    
	public FilterAdapter(
			List<HashMap<String, String>> list,Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// "number" starts at 0 and is raised to 1 or 2 only if saved keys exist. A saved
		// condition2 without a condition1 still sets count to 2.
		condition.put("number", 0);
		//如果筛选页已有筛选过的参数 则显示筛选过的值
		if(StaticData.startupCircle_filter.get("condition1")!= null)
		{
			condition1 = StaticData.startupCircle_filter.get("condition1");
			condition.put("condition1", condition1);
			condition.put("number", 1);
			count = 1;
		}
		if(StaticData.startupCircle_filter.get("condition2")!= null)
		{
			condition2 = StaticData.startupCircle_filter.get("condition2");
			condition.put("condition2", condition2);
			condition.put("number", 2);
			count = 2;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call builds a fresh row and holder, and each box gets
		// its listener exactly once.
		final ViewHolder holder = new ViewHolder();
		View	view = inflater.inflate(R.layout.item_lv_filter, null);
		holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
		holder.cb_filter = (CheckBox) view.findViewById(R.id.cb_filter);
		
		// 行业id从20开始, 与列表位置相差20; 按当前已选的条件显示勾选
		if((count>=1 && position == condition.get("condition1")-20) || (count>=2 && position == condition.get("condition2")-20))
		{
			// The box is checked before the listener is attached, so pre-checking a saved pick
			// does not change count.
			holder.cb_filter.setChecked(true);
		}
		
		view.setTag(holder);
		
		// The id is kept in a TextView because the listener reads it back from there when the box
		// changes.
		holder.tv_id.setText(list.get(position).get("id"));
		holder.cb_filter.setText(list.get(position).get("name"));
		
		holder.cb_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				CheckBox checkBox = (CheckBox) buttonView;
				//点击反选时
				if(isChecked == false)
				{
					// When count drops to 1 the pick still checked is kept as condition1; at 0 none is kept.
					count--;
					// setChecked on a box already in that state does not fire the listener again,
					// so this line does not re-enter.
					checkBox.setChecked(false);					
					condition.put("number", count);
					if(count==1)
					{
						// Example: picks 21 and 25 with count at 2. Unchecking 21 drops count to
						// 1, moves 25 into condition1 and removes condition2. Unchecking 25
						// instead leaves condition1 at 21.
						if(condition.get("condition1") == Integer.parseInt(holder.tv_id.getText().toString()))
							condition.put("condition1", condition.get("condition2"));
						condition.remove("condition2");
						
					}
					else if(count==0)
						condition.remove("condition1");

				}else {
					//点击选中时通过前判断已选个数 确定
					if(count>=2)
					{
						// Resetting the box to unchecked fires this listener again with isChecked
						// false, which runs the decrement branch; count is raised first so the two
						// picks stay as they were.
						count++;
						checkBox.setChecked(false);
						Toast.makeText(context, "最多选择两项", Toast.LENGTH_SHORT).show();
					}else {
						
						count ++;
						checkBox.setChecked(true);	
						// Example: with count at 0, a check raises count to 1 and stores the row's
						// id as condition1. A second check stores its id as condition2.
						condition.put("condition"+count, Integer.parseInt(holder.tv_id.getText().toString()));
						
						if(condition.containsKey("number"))
						{
							// Both branches end the same way, with "number" equal to count.
							condition.remove("number");
						    condition.put("number", count);
						}
						else {
							condition.put("number", count);
						}
						
					}
				}
				
				
				
			}

		});
		
		return view;
	}
}
