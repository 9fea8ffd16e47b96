/*
 * Adapts a list of Xcdd records into rows showing price per use, store name, purchase time,
 * service type, used or unused status, and a number. Rows reuse recycled views through a Hodler
 * stored in the view's tag, and every field is rewritten on each getView call, so a recycled row
 * keeps no stale text.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SjAllDingDanAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;
    private List<Xcdd> mList;

    public SjAllDingDanAdapter(Context context, List<Xcdd> list) {
        this.mContext= context;
        this.mList= list;
        mLayoutInflater= LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList!=null?mList.size():0;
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
        // A fresh row is inflated and its six text views cached in the tag; a recycled row takes
        // the cached views back from the tag.
        if (convertView==null) {
            hodler= new Hodler();
            convertView= mLayoutInflater.inflate(R.layout.item_dingdanall, null);

            hodler.jiage_tv= (TextView) convertView.findViewById(R.id.dingdan_all_jiage);
            hodler.name_log= (TextView) convertView.findViewById(R.id.dingdan_all_name);
            hodler.time_tv= (TextView) convertView.findViewById(R.id.dingdan_all_time);
            hodler.type_tv= (TextView) convertView.findViewById(R.id.dingdan_all_xichetype);
            hodler.status_tv= (TextView) convertView.findViewById(R.id.dingdan_all_status);
            hodler.dingdanNo_tv= (TextView) convertView.findViewById(R.id.dingdan_all_dingdan);
            convertView.setTag(hodler);
        } else {
            hodler= (Hodler) convertView.getTag();
        }

        Xcdd ddt=  mList.get(position);

        // Price is shown with "/次" appended, for example 25 becomes "25/次".
        hodler.jiage_tv.setText(ddt.getPurchaseMoney()+"/次");
        hodler.name_log.setText(ddt.getStoreName());

        // A new formatter is built per row; the purchase time must be non-null since it is
        // formatted and also read below.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date= ddt.getPurchaseTime();
        hodler.time_tv.setText(sdf.format(date));

        // Type 1 shows "标准洗车" and any other value "精细洗车"; status 1 shows "已使用" and any other value
        // "未使用".
        if (ddt.getServiceType()==1) {
            hodler.type_tv.setText("标准洗车");
        } else {
            hodler.type_tv.setText("精细洗车");
        }

        if (ddt.getStatus()==1) {
            hodler.status_tv.setText("已使用");
        } else {
            hodler.status_tv.setText("未使用");
        }
        // The number column is the purchase time in epoch milliseconds, the same value getDingdan
        // stores as the record number, so list and detail screens agree.
        hodler.dingdanNo_tv.setText(date.getTime()+"");
        return convertView;
    }

    class Hodler {
        TextView jiage_tv, name_log, type_tv, time_tv, status_tv, dingdanNo_tv;
    }

}
