package com.evdevan.topup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.Backend;
import com.evdevan.modle.UsersEntity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: data made through the server as other users or earlier jobs would, and screen helpers. */
final class Oil {
	/**
	 * No instances; static helpers only.
	 */
	private Oil() {
	}

	/** Registers the phone through the invite link of inviterPhone (page ad/fxgg) and logs it in. */
	static UsersEntity invited(String phone, String inviterPhone) throws Exception {
		// The inviter is logged in only for its id. The invitee is logged in last, so the session
		// ends as the invitee.
		register(phone, Backend.logIn(inviterPhone).getId());
		return Backend.logIn(phone);
	}

	static void register(String phone, int inviter) throws Exception {
		// The code must be sent first; the one the server made is read back for the sign-up.
		Backend.post("user/register/sendCode", "phone=" + phone);
		Backend.post("user/register/addUser", "phone=" + phone + "&code=" + Backend.smsCode(phone) + "&inviter=" + inviter);
	}

	/** Adds an oil card (19 digits 中石化, 16 中石油) and gives its id. */
	static int card(int uid, String no) throws Exception {
		// Any length other than 19 counts as cardType 2, e.g. a 16-digit number.
		return Backend.post("oilcard/addOilCard", "uid=" + uid + "&cardNo=" + no + "&cardType=" + (no.length() == 19 ? 1 : 2))
				.getJSONObject("result").getIntValue("id");
	}

	/** An order's answer: offer oilSetId, face value, price after the coupon, payMode. */
	static JSONObject order(int uid, int card, int oilSetId, int face, String pay, int ticket, int payMode) throws Exception {
		// moneyMonth always equals the face value and status is always 8.
		return Backend.post("pay/addOilOrder", "uid=" + uid + "&cardId=" + card + "&rechargeMoney=" + face + "&payMoney=" + pay
				+ "&moneyMonth=" + face + "&status=8&oilSetId=" + oilSetId + "&payMode=" + payMode + "&ticket=" + ticket);
	}

	/** An order the user made and the test paid. */
	static void paidTopUp(int uid, int card, int oilSetId, int face, String pay, int ticket) throws Exception {
		JSONObject r = order(uid, card, oilSetId, face, pay, ticket, 0);
		// lastOrder is the server's newest order, so no other order may be made between these
		// calls. The answer is the failure message.
		assertTrue(r.toString(), r.getIntValue("status") == 0 && Backend.pay(Backend.lastOrder()));
	}

	/** The id of the user's unused coupon of this many yuan. */
	static int coupon(int uid, int money) throws Exception {
		// The first unused coupon of that amount wins. None found fails the test.
		for (Object o : Backend.post("ticket/getTicketBySta", "uid=" + uid + "&status=2").getJSONArray("result"))
			if (((JSONObject) o).getIntValue("money") == money)
				return ((JSONObject) o).getIntValue("id");
		throw new AssertionError("no coupon of " + money);
	}

	static int records(int card) throws Exception {
		return Backend.post("oilcardrecord/getOilCardRecord", "cardId=" + card).getJSONArray("result").size();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A text of row i of the list. */
	static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	static boolean toast(String text) {
		// The latest toast stays until reset, so an earlier toast with the same text satisfies
		// this at once.
		return Backend.await(() -> ShadowToast.getLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the next screen the activity started, which must be of this kind. */
	static <T extends Activity> T open(Activity from, Class<T> kind) {
		Intent in = next(from, kind);
		return Robolectric.buildActivity(kind, in).setup().get();
	}

	/** The next screen the activity started, which must be of this kind. */
	static Intent next(Activity from, Class<?> kind) {
		// Consumes the started intent. With nothing started, the call to getComponent fails.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(kind.getName(), in.getComponent().getClassName());
		return in;
	}

	static boolean shown(Activity a, int id) {
		// Null means the view is not in the tree; that counts as not shown.
		return a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
