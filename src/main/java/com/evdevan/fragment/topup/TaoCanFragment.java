/*
 * Lets the user pick a fuel-card package from a grid and step a top-up amount up or down by 100,
 * reporting the amount and the chosen package to a host through CallBackIsTaoCan. init binds the
 * views, sets an empty adapter, wires the clicks and posts for the package list. The response
 * keeps only entries of type 0, rebuilds the adapter and reports position 0 as the default. Grid
 * taps and the plus and minus buttons each read the amount back from price_tv and report it with
 * the selected package. setCallBackIsTaoCan must be called before the response or any tap arrives,
 * since each report calls the callback directly.
 */
package com.evdevan.fragment.topup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.topup.CardTopUpDisCountAdapter;
import com.evdevan.modle.OilCardSetEntity;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.MyGridView;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaoCanFragment extends Fragment implements View.OnClickListener{
    private View mView;
    private MyGridView mGridView;
    private TextView price_tv;
    /**
     * Type 0 packages backing the grid; the adapters built here are given this same list.
     */
    private List<OilCardSetEntity> mList;
    private CardTopUpDisCountAdapter mAdapter;
    /**
     * Currently selected package: null until the response supplies a default or the user taps a
     * cell.
     */
    private OilCardSetEntity mOilCardSetEntity;
    /**
     * Last amount parsed by addOrCutPrice; each handler reads price_tv afresh instead of this
     * field.
     */
    private int price;
    private ImageView add_img,cut_img;

    private CallBackIsTaoCan callBackIsTaoCan;

    public interface CallBackIsTaoCan{
        void getPriceInTaoCan(int price,OilCardSetEntity oilCardSet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_taocan,container,false);
        init();
        return mView;
    }

    private void init(){
        mGridView = (MyGridView) mView.findViewById(R.id.taocan_gridview);
        price_tv = (TextView)mView.findViewById(R.id.taocan_money);
        add_img = (ImageView)mView.findViewById(R.id.taocan_add_btn);
        cut_img = (ImageView)mView.findViewById(R.id.taocan_cut_btn);
        mList = new ArrayList<>();
        mOilCardSetEntity = null;
        mAdapter = new CardTopUpDisCountAdapter(getContext(), mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setXuanze(position);
                mAdapter.notifyDataSetChanged();
                mOilCardSetEntity = mList.get(position);
                // The amount is taken from price_tv's text, so that view must hold a plain integer
                // such as 100, or parseInt throws.
                int p = Integer.parseInt(price_tv.getText().toString().trim());
                callBackIsTaoCan.getPriceInTaoCan(p,mOilCardSetEntity);
            }
        });
        add_img.setOnClickListener(this);
        cut_img.setOnClickListener(this);
        getCardDiscount();
    }

    public void setCallBackIsTaoCan(CallBackIsTaoCan callBackIsTaoCan) {
        this.callBackIsTaoCan = callBackIsTaoCan;
    }

    private void getCardDiscount(){
        // The package request is posted with null parameters.
        VolleyUtils.doPostString(getContext(), "https://api.service.example:8080/request/oilcardset/getOilCardSet", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                // a page already left (the fragment detached, its context null) takes no more data
                if (parser.getRespCode().getStatus() == 0 && getContext() != null) {
                    List<OilCardSetEntity> ls = new ArrayList<>();
                    ls.addAll(parser.parseDiscountList());
                    // Only entries whose type is 0 are appended to mList, in response order.
                    for (int i = 0; i < ls.size(); i++) {
                        /*气油卡的类型为0*/
                        if (ls.get(i).getTypes() == 0) {
                            mList.add(ls.get(i));
                        }
                    }
                    // A new adapter over the same mList replaces the one from init.
                    mAdapter = new CardTopUpDisCountAdapter(getContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    int p = Integer.parseInt(price_tv.getText().toString().trim());
                    // Position 0 becomes the default package and is reported at once; with no
                    // type 0 package nothing is reported.
                    if (!mList.isEmpty()) {
                        mOilCardSetEntity = mList.get(0);
                        callBackIsTaoCan.getPriceInTaoCan(p,mList.get(0));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both buttons adjust the amount first and then report the value read back after the
            // change.
            case R.id.taocan_cut_btn:
                addOrCutPrice(false);
                // mOilCardSetEntity stays null until a package arrives, so nothing is reported
                // before then.
                if(mOilCardSetEntity!=null){
                    int p = Integer.parseInt(price_tv.getText().toString().trim());
                    callBackIsTaoCan.getPriceInTaoCan(p,mOilCardSetEntity);
                }
                break;
            case R.id.taocan_add_btn:
                addOrCutPrice(true);
                if(mOilCardSetEntity!=null){
                    int p = Integer.parseInt(price_tv.getText().toString().trim());
                    callBackIsTaoCan.getPriceInTaoCan(p,mOilCardSetEntity);
                }
                break;
        }
    }
    /**
     * Reads the amount from price_tv and adds 100, or subtracts 100 only while the amount is above
     * 100. For example, 300 drops to 200 and 200 to 100; at 100 a toast appears and the text stays
     * as it is. Adding has no upper bound.
     */
    private void addOrCutPrice(boolean isAdd){
        price = Integer.parseInt(price_tv.getText().toString().trim());
        if(isAdd){
            price = price + 100;
            price_tv.setText(""+price);
        }else{
                if(price<=100){
                    ToastUtil.showShort(getContext(),"充值金额不能低于100元");
                }else{
                    price = price - 100;
                    price_tv.setText(""+price);
                }
        }
    }
}
