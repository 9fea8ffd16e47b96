/*
 * Tests 免费加油 on the top-up screen: this month's credit and the invite ranking, and sharing the
 * invite link to a WeChat chat, WeChat timeline and QQ zone. The tests also cover WeChat's answers
 * to a share, the invite records screen, and where a logged-out user is sent. inviterOf makes the
 * invite data on the Backend test server through the Oil helpers and leaves the inviter logged in.
 * openFreeFuel then opens the screen into the top field, which share and the assertions read.
 */
package com.evdevan.topup;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.fragment.topup.InviteRecordActivity;
import com.evdevan.modle.UsersEntity;
import com.evdevan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.topup.Oil.row;
import static com.evdevan.topup.Oil.text;
import static com.evdevan.topup.Oil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Free fuel (免费加油): monthly credit, invite ranking, sharing the invite link, invite records. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTest {
	/**
	 * Set by openFreeFuel; share and the tests read views from it.
	 */
	private TopUpActivity top;

	@Before
	public void start() {
		Backend.start();
	}

	/** 我的 邀请领加油金: the top-up screen on its free fuel tab, the ranking in. */
	private void openFreeFuel() {
		top = Robolectric.buildActivity(TopUpActivity.class, new Intent().putExtra("3", 3)).setup().get();
		// tv_shouyao1 may not exist yet, so its presence is checked before its text.
		assertTrue(Backend.await(() -> top.findViewById(R.id.tv_shouyao1) != null && text(top, R.id.tv_shouyao1).startsWith("已邀")));
	}

	/** Logs in the inviter after registering the invitees through its link; the first of them topped up 100 yuan. */
	private static UsersEntity inviterOf(String inviter, String... invitees) throws Exception {
		// Only the first invitee gets a card and a paid 100 top-up. Its number, "90" plus an
		// 11-digit phone plus "000", is 16 digits, so Oil.card adds it as type 2.
		UsersEntity first = Oil.invited(invitees[0], inviter);
		Oil.paidTopUp(first.getId(), Oil.card(first.getId(), "90" + invitees[0] + "000"), 3, 100, "99.0", 0);
		// The inviter logs in last, so the screens opened afterwards are the inviter's; the other
		// invitees are registered against its id.
		UsersEntity u = Backend.logIn(inviter);
		for (int i = 1; i < invitees.length; i++)
			Oil.register(invitees[i], u.getId());
		return u;
	}

	private void share(int icon) {
		top.findViewById(R.id.shouyao_zhangqian_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(icon).performClick();
		// Each share icon also closes the dialog.
		assertTrue(!d.isShowing());
	}

	private static void wechatAnswers(int errCode, String toast) {
		// Command type 2 with an errCode is WeChat's answer to a share; the entry screen handles
		// it and finishes at once.
		Intent in = new Intent().putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", errCode);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, in).setup().get().isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void monthlyCreditRankingAndSharing() throws Exception {
		UsersEntity u = inviterOf("13909100020", "13909100021", "13909100022", "13909100023", "13909100024");
		openFreeFuel();
		// two requests: this month's credit, and the ranking
		assertTrue(Backend.await(() -> text(top, R.id.tv_jine).equals("15") && !text(top, R.id.tv_shouyao1).equals("已邀0人")));
		// The phone is shown with its middle four digits masked, and all four invitees are
		// counted.
		assertEquals("139****0020已邀4人", text(top, R.id.tv_phone1) + text(top, R.id.tv_shouyao1));

		// The link carries the inviter's uid.
		String link = "https://api.service.example:8080/request/ad/fxgg?uid=" + u.getId();
		share(R.id.share_weixin_image);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The WeChat icon sends to a chat; the next icon sends to the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		share(R.id.share_pyq_image);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		share(R.id.share_qq_kongjian_image);
		assertEquals(link, Tencent.lastShareParams.getString("targetUrl"));
		// QQ zone gets the same link as targetUrl, and the test expects the "onError: 未安装手机QQ"
		// toast.
		assertTrue(toast("onError: 未安装手机QQ"));
		// WeChat's answer to a share
		wechatAnswers(0, "分享成功");
		// errCode 0 reads as shared, −2 as cancelled.
		wechatAnswers(-2, "您取消了分享");
		// an answer handed to the entry screen while it is open
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
		// An answer delivered to an already-open entry screen is handled the same way and also
		// finishes it.
		entry.newIntent(new Intent().putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0));
		assertTrue(entry.get().isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteRecordsTotalsAndList() throws Exception {
		inviterOf("13909100030", "13909100031", "13909100032");
		openFreeFuel();
		top.findViewById(R.id.tv_shouyao_zhanji).performClick();
		InviteRecordActivity rec = Oil.open(top, InviteRecordActivity.class);
		ListView list = rec.findViewById(R.id.list_view);
		// Two invitees, so 2 rows and a count of 2.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 2 && text(rec, R.id.tv_yaoqing_renshu).equals("2")));
		assertEquals("已累计获得15元加油金", text(rec, R.id.tv_leiji_jiayoujin));
		// Only 13909100031 topped up, so one invitee counts as topped up.
		assertEquals("1", text(rec, R.id.tv_chongzhi_renshu));
		assertEquals("15", text(rec, R.id.tv_weilingqu_jinge));
		// The later invitee is on row 0; "---" marks no top-up, while row 1 shows the 100.0
		// top-up.
		assertEquals("13909100032---", row(list, 0, R.id.tv_yiyao_haoyou) + row(list, 0, R.id.tv_jinge));
		assertEquals("13909100031100.0元", row(list, 1, R.id.tv_yiyao_haoyou) + row(list, 1, R.id.tv_jinge));
	}

	@Test
	public void loggedOutIsSentToLogIn() {
		openFreeFuel();
		// Logged out, the credit reads 0.
		assertEquals("0", text(top, R.id.tv_jine));
		top.findViewById(R.id.tv_shouyao_zhanji).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Oil.next(top, LoginActivity.class);
		top.findViewById(R.id.shouyao_zhangqian_button).performClick();
		Oil.next(top, LoginActivity.class);
	}
}
