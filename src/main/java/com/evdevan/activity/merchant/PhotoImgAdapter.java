/*
 * Shows a list of bitmaps, each with a delete image that removes its bitmap from the list and
 * refreshes the view. The adapter keeps the list object it was given, so a removal also changes
 * the caller's list. Delete-button visibility depends on the row's place in the list, and the row
 * at index 6 is always hidden.
 */
package com.evdevan.activity.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevan.R;
import com.evdevan.ui.MyImageView;

import java.util.List;

public class PhotoImgAdapter extends BaseAdapter {

	private List<Bitmap> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public PhotoImgAdapter(Context context, List<Bitmap> list) {

		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (mList != null) {
			return mList.size();
		} else {
			return 0;
		}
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

		Holder holder;
		// New rows look up their child views once and store them in a holder; recycled rows read
		// the holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_photo_img_two, null);
			holder.img = (MyImageView) convertView
					.findViewById(R.id.phone_img_iv);
			holder.imageViewsc = (ImageView) convertView.findViewById(R.id.phone_img_iv_s);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Bitmap bitmap = mList.get(position);
		Log.d("asd_aa", mList.size()+"=="+position);
		// the last item has no delete button
		if(mList.size() == (position+1)){
			holder.imageViewsc.setVisibility(View.GONE);
		}
		else {
			holder.imageViewsc.setVisibility(View.VISIBLE);
		}
		// the seventh item is hidden entirely
		if((position+1) == 7){
			holder.img.setVisibility(View.GONE);
			holder.imageViewsc.setVisibility(View.GONE);
		}
		else {
			holder.img.setVisibility(View.VISIBLE);
		}
		
		holder.img.setImageBitmap(bitmap);
		
		// remove uses the position captured at bind time. notifyDataSetChanged then rebinds every
		// row, so the remaining rows pick up their shifted positions.
		holder.imageViewsc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mList.remove(position);
				
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Holder {

		MyImageView img;
		ImageView imageViewsc;

	}

}
