package com.evdevan.ui.refreshview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.evdevan.modle.AdEntity;

/**
 * 轮播图的一页：显示AdEntity的图片（服务器返回的是相对路径）
 */
public class LocalImageHolderView implements Holder<AdEntity> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, AdEntity data) {
		Glide.with(context).load("https://app.carwash.example:8080" + data.getAdImg()).into(imageView);
	}
}
