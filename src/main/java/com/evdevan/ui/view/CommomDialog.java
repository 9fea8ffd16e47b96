/*
 * Shows a share dialog with one cancel image and four share-target images. A tap on any of them
 * reports the dialog and the tapped view to an optional OnCloseListener, and then the dialog
 * dismisses itself. The listener field is set only by the three-argument constructor, so dialogs
 * built with the other constructors simply close on a tap. Views are looked up in onCreate, so the
 * image fields stay null until the dialog is first created.
 */
package com.evdevan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdevan.R;

/**
 * 通用dialog
 * 
 */
public class CommomDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ImageView fenxiang_quxiao_image;
	private ImageView share_weixin_image, share_pyq_image, share_qq_image,
			share_qq_kongjian_image;
	private Context mContext;
	private OnCloseListener listener;

	public CommomDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public CommomDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public CommomDialog(Context context, int theme, OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.listener = listener;
	}

	protected CommomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commom);
		// Touches outside the window do not close the dialog, so in the shown code the image
		// handlers below are what close it.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		/** 分享页面 */
		fenxiang_quxiao_image = (ImageView) findViewById(R.id.fenxiang_quxiao_image);
		share_weixin_image = (ImageView) findViewById(R.id.share_weixin_image);
		share_pyq_image = (ImageView) findViewById(R.id.share_pyq_image);
		share_qq_image = (ImageView) findViewById(R.id.share_qq_image);
		share_qq_kongjian_image = (ImageView) findViewById(R.id.share_qq_kongjian_image);
		// All five images share this dialog as their click handler, and onClick tells them apart
		// by view id.
		fenxiang_quxiao_image.setOnClickListener(this);
		share_qq_kongjian_image.setOnClickListener(this);
		share_qq_image.setOnClickListener(this);
		share_pyq_image.setOnClickListener(this);
		share_weixin_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch calls the listener before dismiss, so the dialog is still showing while the
		// callback runs. An id that matches no case is ignored and leaves the dialog open.
		switch (v.getId()) {
		case R.id.fenxiang_quxiao_image:// 取消
			if (listener != null)
				listener.onClick(this, fenxiang_quxiao_image);
			dismiss();
			break;
		case R.id.share_weixin_image:// 分享到微信
			if (listener != null)
				listener.onClick(this, share_weixin_image);
			dismiss();
			break;
		case R.id.share_pyq_image:// 分享到朋友圈
			if (listener != null)
				listener.onClick(this, share_pyq_image);
			dismiss();
			break;
		case R.id.share_qq_image:// 分享到QQ
			if (listener != null)
				listener.onClick(this, share_qq_image);
			dismiss();
			break;
		case R.id.share_qq_kongjian_image:// 分享到QQ空间
			if (listener != null)
				listener.onClick(this, share_qq_kongjian_image);
			dismiss();
			break;
		}
	}

	// 回调
	public interface OnCloseListener {
		/**
		 * Receives the dialog and the tapped image, so an implementation can compare im.getId()
		 * with the layout ids to learn which action was chosen.
		 */
		public abstract void onClick(Dialog dialog, View im);
	}
}
