/*
 * Backs a list of service rows showing a service name and price, with one row marked as selected.
 * The selection lives in mMap, keyed by row position, and starts on position 0. setMap moves the
 * mark to a given position, and getView picks the row's marker drawable from the map on each
 * redraw.
 */
package com.evdevan.activity.dingdan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.BusinessServiceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingdanFuwuAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;
    private List<BusinessServiceEntity> mList;
    /**
     * Position to selected flag; the constructor fills one entry per row of the list as it is at
     * that moment.
     */
    private Map<Integer, Boolean> mMap;

    public DingdanFuwuAdapter(Context context, List<BusinessServiceEntity> list) {
        this.mContext= context;
        this.mList= list;
        mMap= new HashMap<>();
        // Example: a list of 3 yields {0:true, 1:false, 2:false}; an empty list yields an empty
        // map.
        for (int i=0; i<mList.size(); i++) {
            if (i==0) {
                mMap.put(i, true);
            } else {
                mMap.put(i, false);
            }
        }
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
        if (convertView==null) {
            hodler= new Hodler();
            convertView= mLayoutInflater.inflate(R.layout.item_dingdan_fuwu, null);

            hodler.fuwu_tv= (TextView) convertView.findViewById(R.id.dingdan_fuwu_fuwu);
            hodler.jiage_tv=(TextView)convertView.findViewById(R.id.dingdan_fuwu_jiage);
            hodler.yuan_img= (ImageView) convertView.findViewById(R.id.dingdan_fuwu_yuan);
            convertView.setTag(hodler);
        } else {
            hodler= (Hodler) convertView.getTag();
        }

        BusinessServiceEntity bse= mList.get(position);
        // Unboxes the map value directly, so every position shown must have an entry from the
        // constructor or setMap.
        if (mMap.get(position)) {
            hodler.yuan_img.setBackgroundResource(R.drawable.fuwu_yuan1);
        } else {
            hodler.yuan_img.setBackgroundResource(R.drawable.fuwu_yuan);
        }

        hodler.jiage_tv.setText(""+bse.getMoney());
        if (bse.getServiceType()==1) {
            hodler.fuwu_tv.setText("标准洗车");
        } else {
            hodler.fuwu_tv.setText("精细洗车");
        }

        return convertView;
    }

    class Hodler {
        TextView fuwu_tv,jiage_tv;
        ImageView yuan_img;
    }

    /**
     * Rewrites a flag for each current position, setting only the given one true; a position
     * outside the list clears all marks. It does not redraw, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setMap(int position) {
        for (int i=0; i<mList.size(); i++) {
            if (i== position) {
                mMap.put(i, true);
            } else {
                mMap.put(i, false);
            }
        }
    }

}
