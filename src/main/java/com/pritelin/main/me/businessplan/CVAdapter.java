/*
 * Adapts the activity's list of entry maps to rows of the details_cv layout. The constructor keeps
 * the caller's list itself, so additions and removals made by the activity show after
 * notifyDataSetChanged or a new setAdapter call. getView reuses recycled rows through a ViewHolder
 * kept in the view tag and fills five text views from the map keys.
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

public class CVAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String,Object>>mData;
	/**
	 * Holder of the row being bound; it is reassigned on each getView call.
	 */
	ViewHolder holder = null;
	public CVAdapter(Context context ,ArrayList<HashMap<String,Object>>list){
		mInflater=LayoutInflater.from(context);
		mData=list;
	}
	
	public final class ViewHolder{
        public TextView companyText;
        public TextView positionText;
        public TextView detailText;
        public TextView locationText;
        public TextView timeText;
        int pos;
	}
	
	@Override
	public int getCount(){
		// The row count follows the shared list's current size.
		return mData.size();
	}

	@Override
	public Object getItem(int position){
		return null;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}


	@Override
	public View getView(int position,View convertView,ViewGroup parent){
        if (convertView == null){
            holder = new ViewHolder();
           
            convertView =mInflater.inflate(R.layout.details_cv, null);
            
            // pos is set only when a row is first inflated and keeps that value when the row is
            // recycled.
            holder.pos=position; 
            holder.timeText=(TextView)convertView.findViewById(R.id.TimeText);
            holder.companyText=(TextView)convertView.findViewById(R.id.CompanyText);
            holder.positionText=(TextView)convertView.findViewById(R.id.PositionText);
            holder.locationText=(TextView)convertView.findViewById(R.id.LocationText);
            holder.detailText=(TextView)convertView.findViewById(R.id.DetailText);
            
            convertView.setTag(holder);
        }else {
            // A recycled row already holds its view references in the tag, so the findViewById
            // lookups are skipped.
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Start and end are joined as year-month pairs, so 2000, 1, 2015 and 1 give
        // "2000-1/2015-1".
        String time=(String)mData.get(position).get("startYear")+"-"+(String)mData.get(position).get("startMonth")+
        		"/"+(String)mData.get(position).get("endYear")+"-"+(String)mData.get(position).get("endMonth");
        holder.timeText.setText(time);
        holder.companyText.setText((String)mData.get(position).get("company"));
        holder.positionText.setText((String)mData.get(position).get("position"));
        holder.locationText.setText((String)mData.get(position).get("location"));
        holder.detailText.setText((String)mData.get(position).get("detail"));
        return convertView;
	}
}
