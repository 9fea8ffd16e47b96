/*
 * Shows the user's invitation totals and a list of invitation records, both fetched by user id
 * when the screen starts, and offers a flow to share an invitation web page. The claim button
 * opens a dialog whose continue button opens a bottom share sheet. That sheet's icons route
 * through onClick to send the page link to a WeChat chat or timeline, to QQ or to Qzone, then
 * dismiss the sheet. The SDK handles api and mtenct are static and are reassigned on every
 * initView, and mShareDialog holds whichever share sheet was built last.
 */
package com.evdevan.fragment.topup;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.InviteRecordEntity1;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.wxapi.Util;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InviteRecordActivity extends BaseActvity {
	private ImageView city_fanhui;
	private TextView tv_leiji_jiayoujin;
	private TextView tv_weilingqu_jinge;
	private TextView tv_yaoqing_renshu;
	private TextView tv_chongzhi_renshu;
	private Button liji_lingqu_button;
	private ListView list_view;
	private InviteRecordAdapter adapter;
	private List<InviteRecordEntity1> list;
	private Dialog mShareDialog;
	private ImageView fenxiang_quxiao_image;
	/**
	 * Static, so every instance of this activity shares the handle created by the latest initView.
	 */
	public static IWXAPI api;
	private ImageView share_weixin_image;
	private ImageView share_pyq_image;
	private ImageView share_qq_image;
	private ImageView share_qq_kongjian_image;
	private static Tencent mtenct;
	/**
	 * Read by the QQ share listener. WexinShare takes its own parameter of the same name, which
	 * hides this field inside that method.
	 */
	private int shareType = 1;
	/**
	 * Passed as req_type in the Qzone share bundle.
	 */
	private int shareTypes = 1;

	@Override
	public void setView() {
		setContentView(R.layout.activity_invite_record);
	}

	@Override
	public void initView() {
		// The SDK handles are set up before the views are bound, so they already exist when any
		// share icon can be clicked.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mtenct = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		setIsExit(true);
		setActionBarVib();
		city_fanhui = (ImageView) findViewById(R.id.city_fanhui);
		tv_leiji_jiayoujin = (TextView) findViewById(R.id.tv_leiji_jiayoujin);
		tv_weilingqu_jinge = (TextView) findViewById(R.id.tv_weilingqu_jinge);
		tv_yaoqing_renshu = (TextView) findViewById(R.id.tv_yaoqing_renshu);
		tv_chongzhi_renshu = (TextView) findViewById(R.id.tv_chongzhi_renshu);
		liji_lingqu_button = (Button) findViewById(R.id.liji_lingqu_button);
		list_view = (ListView) findViewById(R.id.list_view);
		list = new ArrayList<InviteRecordEntity1>();
		// The adapter is bound to this list object, and responses append into it rather than
		// replacing it.
		adapter = new InviteRecordAdapter(this, list);
		list_view.setAdapter(adapter);

		city_fanhui.setOnClickListener(this);
		liji_lingqu_button.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Both requests run asynchronously and independently, so the totals and the record list
		// may appear in either order.
		yaoQingZhanJiChaXun();
		yaoQingMingXi();
	}

	/**
	 * Appends the parsed records and refreshes the list. The refresh also runs on a non-zero
	 * response status, which just redraws the current items. A repeated call would add the same
	 * records again, since nothing clears the list first.
	 */
	private void yaoQingMingXi() {
		Map<String, String> params = RequestParam.getQianDao("" + MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(this, "https://api.example:8080/request/invita/getInvitaList", params,
				new VolleyUtils.VolleyListener() {

			@Override
			public void onResponse(JSONObject response) {
				ResponseParser parser = new ResponseParser(InviteRecordActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					list.addAll(parser.parseInviteRecord1());
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Fills the header from one response: the total amount inside a sentence, and the recharge
	 * count, the unclaimed amount and the registration count as plain text.
	 */
	private void yaoQingZhanJiChaXun() {
		Map<String, String> params = RequestParam.getQianDao("" + MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(this, "https://api.example:8080/request/invita/getInvitaCount", params,
				new VolleyUtils.VolleyListener() {

			@Override
			public void onResponse(JSONObject response) {
				ResponseParser parser = new ResponseParser(InviteRecordActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					tv_leiji_jiayoujin.setText("已累计获得" + parser.parseInviteRecord().getAllMoney() + "元加油金");
					tv_chongzhi_renshu.setText(parser.parseInviteRecord().getRecharge());
					tv_weilingqu_jinge.setText(parser.parseInviteRecord().getNoMoney());
					tv_yaoqing_renshu.setText(parser.parseInviteRecord().getRegister());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_fanhui:
			finish();
			break;
		case R.id.liji_lingqu_button:
			liJiLingQu();
			break;
		// The cases below belong to the share dialog views that setDialog binds. mShareDialog
		// only exists once that dialog has been opened.
		case R.id.fenxiang_quxiao_image:
			// 隐藏对话框
			mShareDialog.dismiss();
			break;
		case R.id.share_weixin_image:
			WexinShare(1);
			mShareDialog.dismiss();
			break;
		case R.id.share_pyq_image:
			WexinShare(0);

			mShareDialog.dismiss();
			break;
		case R.id.share_qq_image:
			QqShare();
			mShareDialog.dismiss();
			break;
		case R.id.share_qq_kongjian_image:
			shareQQZone();
			mShareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a web-page message with a title, a description and a thumbnail decoded from a
	 * drawable, then sends it through the static api. shareType 0 targets the timeline scene and 1
	 * the chat session; any other value leaves the request's scene at its default.
	 */
	private void WexinShare(int shareType) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://api.example:8080/request/ad/fxgg";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "哥们赠送你加油金，全国通用，你也来看下";
		msg.description = "无忧查违章，注册既享加油88折。邀请你一起养车一年省5000。";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon402x);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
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
	 * Gives each call a transaction tag: "webpage" at a current time of 12345 ms yields
	 * "webpage12345", and null yields just "12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Shares the invitation link, title and summary to Qzone with an empty image list.
	 * qZoneShareListener reports the result by toast.
	 */
	private void shareQQZone() {
		Bundle params = new Bundle();
		ArrayList<String> imageUrls = new ArrayList<String>();
		params.putInt("req_type", shareTypes);
		params.putString("title", "哥们赠送你加油金，全国通用，你也来看下");
		params.putString("summary", "无忧查违章，注册既享加油88折。邀请你一起养车一年省5000。");
		params.putString("targetUrl", "https://api.example:8080/request/ad/fxgg");
		params.putStringArrayList("imageUrl", imageUrls);
		mtenct.shareToQzone(this, params, qZoneShareListener);
	}

	/**
	 * On completion the toast shows the toString of the SDK response; on error it shows the error
	 * message.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(InviteRecordActivity.this, "分享取消");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(InviteRecordActivity.this, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(InviteRecordActivity.this, response.toString());
		}
	};

	/**
	 * Uses the same title, link and summary as the other shares, and hands them to doShareToQQ.
	 */
	private void QqShare() {
		Bundle params = new Bundle();
		params.putString("title", "哥们赠送你加油金，全国通用，你也来看下");
		params.putString("targetUrl", "https://api.example:8080/request/ad/fxgg");
		params.putString("summary", "无忧查违章，注册既享加油88折。邀请你一起养车一年省5000。");
		doShareToQQ(params);

	}

	/**
	 * Posts the share call as a Runnable to the handler returned by ThreadManager.getMainHandler,
	 * so it runs later on that handler's thread rather than inside the click.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (InviteRecordActivity.this != null) {
					mtenct.shareToQQ(InviteRecordActivity.this, params, qqShareListener);
				}
			}
		});
	}

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {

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
	 * Builds a fresh dialog on each click. Two of its controls only dismiss it, while the continue
	 * button dismisses it and then opens the share sheet. mDialog is final so the click listeners
	 * can capture it.
	 */
	private void liJiLingQu() {
		final Dialog mDialog = new Dialog(this, R.style.mdialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.liji_lingqu_dialog, null);
		mDialog.setContentView(root);
		ImageView quxiao_image = (ImageView) root.findViewById(R.id.quxiao_image);
		Button jixu_zhuanqian_button = (Button) root.findViewById(R.id.jixu_zhuanqian_button);
		Button i_know_button = (Button) root.findViewById(R.id.i_know_button);
		quxiao_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		jixu_zhuanqian_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				setDialog();
			}
		});
		i_know_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	/**
	 * Creates a new share sheet on each call and stores it in mShareDialog, which onClick later
	 * dismisses. The window is anchored to the bottom with a y offset of -20, spans the full
	 * screen width and takes its layout's natural height.
	 */
	private void setDialog() {
		mShareDialog = new Dialog(this, R.style.dialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_commom, null);
		mShareDialog.setContentView(root);
		Window dialogWindow = mShareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -20; // 新位置Y坐标
		lp.width = getResources().getDisplayMetrics().widthPixels;
		// measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so getMeasuredHeight gives
		// the height the content wants, which then becomes the window height.
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();
		lp.alpha = 9.0f; // 透明度
		dialogWindow.setAttributes(lp);
		mShareDialog.show();
		// The icons get this activity as their click listener, so onClick handles their ids. They
		// are bound after show, once for each new sheet.
		fenxiang_quxiao_image = (ImageView) root.findViewById(R.id.fenxiang_quxiao_image);
		share_weixin_image = (ImageView) root.findViewById(R.id.share_weixin_image);
		share_pyq_image = (ImageView) root.findViewById(R.id.share_pyq_image);
		share_qq_image = (ImageView) root.findViewById(R.id.share_qq_image);
		share_qq_kongjian_image = (ImageView) root.findViewById(R.id.share_qq_kongjian_image);
		fenxiang_quxiao_image.setOnClickListener(this);
		share_qq_kongjian_image.setOnClickListener(this);
		share_qq_image.setOnClickListener(this);
		share_pyq_image.setOnClickListener(this);
		share_weixin_image.setOnClickListener(this);
	}
}
