/*
 * Binds withdrawal records to rows of item_sj_zijin_tx, each showing payout target, review status,
 * cash time and amount. Like the income adapter, it keeps the caller's list by reference and
 * caches row views in a tag holder. A null list yields zero rows.
 */
package com.evdevan.activity.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.CashRecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SjZiJinTxAdapter extends BaseAdapter {

	private Context mContext;
	private List<CashRecordEntity> mList;
	private LayoutInflater mLayoutInflater;

	public SjZiJinTxAdapter(Context context, List<CashRecordEntity> list) {
		mContext = context;
		mList = list;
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
		// Only a freshly inflated row looks up its four TextViews; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mLayoutInflater.inflate(R.layout.item_sj_zijin_tx, null);
			hodler.type_tv = (TextView) convertView.findViewById(R.id.sj_tx_type);
			hodler.price_tv = (TextView) convertView.findViewById(R.id.sj_tx_price);
			hodler.time_tv = (TextView) convertView.findViewById(R.id.sj_tx_time);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		CashRecordEntity cre = mList.get(position);
		// Account type 1 is labelled as a withdrawal to WeChat; every other value is labelled
		// Alipay.
		if(cre.getAccountType() == 1){
			hodler.type_tv.setText("提现到微信");
		}else{
			hodler.type_tv.setText("提现到支付宝");
		}
		// Status is unboxed in the comparisons, so it must be non-null. 1 shows paid, 2 under
		// review, 3 review failed, and any other value sets no status text here.
		Integer status = cre.getStatus();
		if(status == 1){
			hodler.status.setText("已打款");
		}else if(status == 2){
			hodler.status.setText("审核中");
		}else if(status == 3){
			hodler.status.setText("审核失败");
		}
		// Cash time is formatted as year-month-day hours:minutes:seconds in the default time zone;
		// getCashTime must be non-null.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = cre.getCashTime();
		String time = sdf.format(date);
		hodler.time_tv.setText(time);
		// Withdrawals are shown with a minus sign, for example an amount of 50 appears as -50
		// followed by 元.
		hodler.price_tv.setText("-" + cre.getMoney()+"元");
		return convertView;
	}

	class Hodler {
		TextView type_tv, time_tv, price_tv, status;
	}

}
