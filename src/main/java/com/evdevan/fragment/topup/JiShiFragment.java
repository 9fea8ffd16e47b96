/*
 * Hosts a grid of type-1 OilCardSetEntity cards fetched by a POST through VolleyUtils and reports
 * the chosen card to a CallBackIsJishi listener. onCreateView inflates the layout and calls init,
 * which sets an empty adapter and a click handler and then starts the request. The response
 * handler keeps only type-1 cards, rebuilds the adapter and reports the first card.
 * setCallBackIsJishi must be called before a response or click arrives, because both call the
 * listener directly.
 */
package com.evdevan.fragment.topup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.modle.OilCardSetEntity;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.MyGridView;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JiShiFragment extends Fragment {

    private View mView;
    private JiShiAdapter mAdapter;
    private List<OilCardSetEntity> mList;
    private MyGridView mGridView;
    /**
     * Receives the card the user clicks, and also the first card once loading succeeds.
     */
    public interface CallBackIsJishi{
        void getPrice(OilCardSetEntity card);
    }
    private CallBackIsJishi callBackIsJishi;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jishi, container, false);
        init();
        return mView;
    }

    private void init() {
        mGridView = (MyGridView) mView.findViewById(R.id.jishi_gridview);
        mList = new ArrayList<>();
        mAdapter = new JiShiAdapter(getContext(), mList);
        mGridView.setAdapter(mAdapter);
        // The click handler moves the selection, reports the clicked card, and then notifies the
        // adapter so the highlight is redrawn.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setXuanze(position);
                callBackIsJishi.getPrice(mList.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });

        getCardDiscount();


    }
    public void setCallBackIsJishi(CallBackIsJishi callBackIsJishi){
        this.callBackIsJishi = callBackIsJishi;

    }



    /**
     * Sends the request with null parameters. The error handler does nothing, so a failed request
     * leaves the grid empty and reports no card.
     */
    private void getCardDiscount() {
        VolleyUtils.doPostString(getContext(), "https://app.oilcard.example:8080/request/oilcardset/getOilCardSet", null, new VolleyUtils.VolleyListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                // a page already left (the fragment detached, its context null) takes no more data
                if (parser.getRespCode().getStatus() == 0 && getContext() != null) {
                    List<OilCardSetEntity> ls = new ArrayList<OilCardSetEntity>();
                    ls.addAll(parser.parseDiscountList());
                    // Only cards of type 1 belong to this page
                    for (int i = 0; i < ls.size(); i++) {
                        if (ls.get(i).getTypes() == 1) {
                            mList.add(ls.get(i));
                        }
                    }
                    // A new adapter is built instead of notifying the old one because JiShiAdapter
                    // sizes its selection map from the list at construction. The new map marks
                    // position 0 selected, which matches the first card reported just below.
                    mAdapter = new JiShiAdapter(getContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    if (!mList.isEmpty()) {
                        callBackIsJishi.getPrice(mList.get(0));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


    }
    

}
