/*
 * Covers 我的车辆: listing a car with its violation summary, the add prompt, editing, deleting and the
 * violation detail with its refresh. Most tests go through myCar, which logs in, adds one car on
 * the server, opens the list from home and waits for that single row. Edits start from the row's
 * 修改 and wait for the city text; detail screens start from a row tap. Results are checked both on
 * screen and through car/getMyCar, car/delMyCar and the other server calls.
 */
package com.evdevan.car;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.car_out.CarOutActivity;
import com.evdevan.activity.car_out.CarOutDetailActivity;
import com.evdevan.activity.car_out.UpdateCarActivity;
import com.evdevan.activity.city.AddCarCityActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;
import com.evdevan.ui.view.SucceedDiaLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.car.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的车辆 (home 违章查询): the list, editing, deleting, a car's violations and their refresh. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest extends AppTest {
	/**
	 * User id from the last login, used for server reads after a screen acts.
	 */
	private int uid;
	/**
	 * The car as car/addMyCar returned it. Its "id" feeds car/delMyCar when a test removes the car
	 * behind an open screen.
	 */
	private JSONObject car;
	/**
	 * Kept as a controller so editsACar can pause and resume the list to make it reload.
	 */
	private ActivityController<CarOutActivity> cars;
	private ListView list;

	@After
	public void close() {
		// Closes every screen the Steps helpers opened during the test.
		closeAll();
	}

	@Before
	public void start() {
		// The server must be running before any login or car call in the test.
		Backend.start();
	}

	// logs in, has one car (its violations fetched when fetched) and opens 我的车辆 from home
	private void myCar(String phone, String plate, boolean fetched) throws Exception {
		uid = Backend.logIn(phone).getId();
		// With fetched true, Steps.car also posts carillegal/getNewIllegal, so the car arrives
		// with its violations.
		car = car(uid, plate, fetched);
		cars = fromHome(0, CarOutActivity.class);
		list = cars.get().findViewById(R.id.car_out_list);
		// The list is filled asynchronously, so this wait for exactly one row keeps later
		// row(list, 0) calls from reading an empty adapter.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 1));
	}

	@Test
	public void listsMyCarsWithTheirViolationSummary() throws Exception {
		myCar("13907000001", "京A12345", true);
		View row = row(list, 0);
		assertEquals("京A12345", text(row, R.id.car_msg_cardNo));
		// texts joins count, fines and points with spaces. "1 200.0 3" means one violation, 200.0
		// in fines and 3 points.
		assertEquals("1 200.0 3", texts(row, R.id.car_msg_number_tv, R.id.car_msg_money_tv, R.id.car_msg_point_tv));
	}

	@Test
	public void withoutCarsOrLoginTheAddPromptShows() throws Exception {
		// A logged-in user with no cars: the prompt must show and the list must be gone.
		Backend.logIn("13907000002");
		CarOutActivity none = fromHome(0, CarOutActivity.class).get();
		View prompt = none.findViewById(R.id.car_out_add_ll);
		assertTrue(Backend.await(() -> prompt.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, none.findViewById(R.id.car_out_list).getVisibility());

		// An empty UsersEntity makes the app treat the user as logged out. The add prompt still
		// shows, but tapping it asks for a login and starts LoginActivity.
		MyApplication.mUserTable = new UsersEntity();
		none = fromHome(0, CarOutActivity.class).get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.car_out_add_ll).getVisibility());
		tapFor(none, R.id.car_out_add_ll, "请先登录");
		next(none, LoginActivity.class);
	}

	@Test
	public void editsACar() throws Exception {
		myCar("13907000005", "京A12345", true);
		UpdateCarActivity edit = edit();
		// The plate field holds only what follows the province prefix: "京A12345" is shown as
		// "A12345".
		assertEquals("A12345", text(edit.getWindow().getDecorView(), R.id.update_car_cardnum));
		type(edit, R.id.update_car_cardnum, "d24680");
		type(edit, R.id.update_car_username, "王五");
		edit.findViewById(R.id.update_car_commit).performClick();
		assertTrue(dialog("修改车辆成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_succeed_ok).performClick();
		assertTrue(edit.isFinishing());
		// Confirming the success dialog finishes the edit screen with result code 101.
		assertEquals(101, shadowOf(edit).getResultCode());

		// pause().resume() makes the list ask again. The wait covers the reload, which must show
		// the new plate built from "d24680".
		cars.pause().resume();
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 1
				&& "京D24680".equals(text(row(list, 0), R.id.car_msg_cardNo))));
		assertEquals("0", text(row(list, 0), R.id.car_msg_number_tv)); // the old plate's violations are gone
		JSONObject saved = Backend.post("car/getMyCar", "uid=" + uid).getJSONArray("result").getJSONObject(0);
		assertEquals("王五", saved.getString("owner"));
		// The city was not touched, so it keeps the BJ code the car was added with.
		assertEquals("BJ", saved.getString("cityCode"));
	}

	// the row's 修改, the edit screen with the car's city found
	private UpdateCarActivity edit() {
		return edit("北京");
	}

	/**
	 * Taps 修改 on row 0 and returns the edit screen once its city row shows cityName. The city is
	 * filled only after the city data arrives.
	 */
	private UpdateCarActivity edit(String cityName) {
		row(list, 0).findViewById(R.id.car_msg_update).performClick();
		UpdateCarActivity edit = next(cars.get(), UpdateCarActivity.class);
		TextView city = edit.findViewById(R.id.update_car_findcity);
		assertTrue(Backend.await(() -> cityName.equals(city.getText().toString())));
		return edit;
	}

	@Test
	public void editKeepsTheCarsCityAmongItsProvincesCities() throws Exception {
		uid = Backend.logIn("13907000021").getId();
		// The car is stored with the province-level code GD, and the edit screen must show it as
		// 广州.
		Backend.post("car/addMyCar", "uid=" + uid + "&hphm=粤A12345&cityCode=GD&classno=LSV123456789&engineno=123456&name=车主&phone=13907999999");
		cars = fromHome(0, CarOutActivity.class);
		list = cars.get().findViewById(R.id.car_out_list);
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 1));
		UpdateCarActivity edit = edit("广州");
		edit.findViewById(R.id.update_car_findcity_rl).performClick(); // the city list, left without a pick
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(AddCarCityActivity.class.getName(), pick.getComponent().getClassName());
		// A cancelled pick with no data must leave the city as it was, so the commit still saves
		// GD.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_CANCELED, null);
		edit.findViewById(R.id.update_car_commit).performClick();
		assertTrue(dialog("修改车辆成功"));
		assertEquals("GD", Backend.post("car/getMyCar", "uid=" + uid).getJSONArray("result").getJSONObject(0).getString("cityCode"));
	}

	@Test
	public void editOfACarNoLongerThereIsRefused() throws Exception {
		myCar("13907000022", "京A12345", false);
		UpdateCarActivity edit = edit();
		// The car is deleted on the server after the edit screen has loaded it, so the commit
		// meets a car that no longer exists.
		Backend.post("car/delMyCar", "carId=" + car.getIntValue("id"));
		tapFor(edit, R.id.update_car_commit, "车辆不存在");
		assertFalse(ShadowDialog.getLatestDialog() instanceof SucceedDiaLog);
	}

	@Test
	public void cityRowBeforeTheCitiesCame() throws Exception {
		myCar("13907000023", "京A12345", false);
		row(list, 0).findViewById(R.id.car_msg_update).performClick();
		// Built with create() only, so the screen has not received its city data. Tapping the city
		// row must still start the city list.
		UpdateCarActivity edit = Robolectric.buildActivity(UpdateCarActivity.class, shadowOf(cars.get()).getNextStartedActivity())
				.create().get();
		edit.findViewById(R.id.update_car_findcity_rl).performClick();
		assertEquals(AddCarCityActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editNamesAWrongPlateOrAnEmptyField() throws Exception {
		myCar("13907000006", "京A12345", true);
		UpdateCarActivity edit = edit();
		// "A123" fails the plate format. The plate is then restored, and the frame and engine
		// fields are emptied one at a time, each named in turn.
		type(edit, R.id.update_car_cardnum, "A123");
		tapFor(edit, R.id.update_car_commit, "车牌号格式不对");
		type(edit, R.id.update_car_cardnum, "A12345");
		type(edit, R.id.update_car_vin, "");
		tapFor(edit, R.id.update_car_commit, "车架号不能为空");
		type(edit, R.id.update_car_vin, "LSV901");
		type(edit, R.id.update_car_engine_number, "");
		tapFor(edit, R.id.update_car_commit, "发动机号不能为空");
		// Every refusal leaves the edit screen open.
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void deletesACar() throws Exception {
		myCar("13907000003", "京A12345", false);
		// After the delete, the list is empty, the add prompt shows, and the server's getMyCar
		// reports status 1.
		row(list, 0).findViewById(R.id.car_out_delete).performClick();
		assertTrue(toast("删除成功"));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, cars.get().findViewById(R.id.car_out_add_ll).getVisibility());
		assertEquals(1, Backend.post("car/getMyCar", "uid=" + uid).getIntValue("status"));
	}

	// the row tapped: the detail screen, which asks for the records
	private CarOutDetailActivity detail(String plate) {
		// Tapping row 0 must start the detail screen, and that screen must show the given plate.
		list.performItemClick(row(list, 0), 0, 0);
		CarOutDetailActivity detail = next(cars.get(), CarOutDetailActivity.class);
		assertEquals(plate, text(detail.getWindow().getDecorView(), R.id.car_detail_cardno));
		return detail;
	}

	// count, fines, points
	private static String summary(CarOutDetailActivity d) {
		// Count, fines and points joined by spaces, in the same form as the list row summary.
		return texts(d.getWindow().getDecorView(), R.id.car_detail_number_tv, R.id.car_detail_money_tv, R.id.car_detail_point_tv);
	}

	@Test
	public void looksUpACarsViolations() throws Exception {
		myCar("13907000007", "京A12345", true);
		CarOutDetailActivity detail = detail("京A12345");
		ListView records = detail.findViewById(R.id.car_detail_list);
		// The car was fetched, so two records arrive; the first is 未处理 and the second 已处理, and the
		// empty-state text stays hidden.
		assertTrue(Backend.await(() -> records.getAdapter().getCount() == 2));
		assertEquals("1 200.0 3", summary(detail));
		View first = row(records, 0);
		assertEquals("违反禁止标线指示", text(first, R.id.car_detail_act));
		assertEquals("北京市朝阳区建国路", text(first, R.id.car_detail_area));
		assertEquals("未处理", text(first, R.id.car_detail_fen));
		assertEquals("已处理", text(row(records, 1), R.id.car_detail_fen));
		assertEquals(View.GONE, detail.findViewById(R.id.car_detail_text).getVisibility());
	}

	@Test
	public void refreshesViolationsFromTheSource() throws Exception {
		// With fetched false, the detail starts with no records and a zero summary of "0 0.0 0".
		myCar("13907000009", "沪B67890", false);
		CarOutDetailActivity detail = detail("沪B67890");
		ListView records = detail.findViewById(R.id.car_detail_list);
		View none = detail.findViewById(R.id.car_detail_text);
		assertTrue(Backend.await(() -> none.getVisibility() == View.VISIBLE)); // 暂无违章记录
		assertEquals("0 0.0 0", summary(detail));
		// The refresh button asks the server to fetch again. One record must then arrive and the
		// summary must become "1 200.0 3".
		tapFor(detail, R.id.car_detail_gengxin, "更新违章信息成功");
		assertTrue(Backend.await(() -> records.getAdapter().getCount() == 1 && none.getVisibility() == View.GONE));
		assertEquals("1 200.0 3", summary(detail));
		assertEquals("超速行驶（超过规定时速20%以下）", text(row(records, 0), R.id.car_detail_act));
	}

	@Test
	public void refreshOfACarNoLongerThereIsRefused() throws Exception {
		myCar("13907000010", "沪B67890", false);
		CarOutDetailActivity detail = detail("沪B67890");
		// The car is removed after the detail opened, so the refresh answers with 暂无违章记录.
		Backend.post("car/delMyCar", "carId=" + car.getIntValue("id"));
		tapFor(detail, R.id.car_detail_gengxin, "暂无违章记录");
	}
}
