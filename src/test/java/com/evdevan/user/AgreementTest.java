/*
 * Checks that each agreement link on the log-in, register, top-up and pay screens opens
 * MyWebActivity with the right title and an asset page. For each link the helper opens reads the
 * intent the tap recorded, builds the web screen from it, compares the title and the URL its
 * WebView last loaded, and then checks that the asset exists.
 */
package com.evdevan.user;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.login.RegisterActivity;
import com.evdevan.activity.topup.PayActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.modle.ChongZhiTaoCanTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends AppTest {

	/** Taps the link and checks the web screen it opens shows the title and loads the asset page. */
	private static void opens(Activity from, int link, String title, String page) throws Exception {
		from.findViewById(link).performClick();
		// A tap that started nothing gives null here and fails at getComponent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), next.getComponent().getClassName());
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, next).setup().get();
		assertEquals(title, ((TextView) web.findViewById(R.id.ui_web_title)).getText().toString());
		assertEquals("file:///android_asset/" + page,
				shadowOf((WebView) web.findViewById(R.id.ui_web_view)).getLastLoadedUrl());
		// Opening the asset throws when the page is not packaged, so a matching URL alone does not
		// pass.
		web.getAssets().open(page).close();
	}

	@Test
	public void agreementLinksOpenTheirPages() throws Exception {
		// Backend.start runs here because this class has no setup method.
		Backend.start();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		opens(login, R.id.tv_yonghuxieyi, "用户协议", "yhxy.html");
		opens(login, R.id.tv_yssm, "隐私声明", "yssm.html");
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		opens(reg, R.id.register_yhxy, "用户协议", "yhxy.html");
		opens(reg, R.id.register_yssm, "隐私声明", "yssm.html");
		opens(Robolectric.setupActivity(TopUpActivity.class), R.id.top_up_xieyi, "服务协议", "xieyi.html");
		// the pay screen as the top-up screen opens it for a card
		ChongZhiTaoCanTable plan = new ChongZhiTaoCanTable();
		plan.setMonths(100);
		plan.setRate("95");
		// ccc carries the offer, isji is set to true and cardNo carries the card, the extras the
		// pay screen is built from.
		Intent pay = new Intent().putExtra("ccc", plan).putExtra("isji", true).putExtra("cardNo", "1000113200001234");
		opens(Robolectric.buildActivity(PayActivity.class, pay).setup().get(), R.id.pay_deal, "服务协议", "xieyi.html");
	}
}
