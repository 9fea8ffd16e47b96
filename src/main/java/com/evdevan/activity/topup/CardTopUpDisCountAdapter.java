/*
 * Shows discount packages for top-up, each with a rate and a month count, and marks one row as
 * selected. Selection lives in mMap, keyed by position: the constructor selects row 0, setXuanze
 * moves the selection, and getView styles each row from its map entry. Selected rows show the
 * check image, a highlighted background and one text color, while the others hide the image and
 * use the plain background and a second color.
 */
package com.evdevan.activity.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.OilCardSetEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardTopUpDisCountAdapter extends BaseAdapter {

	private Context mContext ;
	private List<OilCardSetEntity> mList ;
	private LayoutInflater mLayoutInflater ;
	/**
	 * Holds exactly one true value among keys 0 to size-1, for the list size seen at construction
	 * or at the last setXuanze call.
	 */
	private Map<Integer , Boolean> mMap ;
	
	public CardTopUpDisCountAdapter(Context context , List<OilCardSetEntity> list){
		mContext = context ;
		mList = list ;
		mMap = new HashMap<Integer, Boolean>();
		// Calls mList.size(), so the constructor needs a non-null list even though getCount allows
		// null; an empty list leaves the map empty.
		for(int i = 0 ; i < mList.size() ; i++){
			if(i == 0){
				mMap.put(0, true);
			}else{
				mMap.put(i, false);
			}
		}
		mLayoutInflater = LayoutInflater.from(mContext) ;
	}
	@Override
	public int getCount() {
		return mList!=null?mList.size():0 ;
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
		Hodler hodler ;
		if(convertView== null ){
			hodler = new Hodler() ;
			convertView = mLayoutInflater.inflate(R.layout.item_card_top_up, null) ;
			hodler.discount_tv = (TextView) convertView.findViewById(R.id.card_top_up_discount);
			hodler.type_tv = (TextView) convertView.findViewById(R.id.card_top_up_type) ;
			hodler.rl = (RelativeLayout) convertView.findViewById(R.id.card_top_up_rl) ;
			hodler.img = (ImageView) convertView.findViewById(R.id.card_top_up_xuanzhe) ;
			hodler.zhekou_tv = (TextView) convertView.findViewById(R.id.card_top_up_zet) ;
			convertView.setTag(hodler);
		}else{
			hodler = (Hodler) convertView.getTag() ;
		}
		OilCardSetEntity card = mList.get(position) ;
		// The value is unboxed, so every bound position needs a map entry.
		if(mMap.get(position)){
			hodler.img.setVisibility(View.VISIBLE);
			hodler.rl.setBackgroundResource(R.drawable.add_car_cardno_bn);
			hodler.discount_tv.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
			hodler.type_tv.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
			hodler.zhekou_tv.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
		}else{
			// Both branches set every styled view, because recycled rows keep the look of the row
			// they showed before.
			hodler.discount_tv.setTextColor(mContext.getResources().getColor(R.color.se_100004));
			hodler.type_tv.setTextColor(mContext.getResources().getColor(R.color.se_100004));
			hodler.zhekou_tv.setTextColor(mContext.getResources().getColor(R.color.se_100004));
			hodler.img.setVisibility(View.INVISIBLE);
			hodler.rl.setBackgroundResource(R.drawable.item_taocan_beijing1) ;
		}
		hodler.discount_tv.setText(card.getRates());
		hodler.type_tv.setText(card.getMonthss()+"个月套餐");
		return convertView;
	}

	class Hodler{
		TextView discount_tv , type_tv ,zhekou_tv ;
		ImageView img ;
		RelativeLayout rl ;
	}
	/**
	 * 设置选中的折扣卡
	 * @param position
	 */
	public void setXuanze(int position){
		// Rewrites an entry for each position so the old selection is cleared. Example: size 3 and
		// position 2 give {0:false, 1:false, 2:true}. Only the map changes; rows show it the next
		// time getView runs. A position outside the list leaves every entry false.
		for(int i = 0 ; i < mList.size() ; i++){
			if(i == position){
				mMap.put(position, true) ;
			}else{
				mMap.put(i, false) ;
			}
		}
	}
}
