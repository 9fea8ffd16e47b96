/*
 * Binds a list of business entries to rows of a list view, reusing each inflated row through a
 * view holder stored as the row's tag. getView loads the logo over the network and shows the
 * distance with a unit picked from its size. It uses the first usable address field. It shows one
 * of two price fields, chosen by the mode value given to the constructor.
 */
package com.evdevan.activity.xiche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.BuisinessEntity1;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.XCRoundImageView;

import java.text.DecimalFormat;
import java.util.List;

public class WashCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<BuisinessEntity1> mList;
	private LayoutInflater mLayoutInflater;
	private double mLat,mLng;
	private int misd;
	/**
	 * isd decides the price column in getView: 0 or 1 shows getZdMoney, and any other value shows
	 * getZgMoney.
	 */
	public WashCarAdapter(Context context, List<BuisinessEntity1> list,double lat,double lng,int isd){
		this.mContext = context;
		this.mList = list;
		this.mLat = lat;
		this.mLng = lng;
		this.misd = isd;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows instead of failing.
		return mList != null ? mList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodlier hodlier;
		// Views are looked up only when a row is first inflated. Recycled rows take the holder
		// from their tag, so the holder must be set as the tag before the row is returned.
		if(convertView == null){
			hodlier = new Hodlier();
			convertView = mLayoutInflater.inflate(R.layout.item_washcar, null);
			hodlier.logo_img = (XCRoundImageView) convertView.findViewById(R.id.washcar_item_logo);
			hodlier.logo_img.setType(2);
			hodlier.logo_img.setRoundBorderRadius(20);
			hodlier.name_tv = (TextView) convertView.findViewById(R.id.washcar_item_name_text);
			hodlier.addr_tv = (TextView) convertView.findViewById(R.id.washcar_item_addr_text);
			hodlier.price_tv = (TextView) convertView.findViewById(R.id.washcar_item_price_text);
			hodlier.distance_tv = (TextView) convertView.findViewById(R.id.washcar_item_distance_text);
			hodlier.xiaoliang_tv = (TextView) convertView.findViewById(R.id.washcar_item_xiaoliang_text);
			convertView.setTag(hodlier);
		}else{
			hodlier = (Hodlier) convertView.getTag();
		}
		
		BuisinessEntity1 be = mList.get(position);
		// The logo path from the entity is appended to a fixed host, so it is expected to be a
		// path beginning with a slash.
		VolleyUtils.loadImage(mContext, "https://app.carwash.example:8080" + be.getLogoUrl(), hodlier.logo_img);
		hodlier.name_tv.setText(be.getStoreName());
		
		DecimalFormat df=new DecimalFormat("######0.00");
		// Distance is in metres and is shown with two decimals. Values over 1000 are shown in
		// kilometres, so 2500 becomes "2.50km" and 850 becomes "850.00m". Exactly 1000 stays
		// "1000.00m" because the test is strictly greater.
		if(be.getJl() > 1000){
			hodlier.distance_tv.setText(df.format(be.getJl()/1000) + "km");
		}else{
			hodlier.distance_tv.setText(df.format(be.getJl()) + "m");
		}
		
		// Address fallback order: company number, then company address, then store address. A
		// literal "null" string is treated as empty, and the store address is used without any
		// check.
		if(be.getCompanyNum() != null && !be.getCompanyNum().equals("") && !be.getCompanyNum().equals("null")){
			hodlier.addr_tv.setText(be.getCompanyNum());
		}else if(be.getCompanyAddress() !=null && !be.getCompanyAddress().equals("") && !be.getCompanyAddress().equals("null")){
			hodlier.addr_tv.setText(be.getCompanyAddress());
		}else{
			hodlier.addr_tv.setText(be.getStoreAddress());
		}
		if(misd == 0){
			hodlier.price_tv.setText(be.getZdMoney() + "");
		}else if(misd == 1){
			hodlier.price_tv.setText(be.getZdMoney() + "");
		}else {
			hodlier.price_tv.setText(be.getZgMoney() + "");
		}
		
		// The order count is shown after a fixed label.
		hodlier.xiaoliang_tv.setText("销量 "+be.getOrderNumber());
		return convertView;
	}
	class Hodlier {
		XCRoundImageView logo_img;
		TextView name_tv,distance_tv,addr_tv,xiaoliang_tv,price_tv;
	}
}
