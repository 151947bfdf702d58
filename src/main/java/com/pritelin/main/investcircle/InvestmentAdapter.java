/*
 * Turns the list of row maps built by InvestFragment into rows of the investor list: each row
 * shows id, company, email, up to two directions and a stage coloured by keyword, and the head
 * image is loaded from its URL through FinalBitmap. Rows are recycled through a ViewHolder stored
 * in the view's tag. The adapter keeps a reference to the caller's list, so getCount follows
 * changes made to that list.
 */
package com.pritelin.main.investcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelin.start.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class InvestmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mData;
	FinalBitmap fb;
	Context context;
	/**
	 * Reassigned on every getView call, either to a new holder or to the one tagged on a recycled
	 * row.
	 */
	ViewHolder holder = null;

	public InvestmentAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		
		fb = FinalBitmap.create(context);
		
		this.context = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
    
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows inflate the layout and cache their child lookups in a holder; recycled rows
		// reuse the holder from their tag.
		if(convertView==null){
			
			holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.details_investment, null);
			
			holder.pos = position;
			holder.id = (TextView) convertView.findViewById(R.id.InvestmentID);
            holder.name = (TextView) convertView.findViewById(R.id.Name);
            holder.tv_email = (TextView)convertView.findViewById(R.id.tv_email);
            holder.tv_dir1 = (TextView)convertView.findViewById(R.id.tv_dir1);
            holder.tv_dir2 = (TextView)convertView.findViewById(R.id.tv_dir2);
            holder.photo = (ImageView) convertView.findViewById(R.id.Photo);
            holder.stage = (TextView)convertView.findViewById(R.id.InvestmentOri);
            
            convertView.setTag(holder);
			
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
	            
		// Each map needs non-null id, company, email, stage, direction1, direction2 and headImg
		// values, or toString throws; the name view shows the company.
		holder.id.setText(mData.get(position).get("id").toString());
		holder.name.setText(mData.get(position).get("company").toString());
		holder.tv_email.setText("公司邮箱：" + mData.get(position).get("email").toString());
		
		String stage = mData.get(position).get("stage").toString();
		
		String dir_1 = mData.get(position).get("direction1").toString();
		String dir_2 = mData.get(position).get("direction2").toString();
		// Rows are recycled, so a direction without a value is hidden again.
		if(dir_1!=null && !dir_1.equals("null") && !dir_1.equals("")){
			holder.tv_dir1.setText(dir_1);
			holder.tv_dir1.setVisibility(View.VISIBLE);
		}else{
			holder.tv_dir1.setVisibility(View.GONE);
		}
		if(dir_2!=null && !dir_2.equals("null") && !dir_2.equals("")){
			holder.tv_dir2.setText(dir_2);
			holder.tv_dir2.setVisibility(View.VISIBLE);
		}else{
			holder.tv_dir2.setVisibility(View.GONE);
		}
		holder.stage.setText(stage);
		// The colour is picked by the first keyword found in the stage text; a stage with none of
		// them keeps the layout's colour.
		holder.stage.setTextColor(0xFF777777);
		if(stage.contains("个人")){
			holder.stage.setText(stage);
			holder.stage.setVisibility(View.VISIBLE);
			holder.stage.setTextColor(context.getResources().getColor(R.color.stage_1));
		}
		else if(stage.contains("天使")){
			holder.stage.setText(stage);
			holder.stage.setVisibility(View.VISIBLE);
			holder.stage.setTextColor(context.getResources().getColor(R.color.stage_2));
		}
		else if(stage.contains("机构")){
			holder.stage.setText(stage);
			holder.stage.setVisibility(View.VISIBLE);
			holder.stage.setTextColor(context.getResources().getColor(R.color.stage_3));
		}
		else if(stage.contains("风险")){
			holder.stage.setText(stage);
			holder.stage.setVisibility(View.VISIBLE);
			holder.stage.setTextColor(context.getResources().getColor(R.color.stage_4));
		}
		
		// FinalBitmap loads the image at the headImg URL into the row's photo view.
		fb.display(holder.photo, mData.get(position).get("headImg").toString());
        
		return convertView;
	}


	/**
	 * Caches the row's child views so a recycled row skips findViewById; pos records the position
	 * the row was first created for.
	 */
	public final class ViewHolder {
		public TextView id;
		public TextView name;
		public TextView tv_email, tv_dir1, tv_dir2;
		public ImageView photo;
		public TextView stage;
		int pos;
	}
}
