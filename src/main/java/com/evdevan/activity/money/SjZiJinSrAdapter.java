/*
 * Binds order-income records to rows of item_sj_zijin_sr, each showing service type, use time and
 * amount. It keeps the caller's list by reference, so the activity's edits plus
 * notifyDataSetChanged refresh it. Row views are cached in a holder stored as the view tag.
 */
package com.evdevan.activity.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.Xcdd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SjZiJinSrAdapter extends BaseAdapter {

	private Context mContext;
	private List<Xcdd> mList;
	private LayoutInflater mLayoutInflater;

	public SjZiJinSrAdapter(Context context, List<Xcdd> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of failing.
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
		// New rows keep their TextViews in a holder tag, so a recycled convertView skips the
		// findViewById lookups.
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mLayoutInflater.inflate(R.layout.item_sj_zijin_sr, null);
			hodler.type_tv = (TextView) convertView.findViewById(R.id.sj_sr_type);
			hodler.price_tv = (TextView) convertView.findViewById(R.id.sj_sr_price);
			hodler.time_tv = (TextView) convertView.findViewById(R.id.sj_sr_time);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		Xcdd cre = mList.get(position);
		// Service type 1 gets the standard wash label and any other value the detailed wash label.
		// Both are prefixed with the purchase time as raw epoch milliseconds, for example
		// "1500000000000 - " before the label.
		if(cre.getServiceType() == 1){
			Date d = cre.getPurchaseTime();
			hodler.type_tv.setText(d.getTime() + " - " + "标准洗车");
		}else{
			Date d = cre.getPurchaseTime();
			hodler.type_tv.setText(d.getTime() + " - " + "精细洗车");
		}
		// The time field shows the use time, not the purchase time, formatted in the device's
		// default time zone; getUseTime must be non-null here.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = cre.getUseTime();
		String time = sdf.format(date);
		hodler.time_tv.setText(time);
		// Income amounts are prefixed with + and suffixed with 元.
		hodler.price_tv.setText("+" + cre.getPurchaseMoney()+"元");
		return convertView;
	}

	class Hodler {
		TextView type_tv, time_tv, price_tv;
	}

}
