/*
 * Shows the user's cars, one MyCarEntity per item_car_msg row, with plate (hphm), illegal count,
 * money and fen. Each row wires two actions: the update button opens UpdateCarActivity with a
 * MyCarTable copy of the car, and the delete icon hands the row position to the CarDelete callback
 * set through setDelete. The list is held by reference, so the owner edits it and then calls
 * notifyDataSetChanged.
 */
package com.evdevan.activity.car_out;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.MyCarEntity;
import com.evdevan.modle.MyCarTable;

import java.util.List;

public class CarMsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCarEntity> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Receives delete clicks; it must be set through setDelete before any delete icon is tapped.
	 */
	private CarDelete mCarDelete; 
	private CarOutActivity mCarOutActivity;
	
	public CarMsgAdapter(Context context, List<MyCarEntity> list, CarOutActivity carOutActivity) {
		super();
		this.mContext = context;
		this.mList = list;
		mCarOutActivity = carOutActivity;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Unlike CarDetailAdapter, this count expects a non-null list.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below capture this position's car.
		final MyCarEntity car;
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_car_msg, null);
			holder.car_head_img = (ImageView) convertView.findViewById(R.id.car_msg_head);
			holder.cardNo_tv = (TextView) convertView.findViewById(R.id.car_msg_cardNo);
			holder.update_btn = (TextView) convertView.findViewById(R.id.car_msg_update);
			holder.number_tv = (TextView) convertView.findViewById(R.id.car_msg_number_tv);
			holder.money_tv = (TextView) convertView.findViewById(R.id.car_msg_money_tv);
			holder.point_tv = (TextView) convertView.findViewById(R.id.car_msg_point_tv);
			holder.car_out_delete = (ImageView) convertView.findViewById(R.id.car_out_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		car = mList.get(position);
		holder.cardNo_tv.setText(car.getHphm());
		// Listeners are replaced on every bind, so a recycled row acts on its current car and
		// position, not the one it showed earlier.
		holder.update_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, UpdateCarActivity.class);
				MyCarTable mct = getCarTable(car);
				// The MyCarTable travels as an extra under "car", which requires it to be
				// Serializable or Parcelable.
				in.putExtra("car", mct);
				mContext.startActivity(in);
			}});
		// Concatenating with "" makes setText show the value as text; an int argument would select
		// setText(int), which reads it as a resource id.
		holder.number_tv.setText(car.getIllegal() + "");
		holder.money_tv.setText(car.getMoney() + "");
		holder.point_tv.setText(car.getFen() + "");
		holder.car_out_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is passed; the callback's owner looks the car up in its own
				// list.
				mCarDelete.delete(position);
			}});
		return convertView;
	}
	
	public void setDelete(CarDelete carDelete) {
		mCarDelete = carDelete;
	}
	/**
	 * Builds a new MyCarTable from eleven fields of the entity; money is not among them.
	 */
	private MyCarTable getCarTable(MyCarEntity carEntity) {
		MyCarTable carTable = new MyCarTable();
		carTable.setCityCode(carEntity.getCityCode());
		carTable.setClassno(carEntity.getClassno());
		carTable.setEngineno(carEntity.getEngineno());
		carTable.setFen(carEntity.getFen());
		carTable.setHphm(carEntity.getHphm());
		carTable.setHpzl(carEntity.getHpzl());
		carTable.setId(carEntity.getId());
		carTable.setIllegal(carEntity.getIllegal());
		carTable.setPhone(carEntity.getPhone());
		carTable.setUserId(carEntity.getUserId());
		carTable.setOwner(carEntity.getOwner());
		return carTable;
	}

	class Holder {
		ImageView car_head_img, car_out_delete;
		TextView cardNo_tv, update_btn, number_tv, money_tv, point_tv;
	}
	/**
	 * Implemented by the host to remove the car at a given row position.
	 */
	public interface CarDelete {
		public void delete(int position);
	}
}
