/*
 * Binds a list of FinancingEntity rows to welfare_adapter views for a ListView, reusing each
 * inflated row through a ViewHolder kept in the view's tag. getView fills the text fields, sets
 * the tuijian badge from Label and getRecommend, reads a name from the JSON object string in
 * getLevelId, and parses getType as a JSON array whose first one or two names fill wenjian and
 * mingqi. The logo is fetched over HTTP by tupian, and each row's button starts ReceiveActivity
 * with that row's name and link.
 */
package com.evdevan.fragment.welfare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdevan.R;
import com.evdevan.modle.wel.FinancingEntity;
import com.evdevan.modle.wel.FinancingTypeEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<FinancingEntity> arrayList;
    private static final int IS_SUCCESS = 1;
    private static final int IS_FAIL = 0;
    private String Label;


    /**
     * Label is compared with "0" in getView; WelfareFragment passes "0" for the reMneTuiJian list
     * and "1" for the zuiGaoTuiJian list, so only the first can show badges.
     */
    public WelfareAdapter(Context context, List<FinancingEntity> arrayList, String Label) {
        this.context = context;
        this.arrayList = arrayList;
        this.Label=Label;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView shows only its header.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return arrayList != null ? arrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.welfare_adapter, null);
            holder = new ViewHolder();
            holder.gongsi_tupian = convertView.findViewById(R.id.gongsi_tupian);
            holder.tuijian = convertView.findViewById(R.id.tuijian_image);
            holder.wenjian = convertView.findViewById(R.id.wenjian);
            holder.mingqi = convertView.findViewById(R.id.mingqi);
            holder.jibie = convertView.findViewById(R.id.jibie);
            holder.gongsijieshao = convertView.findViewById(R.id.shuoming_textview);
            holder.shouyilv = convertView.findViewById(R.id.shouyilv_textview);
            holder.licaiqixian = convertView.findViewById(R.id.licaiqixian_textview);
            holder.touzizijin = convertView.findViewById(R.id.touzizijing_textview);
            holder.mashangling = convertView.findViewById(R.id.mashangling_button);
            // Storing the holder as the tag lets a recycled row skip every findViewById call
            // below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FinancingEntity financingEntity=arrayList.get(position);
        // The logo path from the entity is relative and is appended to the backend host.
        tupian("https://backend.example:8080"+financingEntity.getLogo(),holder.gongsi_tupian);
        holder.gongsijieshao.setText(financingEntity.getInfo());
        // Concatenating with "" passes the profit to setText in its string form, so a number is
        // never taken as a string resource id.
        holder.shouyilv.setText(""+financingEntity.getProfit());
        holder.licaiqixian.setText(financingEntity.getTerm());
        holder.touzizijin.setText(financingEntity.getMoney());
        Integer type=financingEntity.getRecommend();
        // Every branch sets the visibility, so a recycled row never keeps a badge from the row it
        // showed before; INVISIBLE keeps the badge's space in the layout.
        if(Label.equals("0")){
            if(type==1){
                holder.tuijian.setVisibility(View.VISIBLE);
            }else {
                holder.tuijian.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.tuijian.setVisibility(View.INVISIBLE);
        }
        // The level is a JSON object string; if it fails to parse, object stays null and jibie is
        // blanked instead of keeping a recycled row's text.
        String json=financingEntity.getLevelId();
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.jibie.setText(object != null ? object.optString("name") : "");
        String types=financingEntity.getType();
        // For example, a type string of [{"name":"A"},{"name":"B"}] gives wenjian "A" and a
        // visible mingqi "B"; a one-element array hides mingqi with GONE so it takes no space.
        List<FinancingTypeEntity> financingTypes = JSON.parseArray(types, FinancingTypeEntity.class);
        if(financingTypes.size()<2){
            holder.mingqi.setVisibility(View.GONE);
            holder.wenjian.setText(financingTypes.get(0).getName());
        }else {
            holder.mingqi.setVisibility(View.VISIBLE);
            holder.wenjian.setText(financingTypes.get(0).getName());
            holder.mingqi.setText(financingTypes.get(1).getName());
        }
        // A new listener is set on every bind, replacing the one left from the row this view
        // showed earlier.
        holder.mashangling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinancingEntity financingEntity=arrayList.get(position);
                Intent intent=new Intent(context,ReceiveActivity.class);
                intent.putExtra("title",financingEntity.getName());
                intent.putExtra("link",financingEntity.getLink());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Loads the image asynchronously into the given view. The view keeps the url it last asked
     * for, so a recycled view takes no image of a row it no longer shows; errors are ignored.
     */
    public void tupian(final String url,final ImageView imageView){
        // The tag is written before the request starts, so a later bind of the same view
        // overwrites it and wins the check in onResponse.
        imageView.setTag(url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        try{
                            // If the view was rebound to another logo while this request ran, the
                            // tag no longer matches and this bitmap is dropped.
                            if (url.equals(imageView.getTag()))
                                imageView.setImageBitmap(bitmap);
                        }catch (Exception E) {}
                    }
                });
    }

    class ViewHolder {
        ImageView gongsi_tupian,tuijian;
        TextView wenjian,mingqi,jibie,gongsijieshao,shouyilv,licaiqixian,touzizijin;
        Button mashangling;
    }
}
