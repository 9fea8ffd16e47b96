/*
 * Adapter that shows each BusinessServiceEntity as a row with a service name and price, reusing
 * row views through a Hodler tag.
 */
package com.evdevan.activity.dingdan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.BusinessServiceEntity;

import java.util.List;

/**
 * 用户订单详情里商家的服务列表（只读，没有选择）
 */
public class UserDingdanFuWuAdapter extends BaseAdapter {

	/**
	 * Held by reference; a null list shows zero rows.
	 */
	private List<BusinessServiceEntity> mList;
	private LayoutInflater mLayoutInflater;

	public UserDingdanFuWuAdapter(Context context, List<BusinessServiceEntity> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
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
			// Each row view is inflated here once and its select dot hidden; recycled rows come
			// only from here, so the dot stays hidden.
			convertView = mLayoutInflater.inflate(R.layout.item_dingdan_fuwu, null);
			hodler.fuwu_tv = (TextView) convertView.findViewById(R.id.dingdan_fuwu_fuwu);
			hodler.jiage_tv = (TextView) convertView.findViewById(R.id.dingdan_fuwu_jiage);
			// 只读：不显示选择圆点
			((ImageView) convertView.findViewById(R.id.dingdan_fuwu_yuan)).setVisibility(View.GONE);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		BusinessServiceEntity bse = mList.get(position);
		// Price is shown as the raw value turned into text, with no currency sign or formatting.
		hodler.jiage_tv.setText("" + bse.getMoney());
		// Service type 1 is shown as standard wash; every other value, including unknown ones, is
		// shown as fine wash.
		if (bse.getServiceType() == 1) {
			hodler.fuwu_tv.setText("标准洗车");
		} else {
			hodler.fuwu_tv.setText("精细洗车");
		}
		return convertView;
	}

	class Hodler {
		TextView fuwu_tv, jiage_tv;
	}
}
