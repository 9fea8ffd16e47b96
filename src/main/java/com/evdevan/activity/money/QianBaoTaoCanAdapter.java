/*
 * Binds the recharge packages to grid cells, drawing each as a pay amount with its bonus, and
 * marks one cell as selected. Selection lives in mMap, keyed by position. The constructor marks
 * position 0, and setXuanze moves the mark. The caller must then call notifyDataSetChanged so that
 * getView restyles the cells with the selected or plain colours and background.
 */
package com.evdevan.activity.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.PayPackageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QianBaoTaoCanAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<PayPackageEntity> mList;
    /**
     * Maps each position to a selected flag; at most one entry is true.
     */
    private Map<Integer, Boolean> mMap;

    public QianBaoTaoCanAdapter(Context context, List<PayPackageEntity> mList) {
        mContext = context;
        this.mList = mList;
        mMap = new HashMap<>();
        // The map is filled only here and in setXuanze, so the list must already hold its items;
        // getView unboxes mMap.get(position), which needs an entry for every position shown.
        for (int i = 0; i < this.mList.size(); i++) {
            if (i == 0)
                mMap.put(0, true);
            else
                mMap.put(i, false);
        }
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        // Recycled cells keep their Hodler in the view tag, so the findViewById lookups run once
        // per inflated cell.
        if (convertView == null) {
            hodler = new Hodler();
            convertView = mLayoutInflater.inflate(R.layout.item_qianbao_taocan,
                    null);
            hodler.discount_tv = (TextView) convertView
                    .findViewById(R.id.qianbao_discount);
            hodler.type_tv = (TextView) convertView
                    .findViewById(R.id.qianbao_type);
            hodler.rl = (RelativeLayout) convertView
                    .findViewById(R.id.qianbao_rl);
            hodler.img = (ImageView) convertView
                    .findViewById(R.id.qianbao_xuanzhe);
            hodler.yuan_tv = (TextView) convertView
                    .findViewById(R.id.sdasd);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        PayPackageEntity card = mList.get(position);
        // Both branches set every styled view, so a recycled cell never keeps the colours of its
        // previous position.
        if (mMap.get(position)) {
            hodler.img.setVisibility(View.VISIBLE);
            hodler.discount_tv.setTextColor(mContext.getResources().getColor(
                    R.color.login_code_text));
            hodler.type_tv.setTextColor(mContext.getResources().getColor(
                    R.color.login_code_text));
            hodler.yuan_tv.setTextColor(mContext.getResources().getColor(
                    R.color.login_code_text));
            hodler.rl.setBackgroundResource(R.drawable.add_car_cardno_bn);

        } else {
            hodler.img.setVisibility(View.INVISIBLE);
            hodler.discount_tv.setTextColor(mContext.getResources().getColor(
                    R.color.se_100004));
            hodler.type_tv.setTextColor(mContext.getResources().getColor(
                    R.color.se_5E5C5D));
            hodler.yuan_tv.setTextColor(mContext.getResources().getColor(
                    R.color.se_100004));
            hodler.rl.setBackgroundResource(R.drawable.item_taocan_beijing1);
        }

        hodler.discount_tv.setText("" + card.getPayMoney());
        hodler.type_tv.setText("送" + card.getGiveMoeny() + "元");
        return convertView;
    }

    /**
     * Holds the child views of one inflated cell so rebinding avoids repeated lookups.
     */
    class Hodler {
        TextView discount_tv, type_tv, yuan_tv;
        RelativeLayout rl;
        ImageView img;
    }

    /**
     * Rewrites the flag for every index: position 2 in a list of 4 gives {0:false, 1:false,
     * 2:true, 3:false}, and a position outside 0..size-1 leaves every flag false. The caller
     * redraws afterward.
     */
    public void setXuanze(int position) {
        for (int i = 0; i < mList.size(); i++) {
            if (i == position)
                mMap.put(position, true);
            else
                mMap.put(i, false);
        }
    }
}
