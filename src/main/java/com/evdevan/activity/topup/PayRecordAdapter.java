/*
 * Binds top-up records to rows of item_pay_record, reusing rows through a Holder stored as the
 * view tag. Each row shows the recharge date split into year and month-day, the amount and the
 * card number. When built with isdingdan true, it also shows a coloured status text for codes 0 to
 * 3; otherwise it hides the status view.
 */
package com.evdevan.activity.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.OilCardRecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<OilCardRecordEntity> mList;
	/**
	 * Fixed for the adapter's lifetime; PayRecordActivity builds a new adapter to switch modes.
	 */
	private boolean isDingDan;

	public PayRecordAdapter(Context context, List<OilCardRecordEntity> list,boolean isdingdan) {
		mContext = context;
		mList = list;
		isDingDan = isdingdan;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem and getView still need a non-null list.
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
		Holder holder;
		// A new row is inflated only when no recycled view is passed in. The Holder avoids
		// repeated findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_pay_record, null);
			holder.year_tv = (TextView) convertView.findViewById(R.id.pay_record_year);
			holder.time_tv = (TextView) convertView.findViewById(R.id.pay_record_time);
			holder.money_tv = (TextView) convertView
					.findViewById(R.id.pay_record_money);
			holder.cardNo_tv = (TextView) convertView
					.findViewById(R.id.pay_record_cardNo);
			holder.status_tv = (TextView) convertView
					.findViewById(R.id.pay_record_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		OilCardRecordEntity card = mList.get(position);
		// The date must be non-null. With the yyyy-MM-dd pattern the first four characters are the
		// year, and everything from index 5 is the MM-dd part, skipping the dash.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式     
		Date date= card.getRechargeDate();
		String time= sdf.format(date); 
		String year=time.substring(0, 4);
		String shi=time.substring(5, time.length());
		holder.year_tv.setText(year);
		holder.time_tv.setText(shi);
		holder.money_tv.setText("充值"+card.getRechargeMoney()+"元");
		holder.cardNo_tv.setText("油卡卡号"+card.getCardNo());

		if(isDingDan){
			holder.status_tv.setVisibility(View.VISIBLE);
			// Codes 3, 2 and 0 (recharging, awaiting recharge, failed) share one colour, and 1
			// (completed) uses another. Any other code sets nothing, so a recycled row keeps its
			// earlier text and colour.
			if(card.getStatus()==3){
				holder.status_tv.setText("充值中");
				holder.status_tv
				.setTextColor(mContext.getResources().getColor(
						R.color.cardjilu_status_text));	
			}else if(card.getStatus()==2){
				holder.status_tv.setText("待充值");
				holder.status_tv
				.setTextColor(mContext.getResources().getColor(
						R.color.cardjilu_status_text));	
			}else if(card.getStatus()==1){
				holder.status_tv.setText("已完成");
				holder.status_tv
				.setTextColor(mContext.getResources().getColor(
						R.color.login_regitst_phone));
			}else if(card.getStatus()==0){
				holder.status_tv.setText("充值失败");
				holder.status_tv
				.setTextColor(mContext.getResources().getColor(
						R.color.cardjilu_status_text));
			}
		}else{
			// The status view is hidden entirely in the filtered mode.
			holder.status_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView year_tv;
		TextView time_tv;
		TextView money_tv;
		TextView cardNo_tv;
		TextView status_tv;
	}

}
