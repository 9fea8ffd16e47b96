/*
 * Binds user capital records to rows of item_zijin in one of two modes fixed at construction: isX
 * true for car-wash spending and false for top-ups. The same class backs both lists of the user
 * fund-detail screen. Only the text placed in each field and the visibility of zijin_item_zst
 * differ between modes, and a null list yields zero rows.
 */
package com.evdevan.activity.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.UserCapitalEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZiJinAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserCapitalEntity> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Set once per adapter, so each list on the screen gets its own instance rather than switching
	 * mode.
	 */
	private boolean isxf;

	public ZiJinAdapter(Context context, List<UserCapitalEntity> list, boolean isX) {
		mContext = context;
		mList = list;
		isxf = isX;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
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
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mLayoutInflater.inflate(R.layout.item_zijin, null);
			hodler.biaozhun_tv = (TextView) convertView.findViewById(R.id.zijin_item_type);
			hodler.price_tv = (TextView) convertView.findViewById(R.id.zijin_item_price);
			hodler.time_tv = (TextView) convertView.findViewById(R.id.zijin_item_time);
			hodler.zijin_item_zst = (TextView) convertView.findViewById(R.id.zijin_item_zst);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		UserCapitalEntity uce = mList.get(position);
		// In spending mode the title shows the order reference and the price field shows the
		// capital amount. In top-up mode the amount moves into the title as "充值" plus the amount,
		// and the price field shows the remarks value with 元.
		if(isxf){
			hodler.biaozhun_tv.setText("洗车服务-" + uce.getOrders());
			hodler.price_tv.setText(uce.getCapitalMoney()+"元");
			// Visibility is set in both branches so a recycled row never keeps a state set by an
			// earlier bind.
			hodler.zijin_item_zst.setVisibility(View.GONE);
		}else{
			hodler.biaozhun_tv.setText("充值" + uce.getCapitalMoney()+"元");
			hodler.price_tv.setText(uce.getRemarks()+"元");
			hodler.zijin_item_zst.setVisibility(View.VISIBLE);
		}
		
		// Capital time is formatted in the default time zone and must be non-null.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = uce.getCapitalTime();
		String time = sdf.format(date);
		hodler.time_tv.setText(time);
		return convertView;
	}

	class Hodler {
		TextView biaozhun_tv, time_tv, price_tv, zijin_item_zst;
	}

}
