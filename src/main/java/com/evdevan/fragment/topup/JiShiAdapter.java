/*
 * Shows OilCardSetEntity cards in a grid with one highlighted selection. The selection lives in a
 * position-to-Boolean map that starts with position 0 selected; setXuanze moves it, and getView
 * reads it to choose the check image's visibility, the background and the text colours. Each cell
 * also shows the card's rates text as a corner label, its monthss value with 元, and a sale price
 * of monthss times rates divided by 100. After setXuanze, callers call notifyDataSetChanged so the
 * grid redraws.
 */
package com.evdevan.fragment.topup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.OilCardSetEntity;
import com.evdevan.ui.ZeKouTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiShiAdapter extends BaseAdapter {

    private Context mContext;
    private List<OilCardSetEntity> mList;
    private LayoutInflater mLayoutInflater;
    // Selection state per position; the first item starts selected
    private Map<Integer, Boolean> mMap;

    public JiShiAdapter(Context context, List<OilCardSetEntity> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        mMap = new HashMap<>();
        // The map is filled only here, from the list's size at construction. The list must
        // therefore be complete before the adapter is built, which JiShiFragment does by creating
        // a new adapter once loading ends.
        for (int i = 0; i < mList.size(); i++) {
            if (i == 0) {
                mMap.put(0, true);
            } else {
                mMap.put(i, false);
            }
        }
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
        if (convertView == null) {
            hodler = new Hodler();
            convertView = mLayoutInflater.inflate(R.layout.item_jishi, null);
            hodler.xuanze_img = ((ImageView) convertView.findViewById(R.id.jishi_xuanzhe));
            hodler.price_tv1 = ((TextView) convertView.findViewById(R.id.jishi_price1));
            hodler.price_tv2 = ((TextView) convertView.findViewById(R.id.jishi_price2));
            hodler.jiaobiao_tv = (ZeKouTextView) convertView.findViewById(R.id.jishi_jiaobiao);
            hodler.rl = ((RelativeLayout) convertView.findViewById(R.id.jishi_rl));
            hodler.yuan_tv = ((TextView) convertView.findViewById(R.id.jishi_yuan_tv));
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // The stored Boolean is unboxed here, so every position shown needs an entry in the map.
        if (mMap.get(position)) {
            hodler.xuanze_img.setVisibility(View.VISIBLE);
            hodler.rl.setBackgroundResource(R.drawable.add_car_cardno_bn);
            hodler.price_tv1.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
            hodler.price_tv2.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
            hodler.yuan_tv.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
        } else {
            hodler.xuanze_img.setVisibility(View.INVISIBLE);
            hodler.rl.setBackgroundResource(R.drawable.item_taocan_beijing1);
            hodler.price_tv1.setTextColor(mContext.getResources().getColor(R.color.se_100004));
            hodler.price_tv2.setTextColor(mContext.getResources().getColor(R.color.se_100004));
            hodler.yuan_tv.setTextColor(mContext.getResources().getColor(R.color.se_9fa0a0));
        }
        OilCardSetEntity card = mList.get(position);
        hodler.jiaobiao_tv.setText(card.getRates());
        hodler.jiaobiao_tv.setGravity(Gravity.CENTER);
        // Centred gravity with 30 pixels of bottom padding raises the label text inside the corner
        // view.
        hodler.jiaobiao_tv.setPadding(0, 0, 0, 30);
        hodler.jiaobiao_tv.setTextSize(8);
        hodler.price_tv1.setText(card.getMonthss() + "元");
        // rates is a numeric string read as a percentage. For example, monthss 100 with rates "95"
        // gives 100 * 95.0 / 100 = 95.0, shown as 售价95.0元. A rates string that is not a number
        // makes parseDouble throw.
        double ze = Double.parseDouble(card.getRates());
        double z = card.getMonthss() * ze / 100;
        hodler.price_tv2.setText("售价" + z + "元");
        return convertView;
    }

    public void setMap(List<OilCardSetEntity> list) {
    }

    /**
     * An entry is written for every index, so at most one position is true. A position outside the
     * list leaves nothing selected. Only the map changes; the caller must notify the adapter to
     * redraw.
     */
    public void setXuanze(int position) {
        for (int i = 0; i < mList.size();i++) {
            if (i == position) {
                mMap.put(position, true);
            }else{
                mMap.put(i,false);
            }
        }
    }

    /**
     * Caches one cell's child views in its tag, so recycled cells skip the lookups.
     */
    class Hodler {
        TextView price_tv1;
        TextView price_tv2;
        ZeKouTextView jiaobiao_tv;
        RelativeLayout rl;
        ImageView xuanze_img;
        TextView yuan_tv;
    }
}
