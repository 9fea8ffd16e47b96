/*
 * Shows the signed-in user's monthly fuel-credit total and the top three of the month's invitation
 * ranking, and lets the user share an invitation link through WeChat or QQ. onCreateView inflates
 * the layout, and intview binds the views and creates the WeChat and QQ API objects. Two Volley
 * posts then fill the total and the ranking slots; the total is fetched only when MyApplication
 * holds a user with a nonzero id. A button click either routes to LoginActivity or opens the
 * bottom share dialog built by setDialog. The dialog's icons report back to the same onClick,
 * which dispatches to the WeChat, QQ or Qzone share methods, each of which puts the user id into
 * the shared link as uid.
 */
package com.evdevan.fragment.topup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BenYueBangDanEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.wxapi.Util;
import com.evdevan.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MianFeiFragment extends Fragment implements View.OnClickListener{
    private View view;
    private TextView tv_jine,tv_shouyao_zhanji,tv_phone2,tv_phone3,tv_phone1,tv_shouyao2,tv_shouyao1,tv_shouyao3;
    private Button shouyao_zhangqian_button,shangbang_button;//立即布局分享出去
    private Dialog mShareDialog;//分享对话框
    private ImageView fenxiang_quxiao_image,share_weixin_image,share_pyq_image,share_qq_image,share_qq_kongjian_image;
    /**
     * Ranking rows from the last successful yqbd response, kept in the order the parser returns
     * them and replaced on each response.
     */
    private List<BenYueBangDanEntity> businessEntityList;
    private int mExtarFlag = 0x00;
    /**
     * Static and assigned in intview, so every new view creation overwrites it; WexinShare sends
     * through the instance made last.
     */
    public static IWXAPI api;
    private int shareType=1;
    private int shareTypes=1;
    /**
     * Static Tencent instance shared by the QQ friend and Qzone share paths, also recreated on
     * every intview call.
     */
    private static Tencent mtenct;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mianfei_jiayou_fragement, container, false);
        intview();

        // A user counts as signed in only when mUserTable is non-null and its id is nonzero; the
        // ranking below is fetched whether or not anyone is signed in.
        if(MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
            jiaYouJinChaXun();
        }
        benYueBangDan();
        return view;
    }

    /**
     * Posts the user id through the parameters built by RequestParam.getQianDao, and on status 0
     * writes the parsed sum into tv_jine. Errors and nonzero statuses are ignored, so the view
     * keeps its layout text.
     */
    private void jiaYouJinChaXun(){
        Map<String,String> params= RequestParam.getQianDao(MyApplication.mUserTable.getId()+"");
        VolleyUtils.doPostString(getContext(), "https://api.service.example:8080/request/ticket/getMonthTicket", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    tv_jine.setText(parser.parseBenYueJiaYouJin().getSum());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 本月邀请榜单
     */
    private void benYueBangDan(){
        // The ranking request is sent with an empty parameter map.
        Map<String,String> params= new HashMap<>();
        VolleyUtils.doPostString(getContext(), "https://api.service.example:8080/request/yqfx/yqbd", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    businessEntityList=parser.parseBenYueBangDanEntityList();
                    // Index 0 fills the first slot, index 1 the second and index 2 the third; a slot
                    // the ranking has no entry for (fewer than three) keeps its text.
                    if(businessEntityList.size()>1) tv_shouyao2.setText("已邀"+businessEntityList.get(1).getNumber()+"人");
                    if(businessEntityList.size()>0) tv_shouyao1.setText("已邀"+businessEntityList.get(0).getNumber()+"人");
                    if(businessEntityList.size()>2) tv_shouyao3.setText("已邀"+businessEntityList.get(2).getNumber()+"人");
                    if(businessEntityList.size()>1) tv_phone2.setText(xingStr(businessEntityList.get(1).getPhone()));
                    if(businessEntityList.size()>2) tv_phone3.setText(xingStr(businessEntityList.get(2).getPhone()));
                    if(businessEntityList.size()>0) tv_phone1.setText(xingStr(businessEntityList.get(0).getPhone()));
                }
            }

            // Errors are ignored, so the six ranking views keep whatever text the layout gave
            // them.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Replaces the characters at indices 3 through 6 with '*' and keeps the rest, so abcdefghijk
     * becomes abc****hijk. Input that is null, empty or at most six characters long yields null,
     * not the input, and setText then shows an empty slot.
     */
    private String xingStr(String txt) {
        String tip = null;
        // A length above 6 guarantees that index 6 exists, so exactly four stars are written for
        // any accepted input.
        if(!TextUtils.isEmpty(txt) && txt.length() > 6) {
            char checktxt;
            StringBuilder buffer = new StringBuilder();

            for(int cflag = 0; cflag < txt.length(); ++cflag) {
                checktxt = txt.charAt(cflag);
                if(cflag >= 3 && cflag <= 6) {
                    buffer.append('*');
                } else {
                    buffer.append(checktxt);
                }
            }

            tip = buffer.toString();
        }
        return tip;
    }


    private void intview(){
        // The WeChat API is created and then registered with the same app id string. Both SDK
        // objects must exist before any share click; setDialog can only run after this method,
        // because the dialog is opened from views wired here.
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mtenct = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
        tv_shouyao_zhanji= (TextView) view.findViewById(R.id.tv_shouyao_zhanji);
        shouyao_zhangqian_button= (Button) view.findViewById(R.id.shouyao_zhangqian_button);
        tv_jine= (TextView) view.findViewById(R.id.tv_jine);

        tv_jine= (TextView) view.findViewById(R.id.tv_jine);
        tv_phone2= (TextView) view.findViewById(R.id.tv_phone2);
        tv_shouyao1= (TextView) view.findViewById(R.id.tv_shouyao1);
        tv_phone1= (TextView) view.findViewById(R.id.tv_phone1);
        tv_phone3= (TextView) view.findViewById(R.id.tv_phone3);
        tv_shouyao2= (TextView) view.findViewById(R.id.tv_shouyao2);
        tv_shouyao3= (TextView) view.findViewById(R.id.tv_shouyao3);

        shangbang_button= (Button) view.findViewById(R.id.shangbang_button);







        // Only these three views are wired here; the dialog icons receive this listener later, in
        // setDialog.
        shangbang_button.setOnClickListener(this);
        shouyao_zhangqian_button.setOnClickListener(this);
        tv_shouyao_zhanji.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the fragment buttons and the share dialog icons; the dialog
        // cases assume setDialog() already ran, otherwise mShareDialog is null.
        switch (v.getId()){
            case  R.id.fenxiang_quxiao_image://分享取消
                mShareDialog.dismiss();
                break;
            case  R.id.share_weixin_image://分享给微信头像
                // WexinShare(1) targets a chat session and WexinShare(0) the timeline. The dialog
                // is dismissed right after the request is handed to the SDK.
                WexinShare(1);
                mShareDialog.dismiss();
                break;
            case  R.id.share_pyq_image://分享给微信朋友圈
                WexinShare(0);
                mShareDialog.dismiss();
                break;
            case  R.id.share_qq_image://分享给QQ好友
                QqShare();
                mShareDialog.dismiss();
                break;

            case  R.id.share_qq_kongjian_image://分享给QQ空间
                shareQQZone();
                mShareDialog.dismiss();

                break;
            case  R.id.tv_shouyao_zhanji://邀请战记
                if(MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
                    // Opening the invite record page needs the same signed-in test as the share
                    // buttons; otherwise a login screen and a toast are shown instead.
                    Intent intent = new Intent(getActivity(),InviteRecordActivity.class);
                    startActivity(intent);

                }else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showShort(getActivity(),"请先登录");
                }
                break;


            case  R.id.shouyao_zhangqian_button://立即布局分享出去
                if(MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
                    // Each click builds and shows a new dialog, replacing the mShareDialog
                    // reference rather than reusing the old one.
                    setDialog();
                }else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showShort(getActivity(),"请先登录");
                }

                break;
            case  R.id.shangbang_button://上榜了
                if(MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
                    // Same behaviour as the button above: a signed-in user gets the share dialog,
                    // anyone else the login screen.
                    setDialog();
                }else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showShort(getActivity(),"请先登录");
                }
                break;
        }
    }

    /**
     * Builds the Qzone bundle with the same title and summary as the other shares and a target
     * link ending in the user's id as uid. It relies on mUserTable being set, which the login
     * check before setDialog ensures.
     */
    private void shareQQZone() {
        final Bundle params = new Bundle();
        ArrayList<String> imageUrls=new ArrayList<>();
        params.putInt("req_type", shareTypes);
        params.putString("title", "嗨！朋友，送你50元加油卡，全国中石化,中石油通用喔！");//设置分享标题
        params.putString("summary", "无忧养车，注册既享加油8折优惠。邀请你一起养车一年省5000。");//设置分享内容
        params.putString("imageUrl", "https://api.service.example:8080//assets/img/login.png");
        params.putString("targetUrl", "https://api.service.example:8080/request/ad/fxgg?uid="+MyApplication.mUserTable.getId());
        params.putStringArrayList("imageUrl", imageUrls);
        // The outcome goes to qZoneShareListener.
        mtenct.shareToQzone(getActivity(), params, qZoneShareListener);
    }


    /**
     * Toasts the Qzone share result: a cancel message, the SDK error text, or the raw response
     * string on completion.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Util.toastMessage(getActivity(), "分享取消");
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(getActivity(), "onError: " + e.errorMessage, "e");
        }

        @Override
        public void onComplete(Object response) {
            Util.toastMessage(getActivity(), response.toString());
        }
    };


    /**
     * Builds the QQ friend share bundle with the same title, image, target link and summary as the
     * Qzone share, then hands it to doShareToQQ.
     */
    private void QqShare() {

        final Bundle params = new Bundle();
        params.putString("title", "嗨！朋友，送你50元加油卡，全国中石化,中石油通用喔！");
        params.putString("imageUrl", "https://api.service.example:8080//assets/img/login.png");
        params.putString("targetUrl", "https://api.service.example:8080/request/ad/fxgg?uid="+MyApplication.mUserTable.getId());
        params.putString("summary", "无忧养车，注册既享加油8折优惠。邀请你一起养车一年省5000。");
        doShareToQQ(params);
    }


    private void doShareToQQ(final Bundle params) {
        // Posts the share through the QQ SDK's ThreadManager main handler, so the SDK call runs on
        // the main thread whichever thread calls this method; results go to qqShareListener.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // QQ分享要在主线程做
                if (MianFeiFragment.this != null) {
                    mtenct.shareToQQ(getActivity(), params, qqShareListener);
                }
            }
        });
    }

    /**
     * Builds a webpage message whose link carries the user id, with a thumbnail decoded from the
     * icon402x drawable and turned into bytes by Util.bmpToByteArray. Type 0 posts to the timeline
     * and type 1 to a chat session; any other value leaves req.scene unset.
     */
    private void WexinShare(int type){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://api.service.example:8080/request/ad/fxgg?uid="+MyApplication.mUserTable.getId();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "嗨！朋友，送你50元加油卡，全国中石化,中石油通用喔！";
        msg.description = "无忧养车，注册既享加油8折优惠。邀请你一起养车一年省5000。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon402x);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request as "webpage" followed by the current epoch milliseconds, so each send
        // gets its own transaction string.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if(type==0){//分享微信朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else if(type==1){//分享给微信头像
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        api.sendReq(req);

    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType!= 5) {

            }

        }
        @Override
        public void onComplete(Object response) {

        }
        @Override
        public void onError(UiError e) {
        }

    };


    /**
     * Returns the type followed by the epoch milliseconds, or only the milliseconds when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Builds a fresh bottom-anchored dialog from dialog_commom on each call and shows it. It then
     * binds its five icons to this fragment's onClick, which dismisses the dialog after a share or
     * a cancel.
     */
    private void setDialog() {
        mShareDialog = new Dialog(getContext(), R.style.dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_commom, null);
        mShareDialog.setContentView(root);
        Window dialogWindow = mShareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // The width spans the whole screen. measure(0, 0) passes UNSPECIFIED specs, so the root
        // reports its natural height, which becomes the window height.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        mShareDialog.show();
        /**
         * 获取控件
         */
        fenxiang_quxiao_image= (ImageView) root.findViewById(R.id.fenxiang_quxiao_image);
        // The icons are looked up in the dialog's own root, not in the fragment view, because they
        // live only in dialog_commom.
        share_weixin_image= (ImageView) root.findViewById(R.id.share_weixin_image);
        share_pyq_image= (ImageView) root.findViewById(R.id.share_pyq_image);
        share_qq_image= (ImageView) root.findViewById(R.id.share_qq_image);
        share_qq_kongjian_image= (ImageView) root.findViewById(R.id.share_qq_kongjian_image);

        /**
         * 控件设置事件
         */
        fenxiang_quxiao_image.setOnClickListener(this);
        share_qq_kongjian_image.setOnClickListener(this);
        share_qq_image.setOnClickListener(this);
        share_pyq_image.setOnClickListener(this);
        share_weixin_image.setOnClickListener(this);

    }

}
