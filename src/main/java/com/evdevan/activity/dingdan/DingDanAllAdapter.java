/*
 * Adapter that lists Xcdd orders with price, store name, purchase time, service type, usage status
 * and an order number, without a logo image. Rows reuse their views through the Hodler kept in
 * each view's tag.
 */
package com.evdevan.activity.dingdan;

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

public class DingDanAllAdapter extends BaseAdapter {

	private Context mContext;
	private List<Xcdd> mList;
	private LayoutInflater mLayoutInflater;

	public DingDanAllAdapter(Context context, List<Xcdd> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (mList != null && mList.size() > 0) ? mList.size() : 0;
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
		Hodler hodler = null;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mLayoutInflater.inflate(R.layout.item_dingdanall, null);
			hodler.jiage_tv = (TextView) convertView.findViewById(R.id.dingdan_all_jiage);
			hodler.name_log = (TextView) convertView.findViewById(R.id.dingdan_all_name);
			hodler.time_tv = (TextView) convertView.findViewById(R.id.dingdan_all_time);
			hodler.type_tv = (TextView) convertView.findViewById(R.id.dingdan_all_xichetype);
			hodler.status_tv = (TextView) convertView.findViewById(R.id.dingdan_all_status);
			hodler.dingdanNo_tv = (TextView) convertView.findViewById(R.id.dingdan_all_dingdan);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		Xcdd ddt = mList.get(position);

		hodler.jiage_tv.setText(ddt.getPurchaseMoney() + "/次");
		hodler.name_log.setText(ddt.getStoreName());
		// The purchase time is formatted as year-month-day with 24-hour time to the second, using
		// a new formatter for each row.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = ddt.getPurchaseTime();
		hodler.time_tv.setText(sdf.format(date));
		// Service type 1 picks the standard wash label and every other value picks the fine wash
		// label.
		if (ddt.getServiceType() == 1) {
			hodler.type_tv.setText("标准洗车");
		} else {
			hodler.type_tv.setText("精细洗车");
		}
		// Status 1 shows the used label, and any other status counts as unused.
		if (ddt.getStatus() == 1) {
			hodler.status_tv.setText("已使用");
		} else {
			hodler.status_tv.setText("未使用");
		}
		Date date1 = ddt.getPurchaseDate();
		// The order number shown is purchaseDate in milliseconds since the epoch as a decimal
		// string. For instance, a Date 1500 ms after the epoch shows "1500".
		hodler.dingdanNo_tv.setText(date1.getTime() + "");
		return convertView;
	}

	class Hodler {
		TextView jiage_tv;
		TextView name_log;
		TextView time_tv;
		TextView type_tv;
		TextView status_tv;
		TextView dingdanNo_tv;
	}
}
