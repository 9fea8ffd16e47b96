/*
 * Binds a list of car-wash order records to list rows, one row per record. Each row shows the
 * store logo, the price per use, the store name, the purchase time and the service type. Inflated
 * rows are reused through a holder kept in the view's tag.
 */
package com.evdevan.activity.dingdan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.Xcdd;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.XCRoundImageView;
import com.evdevan.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SjDingDanAdapter extends BaseAdapter {

    private Context mContext;
    private List<Xcdd> mList;
    private LayoutInflater mLayoutInflater;

    public SjDingDanAdapter(Context context, List<Xcdd> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable if the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = null;
        // A new row is inflated only when no recycled view is offered. The holder caches the child
        // views in the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            hodler = new Hodler();
            convertView = mLayoutInflater.inflate(R.layout.item_dingdan_weishiyong, null);
            hodler.logo_img = (XCRoundImageView) convertView.findViewById(R.id.dingdan_weishiyong_logo);
            // The image shape is set once at inflation, so recycled rows keep these settings.
            hodler.logo_img.setType(2);
            hodler.logo_img.setRoundBorderRadius(20);
            hodler.jiage_tv = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_jiage);
            hodler.name_log = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_name);
            hodler.time_tv = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_time);
            hodler.type_tv = (TextView) convertView.findViewById(R.id.dingdan_weishiyong_xichetype);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        Xcdd ddt = mList.get(position);
        LogUtil.logi("date=" + ddt.getLogoUrl());
        // The logo path is relative to the server, so it is appended to the base address. Null or
        // empty paths skip the load.
        if (ddt.getLogoUrl() != null && (!ddt.getLogoUrl().equals(""))) {
            VolleyUtils.loadImage(mContext, "https://app.server.example:8080" + ddt.getLogoUrl(), hodler.logo_img);
        }
        hodler.jiage_tv.setText(ddt.getPurchaseMoney() + "/次");
        hodler.name_log.setText(ddt.getStoreName());
        // Purchase time is shown as year-month-day with 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = ddt.getPurchaseTime();
        hodler.time_tv.setText(sdf.format(date));
        // Type 1 maps to the standard wash label. Every other value, including unknown codes, maps
        // to the detailed wash label.
        if (ddt.getServiceType() == 1) {
            hodler.type_tv.setText("标准洗车");
        } else {
            hodler.type_tv.setText("精细洗车");
        }
        return convertView;
    }

    class Hodler {
        XCRoundImageView logo_img;
        TextView name_log, jiage_tv, time_tv, type_tv;
    }

}
