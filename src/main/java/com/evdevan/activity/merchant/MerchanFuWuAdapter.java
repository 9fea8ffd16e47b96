/*
 * Shows a merchant's services as rows with a type label and a yen-prefixed price, each with an
 * image that asks for confirmation before a delete. The adapter registers itself as the TSDialog
 * callback and records the tapped row in mPosition. Confirming passes that position to the
 * DeleteFuWu callback and dismisses the dialog, while cancelling only dismisses it. setCallBack
 * must have been called before the user can confirm, because tscall calls deleteFuWu directly.
 */
package com.evdevan.activity.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.BusinessServiceEntity;
import com.evdevan.ui.view.TSDialog;
import com.evdevan.utils.LogUtil;

import java.util.List;

public class MerchanFuWuAdapter extends BaseAdapter implements TSDialog.TsCallBack {

	private List<BusinessServiceEntity> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DeleteFuWu deleteFuWu;
	private TSDialog dialog;
	/**
	 * Row of the most recent image tap, which tscall hands to the delete callback.
	 */
	private int mPosition;
	public void setCallBack(DeleteFuWu dw) {
		deleteFuWu = dw;
	}

	public MerchanFuWuAdapter(Context context, List<BusinessServiceEntity> list) {

		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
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
		Hodler hodler;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mLayoutInflater.inflate(
					R.layout.item_merchan_biaozhun, null);
			hodler.biaozhun_tv = (TextView) convertView
					.findViewById(R.id.merchan_biaozhun_text);
			hodler.jiage_tv = (TextView) convertView
					.findViewById(R.id.merchan_biaozhun_jiage);
			hodler.bianji_img = (ImageView) convertView
					.findViewById(R.id.merchan_bianji);
			hodler.bianji_img.setEnabled(true);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		BusinessServiceEntity bse = mList.get(position);
		// Service type 1 gets the first label, and every other value, including 0, gets the
		// second.
		if (bse.getServiceType() == 1) {
			hodler.biaozhun_tv.setText("标准洗车");

		} else {
			hodler.biaozhun_tv.setText("精细洗车");
		}
		// Prefixes the yen sign to the amount, so a money value of 25.0 shows as "¥25.0".
		hodler.jiage_tv.setText("\u00a5" + bse.getMoney());
		// The listener is set on every bind so that a recycled row captures its current position,
		// not the one it was first built for.
		hodler.bianji_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logi("jinru");
				// Each tap builds a new dialog and overwrites the field, so tscall and qxcall
				// dismiss the latest one.
				dialog = new TSDialog(mContext, R.style.Dialog);
				dialog.setCall(MerchanFuWuAdapter.this);
				dialog.setText("确认删除服务吗？");
				dialog.show();
				mPosition = position;
			}
		});
		return convertView;
	}

	class Hodler {
		TextView biaozhun_tv;
		TextView jiage_tv;
		ImageView bianji_img;

	}

	public interface DeleteFuWu {
		public void delete(int position);
	}

	@Override
	public void tscall() {
		deleteFuWu.delete(mPosition);
		dialog.dismiss();
	}

	@Override
	public void qxcall() {
		dialog.dismiss();
	}

}
