/*
 * Binds CardTable items to rows that show a type logo and label plus the card number split into
 * groups, and forwards taps on a row's delete icon as a position to the registered
 * CardAdapterOnClickListener. The adapter keeps the caller's list rather than a copy, so the owner
 * changes that list and calls notifyDataSetChanged.
 */
package com.evdevan.activity.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.CardTable;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private Context mContext;
	private List<CardTable> mList ; 
	private LayoutInflater mLayoutInflater ;
	private CardAdapterOnClickListener clickListener;
	public CardAdapter(Context context , List<CardTable> list){
		mContext = context ; 
		mList = list ;
		mLayoutInflater = LayoutInflater.from(mContext) ;
	}                                                                     
	/**
	 * 删除加油卡的监听
	 * @param onClickListener
	 */
	public void setCardAdapterOnClickListener(CardAdapterOnClickListener onClickListener){
		clickListener = onClickListener ;
	}
	public interface CardAdapterOnClickListener{
		/**
		 * 监听到删除点击的位置
		 */
		public void onClick(int position);
	}
	@Override
	public int getCount() {
		// A null list is treated as empty; getItem and getView do not have this guard.
		return  mList!=null? mList.size():0 ;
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
		Holder holder ;
		if(convertView == null ){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_card, null);
			holder.logo_img = (ImageView) convertView.findViewById(R.id.item_card_img);
			holder.type_tv = (TextView) convertView.findViewById(R.id.item_card_type);
			holder.cardNo_tv = (TextView) convertView.findViewById(R.id.item_card_cardNo);
			holder.youka_shanchu_imgage = (ImageView) convertView.findViewById(R.id.youka_shanchu_imgage);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag() ;
		}
		CardTable card = mList.get(position) ;
		
		// Set again on each bind because a recycled row may now show a different position.
		holder.youka_shanchu_imgage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(position);
			}
		});
		// Type 1 gets the first logo and label; every other type value falls to the second.
		if(card.getType() == 1){
			holder.logo_img.setBackgroundResource(R.drawable.shihua);
			holder.type_tv.setText("中石化加油卡");
		}else{
			holder.logo_img.setBackgroundResource(R.drawable.shiyou);
			holder.type_tv.setText("中石油加油卡");
		}
		String bankNumber = card.getCardNo() ;
		int l = bankNumber.length();
		StringBuffer stringBuffer = new StringBuffer(bankNumber);
		// group the card number in blocks of four digits
		for(int j = 0;j<l;j++){
			if( j != 0 && j % 5 == 0){
				stringBuffer.insert(j - 1, " ");
			}
		}
		// For 19 digits the loop gives 1234 5678 9012 3456789 (22 chars); inserting at length
		// minus 3 then yields 1234 5678 9012 3456 789.
		if(l==19){
			stringBuffer.insert(stringBuffer.length() - 3, " ");
		}
		holder.cardNo_tv.setText(stringBuffer.toString());
		return convertView ;
	}

	class Holder{
		TextView type_tv ;
		TextView cardNo_tv ;
		ImageView logo_img ;
		ImageView youka_shanchu_imgage ;
	}
	
}
