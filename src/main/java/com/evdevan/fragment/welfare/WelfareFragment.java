/*
 * Shows the financing list under a header that holds two banners and two tabs, with
 * pull-to-refresh around it. onCreateView calls intview, which builds the header, wires the
 * refresh and click listeners and fires the ad and default list requests. Each list request posts
 * for page 1 and, on status 0, replaces mList and builds a new WelfareAdapter over it. A pull
 * waits 500 ms, then the handler's SUCCESS case clears the current list and reloads the ads plus
 * whichever tab isZuiGao names. Each response is dropped once getContext returns null, and
 * guanggaoList is shared between the ad response and both banner click paths.
 */
package com.evdevan.fragment.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.evdevan.R;
import com.evdevan.activity.BeginnerelfareWebActivity;
import com.evdevan.modle.FuLiLunBoEntity;
import com.evdevan.modle.wel.FinancingEntity;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.refreshview.RingRefreshView;
import com.evdevan.utils.GlideImageLoader;
import com.evdevan.utils.util.QQRefreshView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelfareFragment extends Fragment implements View.OnClickListener, OnBannerListener {
    private View view;
    private ListView mListView;
    private WelfareAdapter adapter;
    private List<FinancingEntity> mList;
    private List<FuLiLunBoEntity> guanggaoList;
    private ConvenientBanner convenientBanner;
    private Banner banner;
    private RingRefreshView mRingRefreshView;
    private QQRefreshView qq_rv;
    /**
     * Message codes read by the handler's switch.
     */
    final int SUCCESS = 1;
    final int FAILED = 0;
    private TextView rm_textview, rm_view, zg_textview, zg_view;
    private RelativeLayout rm_relayout, zg_relayout;
    // true while the highest profit tab is chosen, so a refresh reloads that tab's list
    private boolean isZuiGao;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_welfare, container, false);
        intview();
        return view;
    }

    private void intview() {
        guanggaoList = new ArrayList<>();
        qq_rv = (QQRefreshView) view.findViewById(R.id.qq_rv);
        qq_rv.setRefreshEnabled(true);
        // The refresh is not finished here: after 500 ms a SUCCESS message reaches the handler,
        // which calls finishRefresh(true) and starts the reloads.
        qq_rv.setRefreshListener(new QQRefreshView.RefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(SUCCESS);
                    }
                }, 500);
            }
        });
        // The header is inflated with no parent since ListView takes ownership of it through
        // addHeaderView.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.welfare_listview_header, null);
        convenientBanner = mView.findViewById(R.id.imagepager);
        // The convenientBanner turns every 3000 ms; its click listener is set in findGuangGao.
        convenientBanner.startTurning(3000);
        banner = (Banner) mView.findViewById(R.id.banner);
        banner.setOnBannerListener(this);
        rm_textview = mView.findViewById(R.id.rm_textview);
        rm_view = mView.findViewById(R.id.rm_view);
        rm_relayout = mView.findViewById(R.id.rm_relayout);
        zg_relayout = mView.findViewById(R.id.zg_relayout);
        zg_textview = mView.findViewById(R.id.zg_textview);
        zg_view = mView.findViewById(R.id.zg_view);

        //热门推荐
        rm_relayout.setOnClickListener(this);
        //最高收益
        zg_relayout.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.main_fragment_list);
        // The header is added here, before any setAdapter call in the response callbacks, an order
        // ListView required on older platform versions.
        mListView.addHeaderView(mView);
        findGuangGao();
        // The first load shows the reMneTuiJian tab, matching isZuiGao's default of false.
        reMneTuiJian();
    }

    /**
     * A Handler built with no Looper uses the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    qq_rv.finishRefresh(true);
                    // mList is still null if no list response has come back yet, or a tab was
                    // just tapped; else it is the adapter's list, so the adapter is told.
                    if (mList != null) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    findGuangGao();
                    if (isZuiGao) {
                        zuiGaoTuiJian();
                    } else {
                        reMneTuiJian();
                    }
                    break;
                case FAILED:
                    qq_rv.finishRefresh(false);
                    break;
                default:
                    break;
            }
        }
    };

    //    热门推荐
    private void reMneTuiJian() {
        // Both list requests send the same paging values, so every load and refresh shows only the
        // first page.
        Map<String, String> m = new HashMap<>();
        m.put("page", "1");
        m.put("maxPage", "20");
        VolleyUtils.doPostString(getContext(), "https://backend.example:8080/request/financing/getRmtj", m, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                ResponseParser parser = new ResponseParser(getContext(), response);
                // A status other than 0 leaves the current list and adapter in place.
                if (parser.getRespCode().getStatus() == 0) {
                    mList = parser.getReMenTuiJian();
                    // A fresh adapter is made for each response, with label "0" so recommended
                    // rows show their badge.
                    adapter = new WelfareAdapter(getContext(), mList, "0");
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //    最高收益
    private void zuiGaoTuiJian() {
        Map<String, String> m = new HashMap<>();
        m.put("page", "1");
        m.put("maxPage", "20");
        VolleyUtils.doPostString(getContext(), "https://backend.example:8080/request/financing/getZgsy", m, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    // Both endpoints are parsed by the same method, so their rows share one
                    // format.
                    mList = parser.getReMenTuiJian();
                    // Label "1" makes the adapter hide the badge on every row of this tab.
                    adapter = new WelfareAdapter(getContext(), mList, "1");
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //    广告
    private void findGuangGao() {
        // The ad request posts no parameters.
        VolleyUtils.doPostString(getContext(), "https://backend.example:8080/request/flad/getAd", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {

                    // The old ads are replaced only now, together with the banner's images, so
                    // banner indexes map one to one to guanggaoList.
                    guanggaoList.clear();
                    guanggaoList.addAll(parser.getFuLiLunBo());
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < guanggaoList.size(); i++) {
                        list.add("https://backend.example:8080" + guanggaoList.get(i).getImgUrl());
                        Log.d("asd_a11", list.get(i));
                    }
                    // The banner is restarted with the new URLs, loaded by GlideImageLoader.
                    banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The listener reads guanggaoList only at click time, so it always uses the ads of the
        // last successful response.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent webIntent = new Intent(getContext(), BeginnerelfareWebActivity.class);
                webIntent.putExtra("url", guanggaoList.get(position).getClickLink());
                webIntent.putExtra("title", "");
                startActivity(webIntent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rm_relayout:
                // Clearing mList and switching isZuiGao make a later refresh reload this tab; the
                // two setters per tab swap text and underline colors between the selected and
                // unselected look.
                mList = null;
                isZuiGao = false;
                rm_textview.setTextColor(getResources().getColor(R.color.login_code_text));
                rm_view.setBackgroundResource(R.color.login_code_text);
                zg_textview.setTextColor(getResources().getColor(R.color.se_100004));
                zg_view.setBackgroundResource(R.color.beijingse);
                reMneTuiJian();
                break;
            case R.id.zg_relayout:
                mList = null;
                isZuiGao = true;
                rm_textview.setTextColor(getResources().getColor(R.color.se_100004));
                rm_view.setBackgroundResource(R.color.beijingse);
                zg_textview.setTextColor(getResources().getColor(R.color.login_code_text));
                zg_view.setBackgroundResource(R.color.login_code_text);
                zuiGaoTuiJian();
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent webIntent = new Intent(getContext(), BeginnerelfareWebActivity.class);
        webIntent.putExtra("url", guanggaoList.get(position).getClickLink());
        webIntent.putExtra("title", "");
        startActivity(webIntent);
    }
}
