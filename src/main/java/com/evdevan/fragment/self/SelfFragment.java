/*
 * Shows the account screen, with the avatar, masked phone, money and counts fetched from the
 * server, and routes taps to other screens. onCreateView inflates the layout, and init binds the
 * views and makes this fragment the single click listener. Each onResume redraws from
 * MyApplication.mUserTable. When the user id is non-zero, initData fires four asynchronous POSTs
 * whose callbacks fill text views and the cardId field. onClick switches on the view id and sends
 * a signed-out user to LoginActivity with a toast; the share popup's buttons come back to onClick,
 * which calls WexinShare to send a WeChat request through the static api.
 */
package com.evdevan.fragment.self;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BeginnerelfareWebActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.KeFuWebActivity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.QianDaoActivity;
import com.evdevan.activity.car_out.CarOutActivity;
import com.evdevan.activity.dingdan.DingdanGLActivity;
import com.evdevan.activity.dk.DaiKuanActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.merchant.MarchantRegisterTwoActivity;
import com.evdevan.activity.merchant.MarchantRegisterTwoEditActivity;
import com.evdevan.activity.merchant.MerchantMainActivity;
import com.evdevan.activity.merchant.ShengHeActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.activity.topup.PayRecordActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.activity.user.GywmActivity;
import com.evdevan.activity.user.UpdatePhoneActivity;
import com.evdevan.activity.user.UserSelfActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BusinessEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.MyCarEntity;
import com.evdevan.modle.OilCardEntity;
import com.evdevan.modle.UserSignEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.XCRoundImageView;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;
import com.evdevan.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One listener serves every clickable view, including the three inside the share popup, so onClick
 * must handle ids from both fragment_self and pop_fx.
 */
public class SelfFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private TextView self_login, price_tv, jiayou_tv, jifen_tv, name_tv;
	private RelativeLayout self_llll;
	private LinearLayout self_fx, xcxdj_img, zqyc_img/* 赚钱养车 */,
			wxhb_img/* 微信红包 */, gywm_ll, qiandao_ll, yc_img/* 养车 */,
			yqljyj_img/* 加油金 */, kfzx_img/* 客服中心 */, jsdk_img/* 救生贷款 */,
			jiayoujin, carout_ll, shanghu_ll, self_jzcf, qianbao_ll,
			qiandao_lls;
	private LinearLayout head_botton_ll, xiche_dingdan_ll, self_ll, jydd_ll;
	private ImageView car_img, shezhi_img, update_img;
	private PopupWindow pop;
	private XCRoundImageView head_img;
	/**
	 * Public and static, and replaced with a fresh instance each time init runs; WexinShare and
	 * wxFx send through whichever instance is current.
	 */
	public static IWXAPI api;
	/**
	 * String form of the first card id returned by getSelfCards; null until that response arrives
	 * with at least one card, and the self_jydd_ll branch checks it before opening the record
	 * screen.
	 */
	private String cardId;
	/**
	 * Set only when findSelfMerchantStatu gets status 0; getBusinessTable copies from it and
	 * returns an empty table while it is null.
	 */
	private BusinessEntity businessEntity;
	/**
	 * Filled by findjifen's callback with addAll, so its size drives the jifen text; initData
	 * clears it before each new request.
	 */
	private List<UserSignEntity> mList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_self, container, false);
		// Must run before the view is returned, since init looks up every child through mView.
		init();
		return mView;
	}

	private void init() {
		// The WeChat API object is created and then registered with the same app id; registration
		// has to happen before any sendReq in WexinShare.
		api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID",
				true);
		api.registerApp("YOUR_WX_APP_ID");
		jiayoujin = (LinearLayout) mView.findViewById(R.id.jiayou_lv);
		jiayoujin.setOnClickListener(this);

		// 个人信息
		price_tv = (TextView) mView.findViewById(R.id.self_user_price);// 可用余额
		jifen_tv = (TextView) mView.findViewById(R.id.self_user_jifen);// 积分
		jiayou_tv = (TextView) mView.findViewById(R.id.self_user_jiayoujin);// 加油金
		name_tv = (TextView) mView.findViewById(R.id.self_user_name);
		update_img = (ImageView) mView.findViewById(R.id.self_updatePhone);
		shezhi_img = (ImageView) mView.findViewById(R.id.self_user_shezhi);
		self_ll = (LinearLayout) mView.findViewById(R.id.self_ll);
		head_img = (XCRoundImageView) mView.findViewById(R.id.self_user_head);
		head_botton_ll = (LinearLayout) mView
				.findViewById(R.id.self_head_bottom);

		xiche_dingdan_ll = (LinearLayout) mView
				.findViewById(R.id.self_xichedingdan);
		qianbao_ll = (LinearLayout) mView.findViewById(R.id.self_qianbao);
		jydd_ll = (LinearLayout) mView.findViewById(R.id.self_jydd_ll);
		carout_ll = (LinearLayout) mView.findViewById(R.id.self_carout);
		self_llll = (RelativeLayout) mView.findViewById(R.id.self_llll);
		shanghu_ll = (LinearLayout) mView.findViewById(R.id.self_sh);
		gywm_ll = (LinearLayout) mView.findViewById(R.id.self_gywm);
		qiandao_ll = (LinearLayout) mView.findViewById(R.id.self_qiandao);
		yc_img = (LinearLayout) mView.findViewById(R.id.self_yc);
		kfzx_img = (LinearLayout) mView.findViewById(R.id.self_kfzx);
		yqljyj_img = (LinearLayout) mView.findViewById(R.id.self_jyj);
		zqyc_img = (LinearLayout) mView.findViewById(R.id.self_zqyc);
		xcxdj_img = (LinearLayout) mView.findViewById(R.id.self_xcxdj);
		jsdk_img = (LinearLayout) mView.findViewById(R.id.self_jsdk);
		wxhb_img = (LinearLayout) mView.findViewById(R.id.self_wxhb);
		self_fx = (LinearLayout) mView.findViewById(R.id.self_fx);
		self_login = (TextView) mView.findViewById(R.id.self_login);
		car_img = (ImageView) mView.findViewById(R.id.self_car);
		self_jzcf = (LinearLayout) mView.findViewById(R.id.self_jzcf);
		qiandao_lls = (LinearLayout) mView.findViewById(R.id.qiandao_ll);
		qiandao_lls.setOnClickListener(this);

		// Alpha is on a 0 to 255 scale, so 50 leaves the strip's background about one fifth
		// opaque.
		head_botton_ll.getBackground().setAlpha(50);
		yc_img.setOnClickListener(this);
		kfzx_img.setOnClickListener(this);
		yqljyj_img.setOnClickListener(this);
		zqyc_img.setOnClickListener(this);
		xcxdj_img.setOnClickListener(this);
		jsdk_img.setOnClickListener(this);
		wxhb_img.setOnClickListener(this);
		qianbao_ll.setOnClickListener(this);
		self_jzcf.setOnClickListener(this);
		head_img.setOnClickListener(this);
		self_fx.setOnClickListener(this);
		gywm_ll.setOnClickListener(this);
		xiche_dingdan_ll.setOnClickListener(this);
		shezhi_img.setOnClickListener(this);
		jydd_ll.setOnClickListener(this);
		carout_ll.setOnClickListener(this);
		shanghu_ll.setOnClickListener(this);
		qiandao_ll.setOnClickListener(this);
		self_login.setOnClickListener(this);
		update_img.setOnClickListener(this);
		car_img.setOnClickListener(this);
		// Created once per view; initData clears it rather than replacing it, so the findjifen
		// callback always appends to this list.
		mList = new ArrayList<UserSignEntity>();
	}

	@Override
	public void onResume() {
		// Runs on every return to the fragment, so values changed on other screens, such as a new
		// avatar or money after a top-up, show up here.
		super.onResume();
		// Avatar URL is the server base plus the relative head path, and it is loaded only when
		// the path is non-empty.
		if (MyApplication.mUserTable != null
				&& MyApplication.mUserTable.getHeadUrl() != null
				&& !MyApplication.mUserTable.getHeadUrl().equals("")) {
			VolleyUtils.loadImage(getContext(), "https://api.server.example:8080"
					+ MyApplication.mUserTable.getHeadUrl(), head_img);
		}
		// Shows MyApplication.fens doubled, for example fens 5 gives "10"; findjifen's callback
		// may later overwrite it with its own count.
		if (MyApplication.mUserTable != null && MyApplication.fens != 0) {
			jifen_tv.setText(MyApplication.fens * 2 + "");
		} else {
			jifen_tv.setText("0");
		}
		if (MyApplication.mUserTable != null
				&& MyApplication.mUserTable.getMoney() != null) {
			price_tv.setText("¥" + MyApplication.mUserTable.getMoney());
		} else {
			price_tv.setText("¥0");
		}
		// An id of 0 is treated the same as no user, which hides the account block and the
		// phone-edit icon and shows the login text instead.
		if (MyApplication.mUserTable != null
				&& MyApplication.mUserTable.getId() != 0) {
			self_llll.setVisibility(View.VISIBLE);
			update_img.setVisibility(View.VISIBLE);
			self_login.setVisibility(View.GONE);
			// Only called from here, so mUserTable is non-null for the whole of initData and for
			// the request builders it calls.
			initData();
		} else {
			self_llll.setVisibility(View.GONE);
			update_img.setVisibility(View.GONE);
			self_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the signed-in view and starts the four server queries; none of the requests waits
	 * on another, so their callbacks can land in any order.
	 */
	private void initData() {
		LogUtil.logi("fdfsfsdf==" + "https://api.server.example:8080"
				+ MyApplication.mUserTable.getHeadUrl());
		// 用户头像和手机号
		if (MyApplication.mUserTable != null
				&& MyApplication.mUserTable.getHeadUrl() != null
				&& !MyApplication.mUserTable.getHeadUrl().equals("")) {
			VolleyUtils.loadImage(getContext(), "https://api.server.example:8080"
					+ MyApplication.mUserTable.getHeadUrl(), head_img);
		}
		if (MyApplication.mUserTable != null
				&& MyApplication.mUserTable.getPhone() != null) {
			String phone = MyApplication.mUserTable.getPhone();
			// Keeps characters 0 to 2 and everything from index 7, so "13800138000" becomes
			// "138****8000"; the phone needs at least seven characters or substring throws.
			String maskNumber = phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length());
			name_tv.setText(maskNumber);

		}
		// 余额
		if (MyApplication.mUserTable != null
				&& MyApplication.mUserTable.getMoney() != null) {
			price_tv.setText("¥" + MyApplication.mUserTable.getMoney());
		} else {
			price_tv.setText("¥0");
		}
		getSelfCards();
		// Cleared before findjifen because its callback appends; without this each resume would
		// add the same entries again and inflate the doubled count.
		mList.clear();
		findjifen();// 查询积分
		findCarMsgs();
		findJiaYouJing();// 加油金
	}

	@Override
	public void onClick(View v) {
		// Filled and started only by the self_zqyc case; every other case builds its own intent.
		Intent ii = new Intent(getContext(), MyWebActivity.class);
		Intent intent = new Intent();
		// Most cases gate on the same test, mUserTable non-null with a non-zero id; a failed test
		// goes to LoginActivity with a "please log in" toast.
		switch (v.getId()) {
		case R.id.self_user_shezhi:// 设置
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				intent.setClass(getActivity(), UserSelfActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}

			break;
		case R.id.self_user_head:// 头像

			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				intent.setClass(getActivity(), UserSelfActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}
			break;
		// self_car, qiandao_ll and self_qiandao do the same thing: open MyWebActivity on the
		// sign-in page, whose URL ends with the user's id.
		case R.id.self_car:
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				intent.setClass(getActivity(), MyWebActivity.class);
				intent.putExtra("title", "每日签到");
				intent.putExtra("url", "https://api.server.example:8080/request/h5/qd?id="
						+ MyApplication.mUserTable.getId());
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				ToastUtil.showShort(getActivity(), "请先登录");
			}

			// Started after the if/else, so it sends either the filled web intent or the login
			// intent.
			startActivity(intent);
			break;
		case R.id.self_updatePhone:// 修改手机号
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				Intent o = new Intent(getContext(), UpdatePhoneActivity.class);
				startActivity(o);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}

			break;
		case R.id.self_login:// 登录
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.qiandao_ll:// 签到
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				intent.setClass(getActivity(), MyWebActivity.class);
				intent.putExtra("title", "每日签到");
				intent.putExtra("url", "https://api.server.example:8080/request/h5/qd?id="
						+ MyApplication.mUserTable.getId());
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				ToastUtil.showShort(getActivity(), "请先登录");
			}

			startActivity(intent);
			break;
		case R.id.jiayou_lv:// 加油金
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				// MyRefuellingActivity has no import, so the compiler resolves it from this
				// fragment's own package.
				intent.setClass(getActivity(), MyRefuellingActivity.class);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				ToastUtil.showShort(getActivity(), "请先登录");
			}
			startActivity(intent);
			break;
		case R.id.self_jydd_ll:
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				// cardId is still empty if getSelfCards has not answered yet or found no cards,
				// and then only a toast is shown.
				if (cardId != null && !cardId.equals("")) {
					Intent in2 = new Intent();
					in2.setClass(getContext(), PayRecordActivity.class);
					in2.putExtra("cardId", cardId);
					startActivity(in2);
				} else {
					ToastUtil.showShort(getContext(), "你还未添加加油卡");
				}
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}
			break;
		case R.id.self_carout:
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				Intent i = new Intent(getContext(), CarOutActivity.class);
				startActivity(i);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}
			break;
		case R.id.self_xichedingdan:
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				Intent in = new Intent(getContext(), DingdanGLActivity.class);
				in.putExtra("type", 2);
				in.putExtra("isS", false);
				in.putExtra("isSj", false);
				startActivity(in);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}
			break;
		case R.id.self_qianbao:
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				Intent in2 = new Intent(getContext(), MoneyActivity.class);
				startActivity(in2);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}
			break;
		case R.id.self_qiandao:// 签到
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				intent.setClass(getActivity(), MyWebActivity.class);
				intent.putExtra("title", "每日签到");
				intent.putExtra("url", "https://api.server.example:8080/request/h5/qd?id="
						+ MyApplication.mUserTable.getId());
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				ToastUtil.showShort(getActivity(), "请先登录");
			}

			startActivity(intent);
			break;
		case R.id.self_wxhb:// 微信红包

			Intent inm = new Intent(getContext(), BeginnerelfareWebActivity.class);
			inm.putExtra("url", "https://m.loans.example/single/newuser");
			inm.putExtra("title", "领红包");
			startActivity(inm);
			break;
		case R.id.self_yc:
			yc_img = (LinearLayout) mView.findViewById(R.id.self_yc);
			Intent il = new Intent(getContext(), MainActivity.class);
			// The static code is assigned before startActivity, so it is already in place when
			// MainActivity starts.
			MainActivity.code = 2;
			startActivity(il);
			break;
		case R.id.self_kfzx:
			Intent i2 = new Intent(getContext(), KeFuWebActivity.class);
			i2.putExtra("title", "客服中心");
			i2.putExtra("url", "https://api.server.example:8080/request/kfzx/info");
			startActivity(i2);
			break;
		case R.id.self_gywm:
			Intent ui = new Intent(getContext(), GywmActivity.class);
			startActivity(ui);
			break;
		case R.id.self_jyj:// 加油金
			intent.setClass(getActivity(), TopUpActivity.class);
			intent.putExtra("3", 3);
			startActivity(intent);
			break;
		case R.id.self_zqyc:// 赚取养车
			ii.putExtra("title", "赚钱养车");
			ii.putExtra("url", "https://m.loans.example/single/wyyc_award ");
			startActivity(ii);
			break;
		case R.id.self_xcxdj:
			Intent in = new Intent(getContext(), MyWebActivity.class);
			in.putExtra("title", "新车询底价");
			// Not login-gated; the page URL comes from MyApplication.mConfigEntity instead of a
			// fixed string.
			in.putExtra("url", MyApplication.mConfigEntity.getXcbj());
			startActivity(in);
			break;
		case R.id.self_sh:
			// 点击商户按钮跳转
			if (MyApplication.mUserTable != null
					&& MyApplication.mUserTable.getId() != 0) {
				// The target screen is picked inside the request callback, so nothing opens until
				// the server answers, and nothing opens on a network error because onErrorResponse
				// is empty.
				findSelfMerchantStatu();
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				ToastUtil.showShort(getActivity(), "请先登录");
			}

			break;
		case R.id.self_jsdk:// 救生贷款
			Intent is = new Intent(getContext(), DaiKuanActivity.class);
			startActivity(is);
			break;
		case R.id.self_jzcf:
			Intent ins = new Intent(getContext(), JiaZhaoChaFenActivity.class);
			startActivity(ins);
			break;
		case R.id.self_fx:// 分享
			// -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, giving a full-width popup
			// as tall as its content; a new popup is built on each tap and pop keeps the latest
			// one for fx_out to dismiss.
			pop = new PopupWindow(-1, -2);
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.pop_fx, null);
			LinearLayout wx = (LinearLayout) view.findViewById(R.id.fx_wx);
			LinearLayout pyq = (LinearLayout) view.findViewById(R.id.fx_pyq);
			TextView out = (TextView) view.findViewById(R.id.fx_out);
			// These buttons reuse this fragment as their listener and are handled by the fx_wx,
			// fx_pyq and fx_out cases below.
			wx.setOnClickListener(this);
			pyq.setOnClickListener(this);
			out.setOnClickListener(this);
			pop.setContentView(view);
			pop.setOutsideTouchable(false);
			// Focusable lets the popup take key focus while open; outside touches are not
			// forwarded to it.
			pop.setFocusable(true);
			// Anchored to self_ll and pinned to the bottom edge with no offset.
			pop.showAtLocation(self_ll, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.fx_wx:// 发给微信好友
			WexinShare(1);
			break;
		case R.id.fx_pyq:// 发到朋友圈
			WexinShare(0);
			break;
		case R.id.fx_out:// 取消按钮
			pop.dismiss();
			break;
		}

	}

	/**
	 * Builds a webpage message with a fixed link, title, description and a thumbnail from a
	 * drawable, then sends it: 0 posts to the timeline, 1 to a chat session, and any other value
	 * leaves req.scene at its default.
	 */
	private void WexinShare(int shareType) {
		String weburl = "https://api.server.example:8080/request/ad/fxgg";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = weburl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "哥们赠送你加油金，全国通用，你也来看下";
		msg.description = "无忧查违章，注册既享加油88折。邀请你一起养车一年省5000。";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon402x);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives each request a distinct transaction string, a prefix plus the current time in
		// milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (shareType == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (shareType == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}

	/**
	 * Builds the same kind of webpage message as WexinShare, but with a different link and no
	 * thumbnail, and always sends it to a chat session.
	 */
	private void wxFx(boolean freind) {
		String url = "http://baidu.com";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "哥们赠送你加油金，全国通用，你也来看下";
		msg.description = "无忧查违章，注册既享加油88折。邀请你一起养车一年省5000";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 查询用户加油卡
	 */
	private void getSelfCards() {
		// The user id is turned into a string by concatenating it with an empty string; mUserTable
		// must be non-null here.
		Map<String, String> params = RequestParam.getFindCardParams(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(getContext(), "https://api.server.example:8080/request/oilcard/getOilCard",
				params, new VolleyUtils.VolleyListener() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								getContext(), response);
						// Status 0 counts as success throughout this fragment; any other status,
						// and any network error, leaves cardId with its previous value.
						if (parser.getRespCode().getStatus() == 0) {
							List<OilCardEntity> mCardList = new ArrayList<OilCardEntity>();
							mCardList.addAll(parser.parseCardList());
							if (!mCardList.isEmpty()) {
								// Only the first card in the parsed list is kept, and its id is
								// stored as a string.
								cardId = mCardList.get(0).getId() + "";
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * 签到
	 */
	public void qiandao() {
		// On status 0, stores today's date as yyyy-MM-dd in MyApplication.qiandao and in shared
		// preferences under "qiandao", then shows the QianDaoActivity dialog with the
		// qiandao_Dialog style.
		Map<String, String> params = RequestParam.getQianDao(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(getContext(),
				"https://api.server.example:8080/request/usersign/addUserSign", params,
				new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(getContext(),
						response);
				if (parser.getRespCode().getStatus() == 0) {
					// 签到成功
					long time = System.currentTimeMillis();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d = new Date(time);
					String t = sdf.format(d);
					MyApplication.qiandao = t;
					SharedPreferencesUtil.put(getContext(), "qiandao", t);

					QianDaoActivity qianDaoActivity = new QianDaoActivity(
							getContext(), R.style.qiandao_Dialog);
					qianDaoActivity.show();
				}
				// Outside the status check, so the server's message is toasted for success and
				// failure alike.
				ToastUtil.showShort(getContext(), parser.getRespMessage());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 点击商户按钮跳转
	 */
	private void findSelfMerchantStatu() {
		Map<String, String> params = RequestParam.getMerchantStatusParams(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(getContext(),
				"https://api.server.example:8080/request/business/getBusiness", params,
				new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(getContext(),
						response);
				// Status 0 routes on the parsed merchant status: 1 opens the merchant main screen,
				// 3 opens the review screen with shenghe_type 3, and any other value opens the
				// edit form; a non-zero response status opens the registration form.
				if (parser.getRespCode().getStatus() == 0) {
					businessEntity = parser.parseMerchantMsg();
					Intent in = new Intent();
					int type = businessEntity.getStatus();
					if (type == 1) {
						in.setClass(getContext(), MerchantMainActivity.class);
						in.putExtra("busi", getBusinessTable());
						startActivity(in);
					} else if (type == 3) {// 审核
						in.setClass(getContext(), ShengHeActivity.class);
						in.putExtra("shenghe_type", 3);
						startActivity(in);
					} else {
						in.setClass(getContext(),
								MarchantRegisterTwoEditActivity.class);
						in.putExtra("busi", getBusinessTable());
						startActivity(in);
					}
				} else {
					Intent in = new Intent();
					in.setClass(getContext(), MarchantRegisterTwoActivity.class);
					// getBusinessTable here uses businessEntity from an earlier successful query
					// if there was one, otherwise an empty table.
					in.putExtra("busi", getBusinessTable());
					startActivity(in);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Copies the merchant entity into a BusinessTable that is passed as the "busi" extra, turning
	 * both dates into yyyy-MM-dd strings; addate and createTime must be non-null for format to
	 * succeed.
	 */
	private BusinessTable getBusinessTable() {
		BusinessTable businessTable = new BusinessTable();
		if (businessEntity != null) {
			businessTable.setId(businessEntity.getId());
			businessTable.setUserId(businessEntity.getUserId());
			businessTable.setStoreName(businessEntity.getStoreName());
			businessTable.setStorePhone(businessEntity.getStorePhone());
			businessTable.setStoreAddress(businessEntity.getStoreAddress());
			businessTable.setCompanyAddress(businessEntity.getCompanyAddress());
			businessTable.setCompanyNum(businessEntity.getCompanyNum());
			businessTable.setLng(businessEntity.getLng());
			businessTable.setLat(businessEntity.getLat());
			businessTable.setBusinessHours(businessEntity.getBusinessHours());
			businessTable.setLogoUrl(businessEntity.getLogoUrl());
			businessTable.setLicenseUrl(businessEntity.getLicenseUrl());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = businessEntity.getAddate();
			String time = sdf.format(date);
			businessTable.setAddate(time);
			Date date1 = businessEntity.getCreateTime();
			String time1 = sdf.format(date1);
			businessTable.setCreateTime(time1);
			businessTable.setStatus(businessEntity.getStatus());
			businessTable.setMoney(businessEntity.getMoney());
			businessTable.setIncome(businessEntity.getIncome());
			businessTable.setOrderNumber(businessEntity.getOrderNumber());
			businessTable.setStatus(businessEntity.getStatus());
		}
		return businessTable;
	}

	/**
	 * 查询加油金
	 */
	private void findJiaYouJing() {
		// Uses the same parameter builder as the sign-in request, keyed only on the user id.
		Map<String, String> params = RequestParam.getQianDao(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(getContext(),
				"https://api.server.example:8080/request/ticket/getNoTicket", params,
				new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				ResponseParser parser = new ResponseParser(getContext(),
						response);
				if (parser.getRespCode().getStatus() == 0) {
					// Shows the parsed getNoMoney value with a ¥ prefix; on a non-zero status or a
					// network error the previous text stays.
					jiayou_tv.setText("¥"
							+ parser.parseJiaYouJin().getNoMoney());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 查询积分
	 */
	private void findjifen() {
		Map<String, String> params = RequestParam.getQianDao(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(getContext(),
				"https://api.server.example:8080/request/usersign/getUserSignList", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								getContext(), response);
						if (parser.getRespCode().getStatus() == 0) {
							// The sign entries are appended to mList, which initData has just
							// cleared.
							mList.addAll(parser.parseQianDaoList());

							if (mList.size() != 0) {

								// Shows twice the number of entries, for example 7 entries give
								// "14"; an empty list leaves the value that onResume set from
								// fens.
								jifen_tv.setText(mList.size() * 2 + "");
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * 查询车辆信息
	 */
	private void findCarMsgs() {
		// Posts the user id to the car endpoint and logs the response.
		Map<String, String> params = RequestParam.getFindCarParams(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(getContext(), "https://api.server.example:8080/request/car/getMyCar",
				params, new VolleyUtils.VolleyListener() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi("response=" + response.toString());
						ResponseParser parser = new ResponseParser(
								getContext(), response);
						if (parser.getRespCode().getStatus() == 0) {
							List<MyCarEntity> cl = new ArrayList<MyCarEntity>();
							cl.addAll(parser.parseCarMsgList());
							if (cl != null && cl.size() != 0) {
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Returns the type followed by the current time in milliseconds, for example "webpage" at time
	 * 123456 gives "webpage123456"; a null type gives just the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
