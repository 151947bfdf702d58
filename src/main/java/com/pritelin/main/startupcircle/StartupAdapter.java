/*
 * Binds project rows from a list of string-keyed maps into the details_startup layout. Rows are
 * reused through a ViewHolder stored in the view's tag, so every property one row may change
 * (logo, stage icon visibility, stage colour, industry labels) is reset or set again on each call.
 * Logos load through FinalBitmap, and the stage text picks one of four icons and colours by
 * substring match. getItem and getItemId return fixed values, so items cannot be reached through
 * them.
 */
package com.pritelin.main.startupcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelin.main.xlistview.XListView;
import com.pritelin.start.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 项目列表适配器
 */

public class StartupAdapter extends BaseAdapter {

	XListView listView;
	Context context;
	/**
	 * This field is overwritten on every getView call and only points at the holder of the row
	 * currently being bound.
	 */
	ViewHolder holder = null;

	private LayoutInflater mInflater;
	/**
	 * This is the caller's list, not a copy. Changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> mData;

	public final class ViewHolder {
		int pos;
		public ImageView photo;//项目Logo
		public ImageView stageImg;//阶段图标
		public TextView name;//项目名
		public TextView summary;//简介
		public TextView startTime;//创建日期
		public TextView founder;//创建人
		public TextView stage;//阶段名
		public TextView direction1;//行业1
		public TextView direction2;//行业2
		public TextView projectID;//项目ID

		public TextView uid;//用户ID
		public RelativeLayout dirLayout1;//行业标签所在的Layout
		public RelativeLayout dirLayout2;
	}

	public StartupAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		// 创建视图容器并设置上下文
		this.mInflater = LayoutInflater.from(context);
		this.mData = list;
		this.context = context;
		// One FinalBitmap is created per adapter and serves every logo load.
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		// 返回数据集的条数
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

	FinalBitmap fb ;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取条目布局的视图
			convertView = mInflater.inflate(R.layout.details_startup, null);
			// pos is set only when a row is first inflated, so a reused row keeps its first
			// position, not the current one.
			holder.pos = position;
			// 获取控件对象
			holder.stageImg = (ImageView) convertView.findViewById(R.id.StageImg);
			holder.photo = (ImageView) convertView.findViewById(R.id.Photo);
			holder.name = (TextView) convertView.findViewById(R.id.Name);
			holder.summary = (TextView) convertView.findViewById(R.id.Summary);
			holder.startTime = (TextView) convertView.findViewById(R.id.StartTime);
			holder.founder = (TextView) convertView.findViewById(R.id.Founder);
			holder.stage = (TextView) convertView.findViewById(R.id.Stage);
			holder.direction1 = (TextView) convertView.findViewById(R.id.Direction_1);
			holder.direction2 = (TextView) convertView.findViewById(R.id.Direction_2);
			holder.projectID = (TextView) convertView.findViewById(R.id.ProjectID);

			holder.uid = (TextView) convertView.findViewById(R.id.Uid);
			holder.dirLayout1 = (RelativeLayout) convertView.findViewById(R.id.Direction1Layout);
			holder.dirLayout2 = (RelativeLayout) convertView.findViewById(R.id.Direction2Layout);
			// 设置控件集到convertView
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder icon goes in before the async load, so a reused row does not briefly
		// show the previous project's logo.
		holder.photo.setTag(position);
		holder.photo.setImageResource(R.drawable.ic_launcher);
		// The icon stays hidden unless a stage match below shows it again.
		holder.stageImg.setVisibility(View.GONE);
		// 阶段颜色同样先恢复为布局的默认颜色
		holder.stage.setTextColor(0xFF777777);
		// 设置文字和图片
		holder.name.setText(mData.get(position).get("name").toString());
		// Every key read here must be present with a non-null value, because toString on a missing
		// value throws.
		holder.summary.setText(mData.get(position).get("summary").toString());
		holder.startTime.setText(mData.get(position).get("startTime").toString());
		holder.founder.setText(mData.get(position).get("founder").toString());
		holder.stage.setText(mData.get(position).get("stage").toString());

		// toString never returns null, so only the text "null" hides a label layout. An absent
		// value would already have thrown.
		String direction1 = mData.get(position).get("direction1").toString();
		String direction2 = mData.get(position).get("direction2").toString();

		if(direction1!=null&&!direction1.equals("null"))
		{
			holder.direction1.setText(direction1);
			holder.dirLayout1.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.dirLayout1.setVisibility(View.GONE);
		}
		if(direction2!=null&&!direction2.equals("null"))
		{
			holder.direction2.setText(direction2);
			holder.dirLayout2.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.dirLayout2.setVisibility(View.GONE);
		}
		
		holder.projectID.setText(mData.get(position).get("id").toString());

		holder.uid.setText(mData.get(position).get("id").toString());
		
		// FinalBitmap loads the image at the "headImg" address into the photo view.
		fb.display(holder.photo, mData.get(position).get("headImg").toString());
       
		// 根据阶段设置字体颜色和阶段图标
				if (!holder.stage.getText().toString().equals("")) {
					// The first match wins, in the order 创意, 团队, 开发, 运营. For example, "产品开发中"
					// contains 开发 and gets the chanpinkaifa icon and the stage_3 colour. Text
					// matching none of the four keeps the grey colour and hidden icon set above.
					if (holder.stage.getText().toString().contains("创意")) {
						holder.stageImg.setImageResource(R.drawable.chuangyijilian);
						holder.stage.setTextColor(context.getResources().getColor(R.color.stage_1));
						holder.stageImg.setVisibility(View.VISIBLE);
					}else if (holder.stage.getText().toString().contains("团队")) {
						holder.stageImg.setImageResource(R.drawable.zujiantuandu);
						holder.stage.setTextColor(context.getResources().getColor(R.color.stage_2));
						holder.stageImg.setVisibility(View.VISIBLE);
					}else if (holder.stage.getText().toString().contains("开发")) {
						holder.stageImg.setImageResource(R.drawable.chanpinkaifa);
						holder.stage.setTextColor(context.getResources().getColor(R.color.stage_3));
						holder.stageImg.setVisibility(View.VISIBLE);
					}else if (holder.stage.getText().toString().contains("运营")) {
						holder.stageImg.setImageResource(R.drawable.yunying);
						holder.stage.setTextColor(context.getResources().getColor(R.color.stage_4));
						holder.stageImg.setVisibility(View.VISIBLE);
					}
		
				}else{
					
					holder.stageImg.setVisibility(View.GONE);
				}
		return convertView;
	}
}
