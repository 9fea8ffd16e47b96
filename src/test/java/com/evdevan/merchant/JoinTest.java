/*
 * Tests becoming a merchant through the app's own screens, using Shop's helpers against a local
 * Backend. Most tests first give the logged-in phone a store with store(phone, status), which
 * posts the store and then sets its review status through test/review. They then reach a screen
 * through entry() or open() and move on by building whichever activity was started last. Form
 * checks use refused(), which taps until the expected toast appears, so a chain of calls passes
 * the validations one at a time in order. Results are read back from the server with mine() and
 * list().
 */
package com.evdevan.merchant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevan.Backend;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.merchant.*;
import com.evdevan.modle.BusinessTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;

import static com.evdevan.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming a merchant: entry, registration, staff, receipt account, review, editing the store. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest extends Shop {

	@Test
	public void entryRoutesByTheStoresStatus() throws Exception {
		Backend.start();
		Backend.logIn("13912000101");
		// With no store, both the 我的 → 商户 entry and the home-grid entry open the new registration
		// form.
		is(MarchantRegisterTwoActivity.class, entry(true));
		is(MarchantRegisterTwoActivity.class, entry(false));
		store("13912000102", 3);
		// A store at status 3 leads to the review page, which carries shenghe_type 3.
		assertEquals(3, is(ShengHeActivity.class, entry(true)).getIntExtra("shenghe_type", 0));
		int refused = store("13912000103", 2);
		// A store at status 2 leads to the edit form, carrying that same store.
		assertEquals(refused, ((BusinessTable) is(MarchantRegisterTwoEditActivity.class, entry(true)).getParcelableExtra("busi")).getId());
		// This phone already owns store 1, 阳光洗车, on the server, so the entry opens the merchant
		// home with it.
		Backend.logIn("13800000001");
		BusinessTable busi = is(MerchantMainActivity.class, entry(true)).getParcelableExtra("busi");
		assertEquals("1 阳光洗车", busi.getId() + " " + busi.getStoreName());
	}

	@Test
	public void registersAStoreOnceEachCheckPasses() throws Exception {
		// at first the device finds neither address nor position
		System.setProperty("location.address", "");
		// An empty address and a lat of 0 make location lookups find nothing. The finally block
		// clears both even when an assertion fails, so later tests find locations normally.
		System.setProperty("location.lat", "0");
		try {
			start();
			Backend.logIn("13912000201");
			MarchantRegisterTwoActivity reg = open(MarchantRegisterTwoActivity.class, entry(true));
			int ok = marchant_register_commit;
			// Each refused call stops at the first missing item, in this order: name, phone,
			// address, hours, logo, licence, then position.
			refused(reg, ok, "门店名称不能为空");
			type(reg, marchant_register_name, "星光洗车");
			refused(reg, ok, "门店电话不能为空");
			type(reg, marchant_register_phone, "13912000201");
			refused(reg, ok, "门店地址不能为空");
			address(reg, "东直门外大街2号");
			refused(reg, ok, "门店营业时间不能为空");
			type(reg, marchant_register_time, "08:00-22:00");
			refused(reg, ok, "请上传门店LOGO");
			// The licence button refuses until a logo has been chosen.
			refused(reg, marchant_register_zhizhao_bn, "请先上传门店LOGO");
			photo(reg, marchant_register_logo_text_bn);
			refused(reg, ok, "请上传营业执照");
			photo(reg, marchant_register_zhizhao_bn);
			refused(reg, ok, "请定位门店");
			// Nothing reaches the server while the checks fail.
			assertEquals(null, mine());
			// With lat cleared, the next address lookup yields a position, so the commit passes.
			System.clearProperty("location.lat");
			address(reg, "王府井大街1号");
			type(reg, marchant_register_xxaddr, "B1层");
			photo(reg, marchant_register_load_img);
			tap(reg, ok, MachantOperatorActivity.class);
			// back on the form, submitted again: the server refuses, the form says so
			reg.findViewById(ok).performClick();
			toast("您已提交过商户申请");
		} finally {
			System.clearProperty("location.address");
			System.clearProperty("location.lat");
		}
		JSONObject b = mine();
		// storeAddress holds the found place's full address, not the search text, and companyNum
		// holds the detail typed into xxaddr. Status 3 means in review, as the later test's
		// comment lists.
		assertEquals("3 星光洗车 北京市东城区王府井大街1号 B1层", b.get("status") + " " + b.get("storeName") + " " + b.get("storeAddress") + " " + b.get("companyNum"));
		assertTrue(b.getString("logoUrl").startsWith("/upload/") && b.getString("licenseUrl").startsWith("/upload/"));
		// Only the single photo from load_img is saved.
		assertEquals(1, list("businessimg/getBusinessImg", "businessId=" + b.get("id")).size());
	}

	@Test
	public void addsThenChangesTheStaffMember() throws Exception {
		int id = store("13912000301", 3);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MachantOperatorActivity.class);
		MachantOperatorActivity op = open(MachantOperatorActivity.class, in);
		refused(op, machant_operator_commit, "姓名不能为空");
		type(op, machant_operator_name, "王师傅");
		refused(op, machant_operator_commit, "电话不能为空");
		// A 7-digit phone is refused for its format; the 11-digit one that follows passes.
		type(op, machant_operator_phone, "1391200");
		refused(op, machant_operator_commit, "电话号码格式不正确");
		type(op, machant_operator_phone, "13912000311");
		// Success moves on to ReceiptActivity with the store attached, and its id matches the
		// registered one.
		BusinessTable busi = tap(op, machant_operator_commit, ReceiptActivity.class).getIntent().getParcelableExtra("busi");
		assertEquals(id, busi.getId());
		// again, the store known (as after editing it): shown, then changed
		MachantOperatorActivity again = open(MachantOperatorActivity.class, in.putExtra("busi", busi));
		// Opened with the store, the form loads the saved staff member.
		shows(again, machant_operator_name, "王师傅");
		type(again, machant_operator_name, "王建国");
		tap(again, machant_operator_commit, ReceiptActivity.class);
		JSONObject o = res("operator/getOperator", "businessId=" + id);
		// The phone is unchanged and the name replaced, so the second commit updated the member
		// rather than adding another.
		assertEquals("王建国 13912000311", o.get("name") + " " + o.get("phone"));
	}

	@Test
	public void setsThenChangesTheReceiptAccount() throws Exception {
		BusinessTable busi = new BusinessTable();
		busi.setId(store("13912000401", 3));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class).putExtra("busi", busi);
		ReceiptActivity r = open(ReceiptActivity.class, in);
		// Only the payee is refused when empty; the WeChat and Alipay fields are filled without
		// any check failing.
		refused(r, receipt_commit, "收款人不能为空");
		type(r, receipt_man, "李四");
		type(r, receipt_weixin, "wx_lisi");
		type(r, receipt_zfb, "13912000401");
		r.findViewById(receipt_commit).performClick();
		succeeded("提交成功");
		// After the dialog is confirmed, MainActivity is started and the form finishes.
		is(MainActivity.class, started());
		assertTrue(r.isFinishing());
		ReceiptActivity again = open(ReceiptActivity.class, in);
		// Reopened with the same store, the form shows the saved Alipay account.
		shows(again, receipt_zfb, "13912000401");
		type(again, receipt_weixin, "wx_li4");
		again.findViewById(receipt_commit).performClick();
		succeeded("提交成功");
		JSONObject a = res("receivables/getReceivables", "businessId=" + busi.getId());
		// The payee and Alipay account survive, and only the WeChat id changes.
		assertEquals("李四 wx_li4 13912000401", a.get("payee") + " " + a.get("weixin") + " " + a.get("zhifubao"));
	}

	@Test
	public void reviewPageShowsTheStatusAndARefusedStoreResubmits() throws Exception {
		// 1 approved, 3 in review, 4 and 2 refused: the home grid shows both as type 2, with 重新提交;
		// shown: 成功 中 失败 重新提交
		int[] status = { 1, 3, 4, 2 }, type = { 1, 3, 2, 2 };
		// Each string holds 1 or 0 for the visibility of 成功, 中, 失败 and 重新提交, in the order checked
		// below.
		String[] shown = { "1000", "0100", "0011", "0011" };
		for (int i = 0; i < 4; i++) {
			// The phones run from 13912000500 to 13912000503, one store per status.
			int id = store("1391200050" + i, status[i]);
			ShengHeActivity page = open(ShengHeActivity.class, entry(false));
			String vis = "";
			for (int v : new int[] { shenghe_chenggong, shenghe_zhong, shenghe_shibai, shenghe_tj })
				vis += page.findViewById(v).getVisibility() == View.VISIBLE ? 1 : 0;
			// Joining the type and the flags checks both in one assert. For status 4 that is type
			// 2 followed by 0011, which gives 20011.
			assertEquals(type[i] + vis, page.getIntent().getIntExtra("shenghe_type", 0) + shown[i]);
			// Only the status 2 store (i = 3) is resubmitted. Its name 店13912000503 is what
			// store() posts for that phone.
			if (status[i] == 2) {
				MarchantRegisterTwoEditActivity edit = tap(page, shenghe_tj, MarchantRegisterTwoEditActivity.class);
				assertEquals("店13912000503", text(edit, marchant_register_name));
				assertEquals(id, ((BusinessTable) edit.getIntent().getParcelableExtra("busi")).getId());
			}
		}
	}

	/** The edit form's photo grid once loaded (its last cell is "+"). */
	private static GridView photos(Activity ed, int count) {
		// The adapter counts the photos plus a trailing + cell, so count photos means count + 1
		// cells. The photos load from the server, hence the wait.
		GridView g = ed.findViewById(marchant_register_gridview);
		assertTrue(Backend.await(() -> g.getAdapter().getCount() == count + 1));
		return g;
	}

	private static void addPhoto(GridView g) {
		// The + cell is the last one; item 1 of the dialog it opens supplies the photo.
		int plus = g.getAdapter().getCount() - 1;
		g.performItemClick(null, plus, plus);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
	}

	private static void removePhoto(GridView g, int i) {
		// Clicks the delete icon on a freshly built view of cell i.
		g.getAdapter().getView(i, null, g).findViewById(phone_img_iv_s).performClick();
	}

	@Test
	public void editsTheStoreAndItsPhotos() throws Exception {
		int id = store("13912000601", 2);
		// refused: 我的 商户 opens the form; two photos added, resubmitted
		MarchantRegisterTwoEditActivity ed = open(MarchantRegisterTwoEditActivity.class, entry(true));
		GridView g = photos(ed, 0);
		addPhoto(g);
		addPhoto(g);
		// Resubmitting the refused store moves it on to the staff screen and puts it back in
		// review, status 3.
		tap(ed, marchant_register_commit, MachantOperatorActivity.class);
		assertEquals(3, mine().getIntValue("status"));
		JSONArray before = list("businessimg/getBusinessImg", "businessId=" + id);
		assertEquals(2, before.size());
		// approved: the home's 设置; first photo removed, new logo and name
		review(id, 1);
		ed = tap(open(MerchantMainActivity.class, entry(true)), merchan_main_shezhi, MarchantRegisterTwoEditActivity.class);
		// Removes the first of the two saved photos.
		removePhoto(photos(ed, 2), 0);
		photo(ed, marchant_register_logo_text_bn);
		photo(ed, marchant_register_zhizhao_bn);
		type(ed, marchant_register_name, "星河洗车");
		tap(ed, marchant_register_commit, MachantOperatorActivity.class);
		// back on the form and saved again
		tap(ed, marchant_register_commit, MachantOperatorActivity.class);
		JSONObject b = mine();
		assertEquals("星河洗车 1", b.get("storeName") + " " + b.get("status"));
		assertTrue(b.getString("logoUrl").startsWith("/upload/") && b.getString("licenseUrl").startsWith("/upload/"));
		JSONArray after = list("businessimg/getBusinessImg", "businessId=" + id);
		// One photo is left, with the id of the earlier second photo, so only the removed one was
		// deleted.
		assertEquals("1 " + before.getJSONObject(1).get("id"), after.size() + " " + after.getJSONObject(0).get("id"));
		shows(open(MerchantMainActivity.class, entry(true)), merchan_main_name, "星河洗车");
	}

	@Test
	public void editChecksTheFormAndAFailedPhotoDeletion() throws Exception {
		int id = store("13912000602", 2);
		// a store whose position was never found
		Backend.post("business/updBusiness", "businessId=" + id + "&uid=" + mine().get("userId") + "&lat=&lng=");
		review(id, 2);
		MarchantRegisterTwoEditActivity ed = open(MarchantRegisterTwoEditActivity.class, entry(true));
		GridView g = photos(ed, 0);
		type(ed, marchant_register_name, "");
		// An emptied name is refused first, then the missing position.
		refused(ed, marchant_register_commit, "门店名称不能为空");
		type(ed, marchant_register_name, "改名洗车");
		refused(ed, marchant_register_commit, "请定位门店信息");
		address(ed, "长安街1号");
		addPhoto(g);
		addPhoto(g);
		tap(ed, marchant_register_commit, MachantOperatorActivity.class);
		// companyAddress holds the address found by the map search.
		assertEquals("北京市东城区长安街1号", mine().get("companyAddress"));
		// both photos removed on the form, the first gone from the server already
		review(id, 2);
		ed = open(MarchantRegisterTwoEditActivity.class, entry(true));
		removePhoto(g = photos(ed, 2), 0);
		removePhoto(g, 0);
		// Deletes the first photo directly on the server, so the form's own deletion of that photo
		// fails.
		Backend.post("businessimg/delBusinessImg", "id=" + list("businessimg/getBusinessImg", "businessId=" + id).getJSONObject(0).get("id"));
		ed.findViewById(marchant_register_commit).performClick();
		toast("系统错误删除失败");
		// saved again once both answers came: the failed deletion is tried once more, the form is not stuck
		refused(ed, marchant_register_commit, "系统错误删除失败");
		// Counts the toasts so far and waits for one more, the answer to the repeated save.
		int shown = ShadowToast.shownToastCount();
		assertTrue(Backend.await(() -> ShadowToast.shownToastCount() > shown));
		toast("系统错误删除失败");
		// Both photos end up gone from the server.
		assertEquals(0, list("businessimg/getBusinessImg", "businessId=" + id).size());
	}

	@Test
	public void theOlderFormRegistersAStoreToo() throws Exception {
		start();
		Backend.logIn("13912001201");
		MarchantRegisterActivity reg = Robolectric.setupActivity(MarchantRegisterActivity.class);
		type(reg, marchant_register_name, "老表单洗车");
		type(reg, marchant_register_phone, "13912001201");
		type(reg, marchant_register_time, "07:00-19:00");
		refused(reg, marchant_register_zhizhao_bn, "请先上传门店LOGO");
		// This form refuses a missing logo and a missing licence together in one message; once a
		// logo exists, only the licence is asked for.
		refused(reg, marchant_register_commit, "请上传门店LOGO和营业执照");
		gallery(reg, marchant_register_logo_text_bn);
		// another logo replaces the first: it is no licence
		gallery(reg, marchant_register_logo_text_bn);
		refused(reg, marchant_register_commit, "请上传营业执照");
		gallery(reg, marchant_register_zhizhao_bn);
		gallery(reg, marchant_register_load_img);
		tap(reg, marchant_register_commit, MachantOperatorActivity.class);
		reg.findViewById(marchant_register_commit).performClick();
		// A second submit is refused by the server.
		toast("您已提交过商户申请");
		JSONObject b = mine();
		// The store is saved at status 3 with an uploaded licence.
		assertEquals("老表单洗车 3 true", b.get("storeName") + " " + b.get("status") + " " + b.getString("licenseUrl").startsWith("/upload/"));
		assertEquals(1, list("businessimg/getBusinessImg", "businessId=" + b.get("id")).size());
	}

	@Test
	public void theOlderFormOutlivesACancelledCamera() throws Exception {
		start();
		// The controller is kept so that the form can be recreated while the camera is open.
		ActivityController<MarchantRegisterActivity> form = Robolectric.buildActivity(MarchantRegisterActivity.class).setup();
		form.get().findViewById(marchant_register_logo_text_bn).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ui_sheet_items)).getChildAt(0).performClick(); // 拍照
		Intent camera = started();
		// the phone turned while the camera was open (the form made anew), then the camera cancelled
		shadowOf(form.recreate().get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// The recreated form got the cancelled result and still has no logo, so the licence button
		// gives the logo message.
		refused(form.get(), marchant_register_zhizhao_bn, "请先上传门店LOGO");
	}

	@Test
	public void theHiddenSeventhCellShowsAPhotoWhenReused() throws Exception {
		start();
		MarchantRegisterTwoActivity reg = Robolectric.setupActivity(MarchantRegisterTwoActivity.class);
		// Six photos fill cells 0 to 5; cell 6 is the + cell.
		for (int i = 0; i < 6; i++)
			photo(reg, marchant_register_load_img);
		GridView g = reg.findViewById(marchant_register_gridview);
		View plus = g.getAdapter().getView(6, null, g);
		// The + cell hides its photo image.
		assertEquals(View.GONE, plus.findViewById(phone_img_iv).getVisibility());
		// Reusing that hidden cell as convertView for cell 0 must make its image visible again.
		assertEquals(View.VISIBLE, g.getAdapter().getView(0, plus, g).findViewById(phone_img_iv).getVisibility());
	}

	@Test
	public void theRegistrationFormsSaveTheNewLogoLicenceAndPhotosOfAStoredShop() throws Exception {
		int id = store("13912001501", 2);
		// The store passed to the edit form is reused to open both registration forms on that
		// store.
		BusinessTable busi = is(MarchantRegisterTwoEditActivity.class, entry(true)).getParcelableExtra("busi");
		Intent in = new Intent().putExtra("busi", busi);
		MarchantRegisterTwoActivity two = open(MarchantRegisterTwoActivity.class, in.setClass(RuntimeEnvironment.getApplication(), MarchantRegisterTwoActivity.class));
		photo(two, marchant_register_logo_text_bn);
		photo(two, marchant_register_zhizhao_bn);
		photo(two, marchant_register_load_img);
		tap(two, marchant_register_commit, MachantOperatorActivity.class);
		JSONObject b = mine();
		assertTrue(b.getString("logoUrl").startsWith("/upload/") && b.getString("licenseUrl").startsWith("/upload/"));
		// The newer form saves a logo, a licence and one photo.
		assertEquals(1, list("businessimg/getBusinessImg", "businessId=" + id).size());
		MarchantRegisterActivity older = open(MarchantRegisterActivity.class, in.setClass(RuntimeEnvironment.getApplication(), MarchantRegisterActivity.class));
		gallery(older, marchant_register_logo_text_bn);
		gallery(older, marchant_register_zhizhao_bn);
		gallery(older, marchant_register_load_img);
		tap(older, marchant_register_commit, MachantOperatorActivity.class);
		JSONObject again = mine();
		// The older form uploads new files, so both URLs change, and its photo is added beside the
		// first one, making two.
		assertTrue(!again.get("logoUrl").equals(b.get("logoUrl")) && !again.get("licenseUrl").equals(b.get("licenseUrl")));
		assertEquals(2, list("businessimg/getBusinessImg", "businessId=" + id).size());
	}

	/** The older form's photo: its sheet's 打开相册, and the gallery answers with a picture file. */
	private static void gallery(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ui_sheet_items)).getChildAt(1).performClick();
		Intent pick = started();
		// Writes a 40 by 40 JPEG into the cache directory; it comes back with RESULT_OK as the
		// data Uri, as a gallery pick would return it.
		File f = File.createTempFile("pick", ".jpg", a.getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}
}
