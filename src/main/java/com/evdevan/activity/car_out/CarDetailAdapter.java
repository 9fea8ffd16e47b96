/*
 * Renders records of type CarIllegalRecordEntity as rows of item_car_detail, one record per
 * position, and recycles row views through a Holder kept in each row's tag. getView copies each
 * record's act, area, money and fen into text views, formats its fine time, and turns its handled
 * flag into a colored status label.
 */
package com.evdevan.activity.car_out;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.CarIllegalRecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarDetailAdapter extends BaseAdapter {
	private Context mContext; 
	private List<CarIllegalRecordEntity> mList;
	private LayoutInflater mLayoutInflater;
	
	public CarDetailAdapter(Context mContext, List<CarIllegalRecordEntity> list) {
		super();
		this.mContext = mContext;
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing here.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow row order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and searched with findViewById; a recycled row reuses the
		// Holder stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_car_detail, null);
			holder.act_tv = (TextView) convertView.findViewById(R.id.car_detail_act);
			holder.area_tv = (TextView) convertView.findViewById(R.id.car_detail_area);
			holder.money_tv = (TextView) convertView.findViewById(R.id.car_detail_money);
			holder.point_tv = (TextView) convertView.findViewById(R.id.car_detail_point);
			holder.time_tv = (TextView) convertView.findViewById(R.id.car_detail_time);
			holder.fen_tv = (TextView) convertView.findViewById(R.id.car_detail_fen);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CarIllegalRecordEntity car = mList.get(position);
		holder.act_tv.setText(car.getAct());
		holder.area_tv.setText(car.getArea());
		holder.money_tv.setText(car.getMoney());
		// point_tv shows the fen value; fen_tv is used further down for the handled status, not
		// for points.
		holder.point_tv.setText(car.getFen());
		// Builds a year-month-day hour:minute:second string from the fine time's milliseconds, in
		// the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(car.getFineTime().getTime());
		String st = sdf.format(date);
		holder.time_tv.setText(st);
		// The handled flag is a string: "0" gives 未处理 (not handled) in se_FF695F, "1" gives 已处理
		// (handled), and anything else gives 未知 (unknown), both of the latter in se_9fa0a0. Every
		// branch sets both the text and the color, because a recycled row still carries the color
		// of the row it showed before.
		if (car.getHandled().equals("0")) {
			holder.fen_tv.setText("未处理");
			holder.fen_tv.setTextColor(mContext.getResources().getColor(R.color.se_FF695F));
		} else if (car.getHandled().equals("1")) {
			holder.fen_tv.setText("已处理");
			holder.fen_tv.setTextColor(mContext.getResources().getColor(R.color.se_9fa0a0));
		} else {
			holder.fen_tv.setText("未知");
			holder.fen_tv.setTextColor(mContext.getResources().getColor(R.color.se_9fa0a0));
		}
		
		return convertView;
	}

	/**
	 * Text views of one row, stored in the row's tag so they are looked up once.
	 */
	class Holder {
		TextView time_tv, area_tv, act_tv, money_tv, point_tv, fen_tv;
	}
	
}
