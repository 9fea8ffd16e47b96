/*
 * Binds a list of InviteRecordEntity1 records to list rows. Each row shows the invitation id and
 * the add date as yyyy-MM-dd. When the record has a recharge date, the row also shows that date
 * and the recharge money followed by 元; otherwise both recharge fields show dashes. Rows are
 * recycled through a ViewHolder kept in each row's tag, so findViewById runs only when a new row
 * is inflated.
 */
package com.evdevan.fragment.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.InviteRecordEntity1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InviteRecordAdapter extends BaseAdapter {

    private Context context;
    private List<InviteRecordEntity1> list;
    private LayoutInflater inflater;

    public InviteRecordAdapter(Context context, List<InviteRecordEntity1> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows and getView is never
        // reached.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.invite_record_adapter, null);
            holder.tv_yiyao_haoyou = ((TextView) convertView.findViewById(R.id.tv_yiyao_haoyou));
            holder.tv_zhuce_shijian = ((TextView) convertView.findViewById(R.id.tv_zhuce_shijian));
            holder.tv_chongzhi_shijian = ((TextView) convertView.findViewById(R.id.tv_chongzhi_shijian));
            holder.tv_jinge = ((TextView) convertView.findViewById(R.id.tv_jinge));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_yiyao_haoyou.setText(list.get(position).getInvitaId());

        // One formatter serves both dates, so they share the pattern and the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date addtime = list.get(position).getAddDate();

        String time1 = sdf.format(addtime);
        holder.tv_zhuce_shijian.setText(time1);


        Date rechargeData = list.get(position).getRechargeDate();
        // Both branches set both recharge fields. Without that, a recycled row would keep the
        // previous record's recharge text.
        if (rechargeData != null) {
            String recharge_data = sdf.format(rechargeData);
            holder.tv_chongzhi_shijian.setText(recharge_data);
            holder.tv_jinge.setText(list.get(position).getRechargeMoney()+"元");
        } else {
            holder.tv_chongzhi_shijian.setText("---");
            holder.tv_jinge.setText("---");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_yiyao_haoyou;
        TextView tv_zhuce_shijian;
        TextView tv_chongzhi_shijian;
        TextView tv_jinge;

    }
}
