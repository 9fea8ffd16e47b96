/*
 * Shows business images as BusinessImgsEntity items. Uploaded items load from the server by URL
 * and local items show their stored bitmap. Unlike PhotoImgAdapter, a tap on a delete image does
 * not change the list here: it is passed to onInnerClickListener.sc with the row position. The
 * caller must then update the list and refresh the adapter, and with no listener set the tap does
 * nothing.
 */
package com.evdevan.activity.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevan.R;
import com.evdevan.modle.BusinessImgsEntity;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MyImageView;

import java.util.List;

public class PhotoImgTwoAdapter extends BaseAdapter {

	private List<BusinessImgsEntity> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public PhotoImgTwoAdapter(Context context, List<BusinessImgsEntity> list) {

		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);

	}
	/**
	 * May be null; the delete tap checks it before use.
	 */
	PhotoImgTwoAdapter.onInnerClickListener mOnClickListener;
	public void setOnInnerClickListener(PhotoImgTwoAdapter.onInnerClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}
	@Override
	public int getCount() {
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
		// Child views are looked up once per inflated row and then reused through the tag.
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
		BusinessImgsEntity img = mList.get(position);
		// The last row has no delete image; with four images, the row at position 3 hides it.
		if(mList.size() == (position+1)){
			holder.imageViewsc.setVisibility(View.GONE);
		}
		else {
			holder.imageViewsc.setVisibility(View.VISIBLE);
		}
		// uploaded images come from the server, local ones from their bitmap
		if(img.isload()){
			VolleyUtils.loadImage(mContext, "https://app.carwash.example:8080"+img.getImgUrl(), holder.img);
		}
		else {
			Bitmap bitmap = img.getBitmap();
			holder.img.setImageBitmap(bitmap);
		}
		

		
		// Set on every bind so that a recycled row reports its current position to the listener.
		holder.imageViewsc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.sc(position);
				}
			}
		});
		return convertView;
	}
	public interface onInnerClickListener {
		public void sc(int position);
	}
	class Holder {

		MyImageView img;
		ImageView imageViewsc;

	}

}
