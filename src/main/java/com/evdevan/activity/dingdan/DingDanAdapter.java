/*
 * Adapter that shows a list of Xcdd orders, one row each with a rounded store logo loaded through
 * VolleyUtils, the price, the store name, the purchase time and the service type. Rows reuse their
 * views through the Hodler holder kept in each view's tag.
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
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.XCRoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DingDanAdapter extends BaseAdapter {

	private Context mContext;
	private List<Xcdd> mList;
	private LayoutInflater mLayoutInflater;

	public DingDanAdapter(Context context, List<Xcdd> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so getView is never asked for a row in that
		// case.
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
		// Views are inflated and their children looked up only once, and recycled views return the
		// cached holder from the tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mLayoutInflater.inflate(R.layout.item_dingdan_weishiyong, null);
			hodler.logo_img = (XCRoundImageView) convertView.findViewById(R.id.dingdan_weishiyong_logo);
			hodler.logo_img.setType(2);
			hodler.logo_img.setRoundBorderRadius(20);
			hodler.jiage_tv = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_jiage);
			hodler.name_log = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_name);
			hodler.time_tv = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_time);
			hodler.type_tv = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_xichetype);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		Xcdd ddt = mList.get(position);

		// The logo path from the order is appended to a fixed server base, so it is expected to be
		// a relative path.
		VolleyUtils.loadImage(mContext, "https://app.carwash.example:8080" + ddt.getLogoUrl(), hodler.logo_img);
		hodler.jiage_tv.setText(ddt.getPurchaseMoney() + "/次");
		hodler.name_log.setText(ddt.getStoreName());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = ddt.getPurchaseTime();
		hodler.time_tv.setText(sdf.format(date));
		// Service type 1 shows the standard wash label, and any other value shows the fine wash
		// label.
		if (ddt.getServiceType() == 1) {
			hodler.type_tv.setText("标准洗车");
		} else {
			hodler.type_tv.setText("精细洗车");
		}
		return convertView;
	}

	class Hodler {
		XCRoundImageView logo_img;
		TextView jiage_tv;
		TextView name_log;
		TextView time_tv;
		TextView type_tv;
	}

}
