/*
 * Runs the top-up screen. Three tabs switch between JiShiFragment, TaoCanFragment and
 * MianFeiFragment. The first two report a chosen offer back through callbacks, and the screen then
 * prices it, applies the best matching coupon and shows the user's selected card. Each time the
 * screen resumes with a logged-in user, it fetches coupons and the card list through VolleyUtils,
 * and the card response goes through a Handler before the card views are updated. A card picked
 * elsewhere comes back through getCardMsg. The commit button sends the offer, card, price and
 * coupon to PayActivity, but only once a card and an offer for the active tab both exist.
 */
package com.evdevan.activity.topup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.fragment.topup.JiShiFragment;
import com.evdevan.fragment.topup.MianFeiFragment;
import com.evdevan.fragment.topup.TaoCanFragment;
import com.evdevan.modle.CardTable;
import com.evdevan.modle.ChongZhiTaoCanTable;
import com.evdevan.modle.MyRefuellingEntity;
import com.evdevan.modle.OilCardEntity;
import com.evdevan.modle.OilCardSetEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements three callback interfaces so the two offer fragments and AddCardDiaLogActivity can
 * push their choice into this activity's fields.
 */
public class TopUpActivity extends BaseActvity implements JiShiFragment.CallBackIsJishi, TaoCanFragment.CallBackIsTaoCan, AddCardDiaLogActivity.CallBackIsAddCardDiaLog {

    //标签文字、价格、卡号
    private TextView topu_up_mianfei_text, taocan_text, jishi_text, price1_tv, price2_tv, cardNo_tv;
    //油卡图标、返回
    private ImageView logo_img, fanhui_img;
    //服务协议
    private TextView top_up_xieyi;
    //卡类型、充值记录
    private TextView type_tv, jilu_tv;
    //提交按钮
    private TextView commit_tbn;
    /**
     * True while the JiShiFragment offer is the one commit() pays for. Only choosing the
     * TaoCanFragment tab sets it false, and the MianFeiFragment tab sets it back to true.
     */
    private boolean isJishi = true;
    //月份
    private int month;
    //费率
    private int rate;
    //金额
    private int price;
    /**
     * Id of the coupon picked by getPrice or getPriceInTaoCan; "" means none. showFragment resets
     * it on every tab change, so a coupon does not carry over from one tab to the next.
     */
    private String ticket = "";
    //线
    private TextView jishi_wire, top_up_mianfei_wire, taocan_wire;
    /**
     * Each fragment is created on its first showFragment call and after that is only hidden and
     * shown.
     */
    private JiShiFragment fragment1;
    private TaoCanFragment fragment2;
    private MianFeiFragment fragment3;
    private String cardNo,cardId;//卡号 卡id
    /**
     * The first is built by the last getPrice callback and the second by the last getPriceInTaoCan
     * callback. Each is null until its callback has run, which commit() and setPrice check.
     */
    private ChongZhiTaoCanTable chongzhijishiTable, chongZhiTaoCanTable;//充值信息
    /**
     * Coupons from the last status-0 statusHuoQu response whose end date had not passed.
     */
    private List<MyRefuellingEntity> list;
    /**
     * mlist holds the type "1" coupons, used by getPrice; mlists holds the type "2" coupons, used
     * by getPriceInTaoCan.
     */
    private List<MyRefuellingEntity> mlist, mlists;
    private RelativeLayout add_ll2;
    private TextView tv_keyongyouhuijuan;
    /**
     * Discount taken off the shown price for the picked coupon. The code only ever assigns 0, 5,
     * 15 or 30.
     */
    private int youhiu = 0;
    private LinearLayout jishi_ll, taocan_ll, fragment_ll, add_ll, ll_shuoming_shixiang, ll_liji_chongzhi, top_up_ll3;
    //进度条对话框
    private ZProgressHUD mZProgressHUD;
    /**
     * Cards parsed from the server response. The response path appends with addAll, so the list is
     * cleared before every getSelfCards call to keep entries from repeating.
     */
    private List<OilCardEntity> mCardList;
    /**
     * CardTable copies of mCardList, handed to AddCardDiaLogActivity as a parcelable list.
     */
    private List<CardTable> cardList;
    /**
     * Int extra read under the key "3". The value 3 opens the screen on the MianFeiFragment tab.
     */
    private int yaoqinglingjiayoujin;

    @Override
    public void setView() {
        setContentView(R.layout.activity_top_up);
    }

    /**
     * Binds views, registers this activity as AddCardDiaLogActivity's callback and opens the
     * starting tab. The five lists are created here and never replaced, so later code only clears
     * and refills them.
     */
    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        AddCardDiaLogActivity.setCallBack(this);
        yaoqinglingjiayoujin = getIntent().getIntExtra("3", 0);
        list = new ArrayList<MyRefuellingEntity>();
        mlist = new ArrayList<MyRefuellingEntity>();
        mlists = new ArrayList<MyRefuellingEntity>();
        tv_keyongyouhuijuan = (TextView) findViewById(R.id.tv_keyongyouhuijuan);
        price1_tv = (TextView) findViewById(R.id.top_up_price1);
        price2_tv = (TextView) findViewById(R.id.top_up_price2);
        commit_tbn = (TextView) findViewById(R.id.top_up_commit);
        jishi_ll = (LinearLayout) findViewById(R.id.top_up_ll1);
        top_up_xieyi = (TextView) findViewById(R.id.top_up_xieyi);
        jishi_text = (TextView) findViewById(R.id.top_up_jishi_text);
        jishi_wire = (TextView) findViewById(R.id.top_up_jishi_wire);
        taocan_ll = (LinearLayout) findViewById(R.id.top_up_ll2);
        taocan_text = (TextView) findViewById(R.id.topu_up_taocan_text);
        taocan_wire = (TextView) findViewById(R.id.top_up_taocan_wire);
        fragment_ll = (LinearLayout) findViewById(R.id.top_up_fragment);
        add_ll = (LinearLayout) findViewById(R.id.top_up_add_ll);
        add_ll2 = (RelativeLayout) findViewById(R.id.top_up_add_ll2);
        type_tv = (TextView) findViewById(R.id.top_up_cardtype);
        logo_img = (ImageView) findViewById(R.id.top_up_logo);
        cardNo_tv = (TextView) findViewById(R.id.top_up_cardno);
        fanhui_img = (ImageView) findViewById(R.id.top_up_add_fanhui);
        jilu_tv = (TextView) findViewById(R.id.top_up_add_jilu);
        ll_shuoming_shixiang = (LinearLayout) findViewById(R.id.ll_shuoming_shixiang);
        ll_liji_chongzhi = (LinearLayout) findViewById(R.id.ll_liji_chongzhi);
        top_up_ll3 = (LinearLayout) findViewById(R.id.top_up_ll3);
        topu_up_mianfei_text = (TextView) findViewById(R.id.topu_up_mianfei_text);
        top_up_mianfei_wire = (TextView) findViewById(R.id.top_up_mianfei_wire);
        mCardList = new ArrayList<OilCardEntity>();
        cardList = new ArrayList<CardTable>();
        commit_tbn.setOnClickListener(this);
        jishi_ll.setOnClickListener(this);
        taocan_ll.setOnClickListener(this);
        add_ll.setOnClickListener(this);
        top_up_xieyi.setOnClickListener(this);
        add_ll2.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        jilu_tv.setOnClickListener(this);
        top_up_ll3.setOnClickListener(this);
        // Only the value 3 selects the third tab; any other value, including the default 0, starts
        // on the first tab.
        if (yaoqinglingjiayoujin == 3) {
            jishiOrTaocan(false, yaoqinglingjiayoujin);
        } else {
            jishiOrTaocan(true, 1);
        }
    }

    /**
     * Reloads coupons (status "2") and cards every time the screen comes back to the front, so
     * cards added on another screen appear. With no logged-in user, only the add-card row is
     * shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.mUserTable != null) {
            statusHuoQu("2");
            mCardList.clear();
            cardList.clear();
            getSelfCards();
        } else {
            add_ll2.setVisibility(View.GONE);
            add_ll.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {

    }

    /**
     * The third tab passes isJishi, but jishiOrTaocan ignores that flag for tab 3. The add-card
     * row and the record link send a user who is null or has id 0 to LoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        // Only the card-dialog and record branches use this intent; the other branches build their
        // own.
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.top_up_commit:
                commit();
                break;
            case R.id.top_up_ll1:
                jishiOrTaocan(true, 1);
                break;
            case R.id.top_up_ll2:
                jishiOrTaocan(false, 2);
                break;
            case R.id.top_up_ll3:
                jishiOrTaocan(isJishi, 3);
                break;
            case R.id.top_up_xieyi:
                Intent inq = new Intent(this, MyWebActivity.class);
                inq.putExtra("title", "服务协议");
                inq.putExtra("url", "file:///android_asset/xieyi.html");
                startActivity(inq);
                break;
            case R.id.top_up_add_ll2:
                in.setClass(this, AddCardDiaLogActivity.class);
                // cardList is filled in handleMessage, so it is empty until the first card
                // response arrives.
                in.putParcelableArrayListExtra("cardTableList", (ArrayList) cardList);
                startActivity(in);
                break;
            case R.id.top_up_add_ll:
                Intent intent = new Intent();
                if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
                    intent.setClass(this, AddCardActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showShort(this, "请先登录");
                }
                break;
            case R.id.top_up_add_fanhui:
                finish();
                break;
            case R.id.top_up_add_jilu:
                if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
                    in.setClass(this, PayRecordActivity.class);
                    // cardId is still null here if no card response has arrived yet.
                    in.putExtra("cardId", cardId);
                } else {
                    in.setClass(this, LoginActivity.class);
                    ToastUtil.showShort(this, "请先登录");
                }
                startActivity(in);
                break;
        }
    }

    /**
     * Created while the activity is constructed, so the handler is bound to the UI thread's looper
     * and handleMessage may touch views. what 200 reloads the cards; what 300 carries the
     * JSONObject from getSelfCards.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // Cleared first because the what-300 path appends with addAll.
                    mCardList.clear();
                    cardList.clear();
                    getSelfCards();
                    break;
                case 300:
                    JSONObject response = (JSONObject) msg.obj;
                    // Closes the HUD that getSelfCards opened for this request.
                    mZProgressHUD.dismiss();
                    LogUtil.logi(response.toString());
                    ResponseParser parser = new ResponseParser(TopUpActivity.this, response);
                    // A non-zero status and an empty card list both end the same way: the add-card
                    // row is shown instead of the card row.
                    if (parser.getRespCode().getStatus() == 0) {
                        mCardList.addAll(parser.parseCardList());
                        if (mCardList != null && mCardList.size() > 0) {
                            add_ll2.setVisibility(View.VISIBLE);
                            add_ll.setVisibility(View.GONE);
                            // A card number saved in MyApplication chooses the card. Every card
                            // whose number contains it is applied in turn, so the last match wins.
                            // With no match, cardId, cardNo and the labels keep their earlier
                            // values.
                            if (MyApplication.cardNo != null && !MyApplication.cardNo.equals("")) {
                                for (int i = 0; i < mCardList.size(); i++) {
                                    if (mCardList.get(i).getCardNo().contains(MyApplication.cardNo)) {
                                        cardId = mCardList.get(i).getId() + "";
                                        cardNo = mCardList.get(i).getCardNo();
                                        // Card type 1 gets the first logo and label; every other
                                        // type gets the second.
                                        if (mCardList.get(i).getCardType() == 1) {
                                            logo_img.setBackgroundResource(R.drawable.shihua);
                                            type_tv.setText("中石化加油卡");
                                        } else {
                                            logo_img.setBackgroundResource(R.drawable.shiyou);
                                            type_tv.setText("中石油加油卡");
                                        }

                                        // Groups the digits with spaces. Each insert goes at j-1
                                        // in a buffer that has grown by one per earlier insert. So
                                        // 1234567890123456789 (19 digits) becomes 1234 5678 9012
                                        // 3456 789, with the length-19 step splitting off the last
                                        // three. A 10-digit 0123456789 becomes 0123 456789.
                                        String bankNumber = mCardList.get(i).getCardNo();
                                        int l = bankNumber.length();
                                        StringBuffer stringBuffer = new StringBuffer(bankNumber);
                                        for (int j = 0; j < l; j++) {
                                            if (j != 0 && j % 5 == 0) {
                                                stringBuffer.insert(j - 1, " ");
                                            }
                                        }
                                        if (l == 19) {
                                            stringBuffer.insert(stringBuffer.length() - 3, " ");
                                        }
                                        cardNo_tv.setText(stringBuffer.toString());
                                    }
                                }
                            } else {
                                // With no saved number, the first card in the response is chosen.
                                cardId = mCardList.get(0).getId() + "";
                                cardNo = mCardList.get(0).getCardNo();
                                if (mCardList.get(0).getCardType() == 1) {
                                    logo_img.setBackgroundResource(R.drawable.shihua);
                                    type_tv.setText("中石化加油卡");
                                } else {
                                    logo_img.setBackgroundResource(R.drawable.shiyou);
                                    type_tv.setText("中石油加油卡");
                                }
                                String bankNumber = mCardList.get(0).getCardNo();
                                int l = bankNumber.length();
                                StringBuffer stringBuffer = new StringBuffer(bankNumber);
                                for (int j = 0; j < l; j++) {
                                    if (j != 0 && j % 5 == 0) {
                                        stringBuffer.insert(j - 1, " ");
                                    }
                                }
                                if (l == 19) {
                                    stringBuffer.insert(stringBuffer.length() - 3, " ");
                                }
                                cardNo_tv.setText(stringBuffer.toString());
                            }
                            // Copies every card into cardList for the card picker. Since cardList
                            // was cleared before the request, it ends with exactly the cards of
                            // this response.
                            for (int i = 0; i < mCardList.size(); i++) {
                                CardTable ct = new CardTable();
                                ct.setId(mCardList.get(i).getId() + "");
                                ct.setType(mCardList.get(i).getCardType());
                                ct.setCardNo(mCardList.get(i).getCardNo());
                                cardList.add(ct);
                            }
                        } else {
                            add_ll2.setVisibility(View.GONE);
                            add_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        add_ll2.setVisibility(View.GONE);
                        add_ll.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 获取用户的油卡列表
     *
     */
    private void getSelfCards() {
        // Makes a new HUD on each call and closes it either in handleMessage case 300 or in
        // onErrorResponse. MyApplication.mUserTable must be non-null here because its getId is
        // read; onResume checks this before calling.
        mZProgressHUD = new ZProgressHUD(TopUpActivity.this);
        mZProgressHUD.setMessage("加载中");
        mZProgressHUD.setSpinnerType(2);
        mZProgressHUD.show();
        Map<String, String> params = RequestParam.getFindCardParams(MyApplication.mUserTable.getId() + "");
        VolleyUtils.doPostString(TopUpActivity.this, "https://app.example:8080/request/oilcard/getOilCard",
                params, new VolleyUtils.VolleyListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is not handled here but handed to handler as what 300.
                        Message meg = new Message();
                        meg.obj = response;
                        meg.what = 300;
                        handler.sendMessage(meg);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the card views keep whatever they showed before.
                        mZProgressHUD.dismiss();
                    }
                });
    }

    /**
     * The extras are filled before the checks, but the intent is only started if a card id and
     * number are set and the active tab's offer exists. The same ticket and youhiu are sent
     * whichever tab is active. price is the amount from the last getPriceInTaoCan, or 0 before
     * that.
     */
    private void commit() {
        Intent in = new Intent(this, PayActivity.class);
        if (isJishi) {
            in.putExtra("ccc", chongzhijishiTable);
            in.putExtra("ticket", ticket);
            in.putExtra("youhiu", youhiu);
        } else {
            in.putExtra("ccc", chongZhiTaoCanTable);
            in.putExtra("ticket", ticket);
            in.putExtra("youhiu", youhiu);
        }
        in.putExtra("isji", isJishi);
        in.putExtra("cardNo", cardNo);
        in.putExtra("cardId", cardId);
        in.putExtra("price", price);
        if (cardNo == null || cardNo.equals("") || cardId == null || cardId.equals("")) {
            ToastUtil.showShort(this, "请先添加一张油卡");
        } else if ((isJishi ? chongzhijishiTable : chongZhiTaoCanTable) != null) {
            // a tap before the offers came has no offer to pay for
            startActivity(in);
        }
    }

    /**
     * Colours the tab headers and shows the fragment for tab i. For i = 1 or 2 the block after the
     * switch repeats the styling based on isjishi, calls showFragment again and restores the price
     * without a coupon through setPrice, so isjishi decides the mode. For i = 3, isjishi is
     * ignored and isJishi becomes true.
     */
    private void jishiOrTaocan(boolean isjishi, int i) {
        switch (i) {
            case 1:
                ll_shuoming_shixiang.setVisibility(View.VISIBLE);
                ll_liji_chongzhi.setVisibility(View.VISIBLE);
                isJishi = true;
                // A disabled header ignores taps, so the active tab cannot be selected again.
                jishi_ll.setEnabled(false);
                jishi_text.setTextColor(getResources().getColor(R.color.login_code_text));
                jishi_wire.setBackgroundColor(getResources().getColor(R.color.login_code_text));
                taocan_ll.setEnabled(true);
                taocan_text.setTextColor(getResources().getColor(R.color.title_text));
                taocan_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                top_up_ll3.setEnabled(true);
                topu_up_mianfei_text.setTextColor(getResources().getColor(R.color.title_text));
                top_up_mianfei_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                showFragment(1);
                break;
            case 2:
                ll_shuoming_shixiang.setVisibility(View.VISIBLE);
                ll_liji_chongzhi.setVisibility(View.VISIBLE);
                jishi_ll.setEnabled(true);
                jishi_text.setTextColor(getResources().getColor(R.color.title_text));
                jishi_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                taocan_ll.setEnabled(false);
                taocan_text.setTextColor(getResources().getColor(R.color.login_code_text));
                taocan_wire.setBackgroundColor(getResources().getColor(R.color.login_code_text));
                top_up_ll3.setEnabled(true);
                topu_up_mianfei_text.setTextColor(getResources().getColor(R.color.title_text));
                top_up_mianfei_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                showFragment(2);
                break;
            case 3:
                isJishi = true;
                jishi_ll.setEnabled(true);
                jishi_text.setTextColor(getResources().getColor(R.color.title_text));
                jishi_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                taocan_ll.setEnabled(true);
                taocan_text.setTextColor(getResources().getColor(R.color.title_text));
                taocan_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                top_up_ll3.setEnabled(false);
                topu_up_mianfei_text.setTextColor(getResources().getColor(R.color.login_code_text));
                top_up_mianfei_wire.setBackgroundColor(getResources().getColor(R.color.login_code_text));
                // Tab 3 hides these two rows, and tabs 1 and 2 show them again.
                ll_shuoming_shixiang.setVisibility(View.GONE);
                ll_liji_chongzhi.setVisibility(View.GONE);
                showFragment(3);
                break;
        }

        // Runs after the switch, so for tabs 1 and 2 its styling and fragment choice override the
        // switch's.
        if (i != 3) {
            if (isjishi) {
                isJishi = true;
                jishi_ll.setEnabled(false);
                jishi_text.setTextColor(getResources().getColor(R.color.login_code_text));
                jishi_wire.setBackgroundColor(getResources().getColor(R.color.login_code_text));
                taocan_ll.setEnabled(true);
                taocan_text.setTextColor(getResources().getColor(R.color.title_text));
                taocan_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                showFragment(1);
                // Shows the base price with no coupon, which matches the reset of youhiu and
                // ticket that showFragment just did.
                setPrice(isjishi);
            } else {
                isJishi = false;
                jishi_ll.setEnabled(true);
                jishi_text.setTextColor(getResources().getColor(R.color.title_text));
                jishi_wire.setBackgroundColor(getResources().getColor(R.color.se_dcddddd));
                taocan_ll.setEnabled(false);
                taocan_text.setTextColor(getResources().getColor(R.color.login_code_text));
                taocan_wire.setBackgroundColor(getResources().getColor(R.color.login_code_text));
                showFragment(2);
                setPrice(isjishi);
            }
        }
    }

    /**
     * 切换显示的Fragment
     *
     * @param fragmentID
     */
    public void showFragment(int fragmentID) {
        // Does everything in one transaction. Every created fragment is hidden, then the requested
        // one is shown or, on first use, added to top_up_fragment with its callback set. Each case
        // resets youhiu and ticket, so no discount applies until getPrice or getPriceInTaoCan runs
        // again.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (fragmentID) {
            case 1:
                youhiu = 0;
                ticket = "";
                if (fragment1 != null) {
                    ft.show(fragment1);
                } else {
                    fragment1 = new JiShiFragment();
                    fragment1.setCallBackIsJishi(TopUpActivity.this);
                    ft.add(R.id.top_up_fragment, fragment1);
                }
                break;
            case 2:
                youhiu = 0;
                ticket = "";
                if (fragment2 != null) {
                    ft.show(fragment2);
                } else {
                    fragment2 = new TaoCanFragment();
                    fragment2.setCallBackIsTaoCan(TopUpActivity.this);
                    ft.add(R.id.top_up_fragment, fragment2);
                }
                break;
            case 3:
                youhiu = 0;
                ticket = "";
                if (fragment3 != null) {
                    ft.show(fragment3);
                } else {
                    fragment3 = new MianFeiFragment();
                    ft.add(R.id.top_up_fragment, fragment3);
                }
                break;
        }
        ft.commit();
    }

    /**
     * 隐藏
     *
     * @param ft
     */

    public void hideFragment(FragmentTransaction ft) {
        // Hides only fragments that have been created; a null one was never added.
        if (fragment1 != null) {
            ft.hide(fragment1);
        }

        if (fragment2 != null) {
            ft.hide(fragment2);
        }
        if (fragment3 != null) {
            ft.hide(fragment3);
        }
    }

    /**
     * Copies the JiShiFragment offer into chongzhijishiTable and prices it. getMonths is the
     * amount and the rate is a percentage, so months 100 and rate "95" show 100元 and 95.0元. A
     * coupon in mlist counts only when its consume equals that amount exactly, and the one with
     * the largest money becomes ticket.
     */
    @Override
    public void getPrice(OilCardSetEntity oilCardSetEntity) {
        chongzhijishiTable = new ChongZhiTaoCanTable();
        chongzhijishiTable.setId(oilCardSetEntity.getId());
        chongzhijishiTable.setDesc(oilCardSetEntity.getDescs());
        chongzhijishiTable.setMonths(oilCardSetEntity.getMonthss());
        chongzhijishiTable.setName(oilCardSetEntity.getNames());
        chongzhijishiTable.setRate(oilCardSetEntity.getRates());
        chongzhijishiTable.setType(oilCardSetEntity.getTypes());

        double ze;
        double z;
        // Double.parseDouble throws NumberFormatException on a non-numeric rate and
        // NullPointerException on null.
        ze = (Double.parseDouble(chongzhijishiTable.getRate()));
        z = chongzhijishiTable.getMonths() * ze / 100;
        price2_tv.setText(chongzhijishiTable.getMonths() + "元");
        price1_tv.setText(z + "元");

        int maxMoney = 0;
        int num = 0;
        int amount = chongzhijishiTable.getMonths();
        // With mlist empty nothing coupon-related changes, so youhiu and ticket keep the values
        // showFragment set.
        if (mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                int consume = mlist.get(i).getConsume();
                int money = mlist.get(i).getMoney();
                if (amount == consume) {
                    if (money > maxMoney) {
                        maxMoney = money;
                        ticket = mlist.get(i).getId();
                    }

                    num++;
                }
            }
            // Only a top value of 30, 15 or 5 updates youhiu and the labels; for example, 95.0
            // with a 30 coupon shows 65.0元. For any other top value, ticket holds that coupon
            // while youhiu and the labels stay as before.
            if (num > 0) {
                if (maxMoney == 30) {
                    youhiu = 30;
                    price1_tv.setText(z - 30 + "元");
                    tv_keyongyouhuijuan.setText(num + "张优惠券可用,最高减免30元");
                } else if (maxMoney == 15) {
                    youhiu = 15;
                    price1_tv.setText(z - 15 + "元");
                    tv_keyongyouhuijuan.setText(num + "张优惠券可用,最高减免15元");
                } else if (maxMoney == 5) {
                    youhiu = 5;
                    price1_tv.setText(z - 5 + "元");
                    tv_keyongyouhuijuan.setText(num + "张优惠券可用,最高减免5元");
                }
            } else {
                youhiu = 0;
                ticket = "";
                tv_keyongyouhuijuan.setText("暂无优惠券可用");
            }
        }
    }

    /**
     * Same flow as getPrice, but for the TaoCanFragment offer, and the amount is price times
     * months. Price 500, months 3 and rate "98" show 1500元 and 500*98*3/100 = 1470.0元. Coupons
     * from mlists qualify when the amount is at least their consume, so a coupon with consume 1000
     * counts here.
     */
    @Override
    public void getPriceInTaoCan(int price, OilCardSetEntity oilCardSetEntity) {
        chongZhiTaoCanTable = new ChongZhiTaoCanTable();
        month = oilCardSetEntity.getMonthss();
        // The rate must be an integer string here: Integer.parseInt throws NumberFormatException
        // on "98.5", which the Double parse below would accept.
        rate = Integer.parseInt(oilCardSetEntity.getRates());
        chongZhiTaoCanTable.setId(oilCardSetEntity.getId());
        chongZhiTaoCanTable.setDesc(oilCardSetEntity.getDescs());
        chongZhiTaoCanTable.setMonths(oilCardSetEntity.getMonthss());
        chongZhiTaoCanTable.setName(oilCardSetEntity.getNames());
        chongZhiTaoCanTable.setRate(oilCardSetEntity.getRates());
        chongZhiTaoCanTable.setType(oilCardSetEntity.getTypes());
        double ze;
        double z;
        ze = (Double.parseDouble(chongZhiTaoCanTable.getRate()));
        z = price * ze * chongZhiTaoCanTable.getMonths() / 100;
        // Saved so that setPrice and commit can reuse this amount later.
        this.price = price;
        price2_tv.setText(chongZhiTaoCanTable.getMonths() * price + "元");
        price1_tv.setText(z + "元");
        int maxMoney = 0;
        int num = 0;
        // The amount coupons are checked against; it equals the full price shown in price2_tv.
        int amount = price * chongZhiTaoCanTable.getMonths();
        if (mlists.size() > 0) {
            for (int i = 0; i < mlists.size(); i++) {
                int consume = mlists.get(i).getConsume();
                int money = mlists.get(i).getMoney();
                if (amount >= consume) {
                    if (money > maxMoney) {
                        maxMoney = money;
                        ticket = mlists.get(i).getId();
                    }
                    num++;
                }
            }
            if (num > 0) {
                if (maxMoney == 30) {
                    youhiu = 30;
                    price1_tv.setText(z - 30 + "元");
                    tv_keyongyouhuijuan.setText(num + "张优惠券可用,最高减免30元");
                } else if (maxMoney == 15) {
                    youhiu = 15;
                    price1_tv.setText(z - 15 + "元");
                    tv_keyongyouhuijuan.setText(num + "张优惠券可用,最高减免15元");
                } else if (maxMoney == 5) {
                    youhiu = 5;
                    price1_tv.setText(z - 5 + "元");
                    tv_keyongyouhuijuan.setText(num + "张优惠券可用,最高减免5元");
                }
            } else {
                youhiu = 0;
                ticket = "";
                tv_keyongyouhuijuan.setText("暂无优惠券可用");
            }
        }
    }

    /**
     * 优惠券
     *
     * @param status
     */

    private void statusHuoQu(String status) {
        // Fetches the user's coupons with the given status and rebuilds list, mlist and mlists
        // only on a status-0 response. On an error or any other status, the lists keep their old
        // contents. mUserTable must be non-null.
        Map<String, String> m = new HashMap<String, String>();
        m.put("uid", MyApplication.mUserTable.getId() + "");
        m.put("status", status);
        VolleyUtils.doPostString(this, "https://app.example:8080/request/ticket/getTicketBySta", m, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser = new ResponseParser(TopUpActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    list.clear();
                    mlist.clear();
                    mlists.clear();
                    List<MyRefuellingEntity> tickets = parser.paresMyRefuelling();
                    if (tickets.size() > 0) {
                        for (int i = 0; i < tickets.size(); i++) {
                            // A coupon is kept only while its endDate is later than the device
                            // clock, both in milliseconds.
                            long endDate = tickets.get(i).getEndDate();
                            long now = System.currentTimeMillis();

                            // 只保留未过期的优惠券
                            if (now - endDate < 0) {
                                list.add(tickets.get(i));
                            }

                        }
                        if (list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                // Type "1" coupons feed getPrice and type "2" feed
                                // getPriceInTaoCan; other types are dropped. A null type throws
                                // NullPointerException here.
                                String type = list.get(j).getType();
                                if (type.equals("1")) {
                                    mlist.add(list.get(j));
                                } else if (type.equals("2")) {
                                    mlists.add(list.get(j));
                                }

                            }
                        }

                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Redraws the base price of the chosen mode from its stored table, without any coupon, using
     * the formulas of getPrice and getPriceInTaoCan. It does nothing until that mode's table
     * exists. The second branch uses the price saved by the last getPriceInTaoCan.
     */
    private void setPrice(boolean isjs) {
        if (isjs) {
            if (chongzhijishiTable != null) {
                double ze;
                double z1;
                ze = (Double.parseDouble(chongzhijishiTable.getRate()));
                z1 = chongzhijishiTable.getMonths() * ze / 100;
                price2_tv.setText(chongzhijishiTable.getMonths() + "元");
                price1_tv.setText(z1 + "元");
            }
        } else {
            if (chongZhiTaoCanTable != null) {
                double ze;
                double z;
                ze = (Double.parseDouble(chongZhiTaoCanTable.getRate()));
                z = price * ze * chongZhiTaoCanTable.getMonths() / 100;
                price2_tv.setText(price * chongZhiTaoCanTable.getMonths() + "元");
                price1_tv.setText(z + "元");
            }
        }
    }

    /**
     * Called back by AddCardDiaLogActivity: the picked card becomes the one commit() sends. Its
     * logo, label and spaced number are drawn the same way as in handleMessage.
     */
    @Override
    public void getCardMsg(CardTable cardTable) {
        cardId = cardTable.getId();
        cardNo = cardTable.getCardNo();
        if (cardTable.getType() == 1) {
            logo_img.setBackgroundResource(R.drawable.shihua);
            type_tv.setText("中石化加油卡");
        } else {
            logo_img.setBackgroundResource(R.drawable.shiyou);
            type_tv.setText("中石油加油卡");
        }

        String bankNumber = cardTable.getCardNo();
        int l = bankNumber.length();
        StringBuffer stringBuffer = new StringBuffer(bankNumber);
        for (int j = 0; j < l; j++) {
            if (j != 0 && j % 5 == 0) {
                stringBuffer.insert(j - 1, " ");
            }
        }
        if (l == 19) {
            stringBuffer.insert(stringBuffer.length() - 3, " ");
        }
        cardNo_tv.setText(stringBuffer.toString());
    }

    /**
     * Only request code 110 acts: it posts what 200 to handler, which clears both card lists and
     * fetches them again. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                Message meg = new Message();
                meg.what = 200;
                handler.sendMessage(meg);
                break;
        }
    }
}
